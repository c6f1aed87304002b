/*
 * Holds a user's id, avatar, email and names, bound both to JSON fields and to columns of the
 * UserInfoEntity provider table, with id as the primary key. getFullName joins whichever name
 * parts are present.
 */
package com.evrinex.sdk.model.entities;

import android.net.Uri;
import android.text.TextUtils;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.content_provider.MainContentProvider;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import app.util.PersonalData;

public class UserInfoEntity extends BaseEntity implements Serializable {

	@DbPrimaryKey
	@DbBinder(dbName = COLUMNS.ID, isNullable = false)
    public String id;
    
	@DbBinder(dbName = COLUMNS.AVATAR)
    public String avatar;
	
	@DbBinder(dbName = COLUMNS.EMAIL)
	@JsonProperty("email")
	@PersonalData
	public String email;
    
    @DbBinder(dbName = COLUMNS.FIRST_NAME)
    @JsonProperty("first_name")
    @PersonalData
    public String firstName;
    
    @DbBinder(dbName = COLUMNS.LAST_NAME)
    @JsonProperty("last_name")
    @PersonalData
    public String lastName;

	@JsonIgnore
	public String getFullName(){
	    StringBuilder builder = new StringBuilder("");
	    if( !TextUtils.isEmpty(firstName) ){
	        if( TextUtils.isEmpty(lastName) ){
	            builder.append(firstName);
            }
            else{
                builder.append(firstName);
                builder.append(" ");
                builder.append(lastName);
            }
	    }
	    else if( !TextUtils.isEmpty(lastName) )  {
            builder.append(lastName);
        }
	    return builder.toString();
    }

	protected static final String AUTHORITY = MainContentProvider.authority;
	
	public static final Uri CONTENT_URI = formUri(UserInfoEntity.TABLE_NAME, AUTHORITY);

    @Override
    public Uri contentUri() {
        return UserInfoEntity.CONTENT_URI;
    }

	private static final long serialVersionUID = -238875329978800109L;

	public static final String TABLE_NAME = "UserInfoEntity";
    @Override
    public String tableName() {
        return UserInfoEntity.TABLE_NAME;
    }

    public static class COLUMNS extends BaseNovaModel.COLUMNS {
        /**
         * The id column name is prefixed with the table name, giving "UserInfoEntity__id", unlike
         * the other plain column names.
         */
        public static final String ID = TABLE_NAME + "__id";
        public static final String AVATAR = "avatar";
        public static final String EMAIL = "email";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
    }
}
