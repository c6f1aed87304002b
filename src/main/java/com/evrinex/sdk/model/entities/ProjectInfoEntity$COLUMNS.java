/*
 * Column names for project rows. The two project__ columns hold paging strings that
 * ProjectInfoEntity keeps out of JSON, and community_type stores an integer code from
 * ProjectInfoEntity$CommunityType.
 */
package com.evrinex.sdk.model.entities;

public class ProjectInfoEntity$COLUMNS extends BaseCommonEntity.COLUMNS {
        public static final String NUM_OF_MEMBERS = "num_of_members";
        public static final String DESCRIPTION = "description";
        public static final String NEW_DATA_STRING = "project__new_data_string";
        public static final String NEXT_PAGE_STRING = "project__next_page_string";
        public static final String ROOT_FOLDER_ID = "root_folder_id";
        public static final String OWNER_ID = "owner_id";
        public static final String COMMUNITY_TYPE = "community_type";
}
