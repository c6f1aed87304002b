/*
 * Stores the details and auth token for one external storage site in its own content provider
 * table. Four fields carry DbPrimaryKey, so a row is identified by the backend URL, base URL, user
 * name and site name together. The content URI is built from the table name and the main
 * provider's authority, and contentUri and tableName return those constants so shared entity code
 * can address this table.
 */
package com.evrinex.sdk.model.entities;

import android.net.Uri;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.content_provider.MainContentProvider;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;

/**
 * Holds data for external storages.
 */
public class ExternalStorageEntity extends BaseHubEntity {

    protected static final String AUTHORITY = MainContentProvider.authority;
    public static final String TABLE_NAME = "ExternalStorageEntity";
    /**
     * Built once at class load from TABLE_NAME and the provider authority; both overrides below
     * return these same values.
     */
    public static final Uri CONTENT_URI = BaseEntity.formUri(TABLE_NAME, AUTHORITY);

    @DbPrimaryKey
    @DbBinder(dbName = ExternalStorageEntity.COLUMNS.SITE_BACKEND_URL)
    public String backendUrl;
    @DbPrimaryKey
    @DbBinder(dbName = ExternalStorageEntity.COLUMNS.SITE_BASE_URL)
    public String baseUrl;
    @DbBinder(dbName = ExternalStorageEntity.COLUMNS.EXTERNAL_STORAGE_ID)
    public String storageId;
    @DbBinder(dbName = ExternalStorageEntity.COLUMNS.EXTERNAL_TOKEN)
    public String authToken;
    @DbBinder(dbName = ExternalStorageEntity.COLUMNS.EXTERNAL_USER_NAME)
    @DbPrimaryKey
    public String userName;
    @DbBinder(dbName = ExternalStorageEntity.COLUMNS.EXTERNAL_SITE)
    @DbPrimaryKey
    public String siteName;
    @DbBinder(dbName = ExternalStorageEntity.COLUMNS.EXTERNAL_STORAGE_TYPE)
    public int storageType;


    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    public static class COLUMNS extends BaseNovaModel.COLUMNS {

        public static final String SITE_BASE_URL = "SITE_BASE_URL";
        public static final String SITE_BACKEND_URL = "SITE_BACKEND_URL";
        public static final String EXTERNAL_STORAGE_ID = "EXTERNAL_STORAGE_ID";
        public static final String EXTERNAL_TOKEN = "EXTERNAL_TOKEN";
        public static final String EXTERNAL_USER_NAME = "EXTERNAL_USER_NAME";
        public static final String EXTERNAL_SITE = "EXTERNAL_SITE";
        public static final String EXTERNAL_STORAGE_TYPE = "EXTERNAL_STORAGE_TYPE";

    }
}
