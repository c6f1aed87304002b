/*
 * Column names for member rows; the first three double as JSON keys in MemberEntity, and user_id
 * holds its foreign key.
 */
package com.evrinex.sdk.model.entities;

public class MemberEntity$COLUMNS extends BaseNovaModel.COLUMNS {
        public static final String MEMBER_JOIN_DATE = "member_joindate";
        public static final String MEMBER_PERMISSION = "member_permission";
        public static final String MEMBER_STATUS = "member_status";
        public static final String USER_ID = "user_id";
}
