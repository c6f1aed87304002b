/*
 * Member record that is both parsed from JSON and stored in the MemberEntity table. Join date,
 * permission and status use one name for both column and JSON key, member_info has only a JSON
 * key, and the user id has only a column, declared as a foreign key to UserInfoEntity's _id.
 */
package com.evrinex.sdk.model.entities;

import android.net.Uri;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbForeignKey;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MemberEntity extends BaseNovaModel implements Serializable{
	
	private static final long serialVersionUID = -89808717919729085L;
	
	public static final String TABLE_NAME = "MemberEntity";
    public static final Uri CONTENT_URI = formUri(TABLE_NAME, AUTHORITY);
    /**
     * The table's content URI with users appended as one more path segment.
     */
    public static final Uri URI_MEMBER = Uri.withAppendedPath(CONTENT_URI, "users");
		
	@DbBinder(dbName=MemberEntity$COLUMNS.MEMBER_JOIN_DATE)
	@JsonProperty(MemberEntity$COLUMNS.MEMBER_JOIN_DATE)
	public String memberJoinDate;
	
	@DbBinder(dbName=MemberEntity$COLUMNS.MEMBER_PERMISSION)
	@JsonProperty(MemberEntity$COLUMNS.MEMBER_PERMISSION)
	public String memberPermission; 
	
	@DbBinder(dbName=MemberEntity$COLUMNS.MEMBER_STATUS)
	@JsonProperty(MemberEntity$COLUMNS.MEMBER_STATUS)
	public String memberStatus; 
	
	/**
	 * Carries no DbBinder, unlike the fields above.
	 */
	@JsonProperty("member_info")
	public MemberInfo memberInfo; 	

	@Override
	public String tableName() {
		return TABLE_NAME;
	}
	
	/**
	 * Carries DbBinder but no JsonProperty.
	 */
	@DbBinder (dbName = MemberEntity$COLUMNS.USER_ID)
	@DbForeignKey( dbTableName = "UserInfoEntity", dbColumnName = "_id")
	public String temporaryMemberUserId;	
	
	/**
	 * @return the uri for retrieving items or inserting new ones
	 */
	public Uri contentUri(){
		return CONTENT_URI;
	}	
	
}
