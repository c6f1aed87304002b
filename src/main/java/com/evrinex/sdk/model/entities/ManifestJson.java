/*
 * Records, per model, where one of its JSON manifest files lives, both as its remote URL and as a
 * local URI, together with the model's URL, guid, JSON name and asset name. Rows are stored in the
 * main content provider's ManifestJson table.
 */
package com.evrinex.sdk.model.entities;

import android.net.Uri;

import com.evrinex.helpers.controller.DownloadLmvFilesHelper;
import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.content_provider.MainContentProvider;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;

public class ManifestJson extends BaseHubEntity {
    public final static String TABLE_NAME = "ManifestJson";
    public final static Uri CONTENT_URI = formUri(TABLE_NAME, MainContentProvider.authority);

    public static class COLUMNS extends BaseEntity.COLUMNS {

        public static final String ID = "_id";
        public static final String MODEL_URL = "model_url";
        public static final String MODEL_GUID = "model_guid";
        public static final String JSON_URL = "json_url";
        public static final String JSON_NAME = "json_name";
        public static final String ASSET_NAME = "asset_name";
        public static final String JSON_LOCAL_URI = "json_local_uri";
    }

    public ManifestJson() {
    }

    /**
     * None of the constructors set id, so it is filled only when a row is read back.
     */
    @DbBinder(dbName = COLUMNS.ID)
    public String id;

    @DbBinder(dbName = COLUMNS.MODEL_URL)
    public String modelUrl;

    @DbBinder(dbName = COLUMNS.MODEL_GUID)
    public String model_guid;

    @DbBinder(dbName = COLUMNS.JSON_URL)
    public String url;

    @DbBinder(dbName = COLUMNS.JSON_NAME)
    public String jsonName;

    @DbBinder(dbName = COLUMNS.ASSET_NAME)
    public String assetName;

    @DbBinder(dbName = COLUMNS.JSON_LOCAL_URI)
    public String localUri;

    /**
     * Leaves url and localUri null. Only the JsonData constructor sets those two.
     */
    public ManifestJson(String modelUrl, String model_guid, String jsonName, String assetName) {
        this.modelUrl = modelUrl;
        this.model_guid = model_guid;
        this.jsonName = jsonName;
        this.assetName = assetName;
    }

    /**
     * Copies six values from the download helper's JsonData record, including localPath into
     * localUri.
     */
    public ManifestJson(DownloadLmvFilesHelper.JsonData jsonData) {
        this.modelUrl = jsonData.modelUrl;
        this.model_guid = jsonData.modelGuid;
        this.jsonName = jsonData.jsonName;
        this.assetName = jsonData.assetName;
        this.localUri = jsonData.localPath;
        this.url = jsonData.url;
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }


}
