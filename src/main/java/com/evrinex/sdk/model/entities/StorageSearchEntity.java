package com.evrinex.sdk.model.entities;

import android.net.Uri;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;

/**
 * One search hit: the file or folder id (joined to its row when read) found for a search term in
 * a hub, and where it was searched.
 */
public class StorageSearchEntity extends BaseHubEntity {

    public static final String TABLE_NAME = "StorageSearchEntity";
    public static final Uri CONTENT_URI = BaseEntity.formUri(TABLE_NAME, AUTHORITY);

    public static class COLUMNS extends BaseHubEntity.COLUMNS {
        public static final String SEARCH_TERM = "search_term";
        public static final String DATA_SOURCE_TYPE = "data_source_type";
    }

    @DbBinder(dbName = "_id", isNullable = false)
    @DbPrimaryKey
    public String id;

    @DbBinder(dbName = COLUMNS.SEARCH_TERM)
    @DbPrimaryKey
    public String search_term;

    @DbBinder(dbName = COLUMNS.DATA_SOURCE_TYPE)
    public Integer sourceType;

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }
}
