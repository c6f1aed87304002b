/*
 * Column names for the link table pairing each project with a member.
 */
package com.evrinex.sdk.model.entities;

public class ProjectMembers$COLUMNS extends BaseCommonEntity.COLUMNS {
        public static final String PROJECT_ID = "project_id";
        public static final String MEMBER_ID = "member_id";
}
