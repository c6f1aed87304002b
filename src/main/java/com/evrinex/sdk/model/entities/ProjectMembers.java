/*
 * Link row pairing a project id with a member id in the ProjectMembers table, where the member id
 * is a foreign key to MemberEntity's _id.
 */
package com.evrinex.sdk.model.entities;

import android.net.Uri;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbForeignKey;
import com.evrinex.helpers.model.db.DbUniquekey;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;

public class ProjectMembers extends BaseHubEntity {

	public static final String TABLE_NAME = "ProjectMembers";
    public static final Uri CONTENT_URI = formUri(TABLE_NAME, AUTHORITY);

	/**
	 * The unique key is the two column names joined by a comma, project_id,member_id, naming the
	 * pair rather than either id alone.
	 */
	@DbBinder( dbName = ProjectMembers$COLUMNS.PROJECT_ID)
	@DbUniquekey( uniqueKey = ProjectMembers$COLUMNS.PROJECT_ID + "," + ProjectMembers$COLUMNS.MEMBER_ID)
	public String projectId;

	@DbBinder( dbName = ProjectMembers$COLUMNS.MEMBER_ID)
	@DbForeignKey( dbTableName = MemberEntity.TABLE_NAME, dbColumnName = "_id")
	public String memberId;
	
	/**
	 * Leaves both ids null; the two-argument constructor sets them together.
	 */
	public ProjectMembers() {
	}
	
	public ProjectMembers(String projectId, String memberId) {
		this.projectId = projectId;
		this.memberId = memberId;
	}

	public Uri contentUri(){
		return CONTENT_URI;
	}

	@Override
	public String tableName() {
		return TABLE_NAME;
	}

}
