/*
 * Maps one comment both to JSON, through the Jackson property names, and to a table row, through
 * the DbBinder columns that DbHelper builds. The id alone is the primary key, so storing a comment
 * whose id already exists replaces the old row. The syncing and failed flags exist only as
 * columns, while owner_info travels only in the JSON form.
 */
package com.evrinex.sdk.model.entities.activity;

import android.net.Uri;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbForeignKey;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A comment on an activity, stored in the ActivityComments table (joined to its owner's user
 * info when read) and also kept, with its owner, in the activity's comments JSON.
 */
public class ActivityCommentsEntity extends BaseHubEntity implements Serializable {

    private static final long serialVersionUID = -1457702393327051634L;

    public static class COLUMNS extends BaseHubEntity.COLUMNS {
        public static final String ACTIVITY_ID = "comments__ACTIVITY_ID";
        public static final String OWNER_ID = "comments__OWNER_ID";
        public static final String CONTENT = "comments__CONTENT";
        public static final String DATA_MS = "comments__DATA_MS";
        public static final String IS_SYNCING = "comments__IS_SYNCING";
        public static final String IS_FAILED = "comments__IS_FAILED";
    }

    public static final String TABLE_NAME = "ActivityComments";
    public static final Uri CONTENT_URI = BaseEntity.formUri(TABLE_NAME, AUTHORITY);

    @DbBinder(dbName = "_id", isNullable = false)
    @DbPrimaryKey
    @JsonProperty("id")
    public String id;

    @DbBinder(dbName = COLUMNS.ACTIVITY_ID)
    @JsonProperty("activity_id")
    public String activityId;

    /**
     * DbHelper turns this into FOREIGN KEY (comments__OWNER_ID) REFERENCES
     * UserInfoEntity(UserInfoEntity__id).
     */
    @DbBinder(dbName = COLUMNS.OWNER_ID) @DbForeignKey(dbTableName = "UserInfoEntity", dbColumnName = "UserInfoEntity__id")
    @JsonProperty("owner")
    public String ownerId;

    @DbBinder(dbName = COLUMNS.CONTENT)
    @JsonProperty("text")
    public String content;

    /**
     * Although it is named in milliseconds, it is a String, so its column is TEXT.
     */
    @DbBinder(dbName = COLUMNS.DATA_MS)
    @JsonProperty("created_ms")
    public String dateMs;

    @DbBinder(dbName = COLUMNS.IS_SYNCING)
    @JsonIgnore
    public Boolean isSyncing = false;

    @DbBinder(dbName = COLUMNS.IS_FAILED)
    @JsonIgnore
    public Boolean didUploadFailed = false;

    /**
     * With no DbBinder this field gets no column, so the owner is kept only in the JSON form.
     */
    @JsonProperty("owner_info")
    public UserInfoEntity ownerEntity;

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }
}
