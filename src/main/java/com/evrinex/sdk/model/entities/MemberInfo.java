/*
 * JSON holder for a member's user record and user token, read from the user_info and user_token
 * keys. It names its own table and content URI, though neither field carries DbBinder.
 */
package com.evrinex.sdk.model.entities;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MemberInfo extends BaseCommonEntity {
	
	private static final long serialVersionUID = -267765084990040824L;
	
	public static final String TABLE_NAME = "MemberInfo";
    public static final Uri CONTENT_URI = formUri(TABLE_NAME, AUTHORITY);

	@Override
	public String tableName() {
		return TABLE_NAME;
	}
	
	@JsonProperty("user_info")
	public UserInfoEntity userInfo;
	
	@JsonProperty("user_token")
	public String userToken; 


    /**
     * @return the uri for retrieving items or inserting new ones
     */
    public Uri contentUri(){
        return CONTENT_URI;
    }

}
