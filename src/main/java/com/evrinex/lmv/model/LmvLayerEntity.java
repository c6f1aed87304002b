/*
 * Declares the layer table entity. Each row is a named layer keyed by the layer id, model URL and
 * model GUID together. Its URI is built from the table name and the content provider authority.
 */
package com.evrinex.lmv.model;

import android.net.Uri;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.LmvContentProvider;

/**
 * Entity related to CONTENT_URI
 * Serves as Layer table entity
 */
public class LmvLayerEntity extends BaseEntity {

    public static final String TABLE_NAME = "LmvLayerEntity";
    private static final String AUTHORITY = LmvContentProvider.mAuthority;
    /**
     * Built once from the table name and the provider authority. contentUri returns this same
     * instance for every layer.
     */
    public static final Uri CONTENT_URI = BaseEntity.formUri(TABLE_NAME, AUTHORITY);
    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }
    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    public LmvLayerEntity()
    {
    }
    /**
     * Sets all four bound fields, so the entity is ready to write with every primary key column
     * filled.
     */
    public LmvLayerEntity(String id, String name, String modelUrl, String modelGuid)
    {
        this.id = id;
        this.name = name;
        this.modelUrl = modelUrl;
        this.modelGuid = modelGuid;
    }

    // name of the layer
    @DbBinder(dbName = COLUMNS.NAME )
    public String name;

    // composite PK = id + modelUrl + modelGuid
    @DbBinder(dbName = COLUMNS.ID, isNullable = false)
    @DbPrimaryKey
    public String id;

    /**
     * The model URL is stored in the fileId column, so queries on this field must use
     * COLUMNS.FILE_ID.
     */
    @DbBinder(dbName = COLUMNS.FILE_ID, isNullable = false)
    @DbPrimaryKey
    public String modelUrl;

    // stored in the sheetId column
    @DbBinder(dbName = COLUMNS.SHEET_ID, isNullable = false)
    @DbPrimaryKey
    public String modelGuid;

    // column names of the table
    public static class COLUMNS extends BaseEntity.COLUMNS {
        public static final String NAME = "name";
        /**
         * This id is bound to "_id", the same column name the other LMV tables use for their ids.
         */
        public static final String ID= "_id";
        public static final String FILE_ID = "fileId";
        public static final String SHEET_ID = "sheetId";
    }

}
