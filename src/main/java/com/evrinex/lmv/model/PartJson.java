/*
 * Declares the table entity that records a downloaded part JSON file. A row holds the model URL
 * and GUID, the JSON and asset names, the download id, the local URI and the source URL. One
 * constructor fills only the identifying values. The other copies a
 * DownloadLmvFilesHelper.JsonData, including its local path and URL. LmvMainDb drops and rebuilds
 * this table when upgrading from versions below VERSION_2_9.
 */
package com.evrinex.lmv.model;

import android.net.Uri;

import com.evrinex.helpers.controller.DownloadLmvFilesHelper;
import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.LmvContentProvider;

// Entity related to CONTENT_URI
// Serves as table entity for downloaded part JSONs

public class PartJson extends BaseEntity {

    /**
     * The table name differs from the class name, so SQL written against this table must use
     * TABLE_NAME.
     */
    public static final String TABLE_NAME = "PartJsonUri";
    public static final Uri CONTENT_URI = BaseEntity.formUri(TABLE_NAME, LmvContentProvider.mAuthority);

    /**
     * The no-argument constructor leaves every field null.
     */
    public PartJson(){}

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }
    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    //Part json downloaded info

    @DbBinder(dbName = COLUMNS.ID)
    public String id;

    @DbBinder(dbName = COLUMNS.MODEL_URL)
    public String modelUrl;

    /**
     * Holds the model GUID. Both constructors fill it from their modelGuid input.
     */
    @DbBinder(dbName = COLUMNS.MODEL_GUID)
    public String model_guid;

    @DbBinder(dbName = COLUMNS.JSON_NAME)
    public String jsonName;

    @DbBinder(dbName = COLUMNS.ASSET_NAME)
    public String assetName;

    /**
     * A nullable Long. Neither constructor fills it.
     */
    @DbBinder(dbName = COLUMNS.DOWNLOAD_ID)
    public Long downloadId;

    @DbBinder(dbName = COLUMNS.JSON_LOCAL_URI)
    public String localUri;

    @DbBinder(dbName = COLUMNS.JSON_URL)
    public String url;

    // column names of the table
    public static class COLUMNS extends BaseEntity.COLUMNS {
        public static final String ID= "_id";
        public static final String MODEL_URL = "model_url";
        public static final String MODEL_GUID = "model_guid";
        public static final String JSON_NAME = "json_name";
        public static final String ASSET_NAME = "asset_name";
        public static final String DOWNLOAD_ID = "download_id";
        public static final String JSON_LOCAL_URI = "json_local_uri";
        public static final String JSON_URL = "json_url";
    }

    // entity filled with the identifying values only
    public PartJson(String modelUrl, String modelGuid, String jsonName, String assetName){
        // Leaves id, downloadId, localUri and url null.
        this.modelUrl = modelUrl;
        this.model_guid = modelGuid;
        this.jsonName = jsonName;
        this.assetName = assetName;
    }

    // builds the entity from downloaded JSON data
    public PartJson(DownloadLmvFilesHelper.JsonData jsonData){
        // Copies six fields from the download data. The local URI comes from jsonData.localPath.
        // The id and downloadId stay null.
        this.modelUrl = jsonData.modelUrl;
        this.model_guid = jsonData.modelGuid;
        this.jsonName = jsonData.jsonName;
        this.assetName = jsonData.assetName;
        this.localUri = jsonData.localPath;
        this.url = jsonData.url;
    }
}
