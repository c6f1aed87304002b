/*
 * Maps one sheet record both to a database row, through the DbBinder fields, and to a JSON
 * response, through Jackson annotations. JSON setters keep nested objects as raw JSON strings,
 * which are the persisted columns. Some setters also parse that text at once into typed transient
 * fields. When a row is read from a cursor, OnInitiatingFromCursor rebuilds the typed fields from
 * the stored strings: download result, thumbnails, 2D/3D info, translation status, download data,
 * sheet type and format, and messages. The is2D/is3D/isLmv family reads only the parsed mSheetType
 * and mSheetFormat, which setSheetType fills from the raw codes.
 */
package com.evrinex.sdk.model.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.evrinex.helpers.controller.DownloadFilesHelper;
import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbForeignKey;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;
import com.evrinex.sdk.model.responses.DownloadFileData;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SheetEntity extends BaseHubEntity implements Serializable {
    /**
     * Content URI for this table; contentUriWithoutHubFilter builds on its string form.
     */
    public static final Uri CONTENT_URI = formUri("SheetEntity", AUTHORITY);
    public static final String TABLE_NAME = "SheetEntity";
    private static final long serialVersionUID = -6491691900821848206L;
    private static final String TAG = "SheetEntity";
    @JsonIgnore
    public boolean mIsSample;
    @JsonIgnore
    public DownloadFilesHelper.DownloadResult downloadResult;
    @JsonIgnore
    public DownloadFileData downloadFileData;
    @JsonIgnore
    public DownloadFileData downloadAnimationFileData;
    @JsonIgnore
    public DownloadFileData resourceUrlDownloadData;
    @JsonIgnore
    public FileEntity.TranslationStatus translationStatus;
    @JsonIgnore
    public ModelMessageList messages;
    @JsonIgnore
    public SheetType mSheetType;
    @JsonIgnore
    public SheetFormat mSheetFormat;
    /**
     * Lazily parsed cache of mExtensionsRaw, filled by getExtensions.
     */
    @JsonIgnore
    private SheetEntityExtensions mExtensions;
    /**
     * Together with fileId this forms the composite key that updateEntityInAsync matches on.
     */
    @DbBinder(dbName = COLUMNS.ID)
    @DbPrimaryKey
    public String id;
    /**
     * Part of the key and a reference to FileEntity's _id column; never filled from JSON because
     * of JsonIgnore.
     */
    @DbBinder(dbName = COLUMNS.FILE_ID)
    @DbForeignKey(dbColumnName = "_id", dbTableName = "FileEntity")
    @DbPrimaryKey
    @JsonIgnore
    public String fileId;
    @DbBinder(dbName = COLUMNS.FILE_VERSION_ID)
    @JsonIgnore
    public String fileVersionId;
    @DbBinder(dbName = COLUMNS.RESPONSE_VERSION)
    public Integer responseVersion;
    @DbBinder(dbName = COLUMNS.TITLE)
    public String title;
    @DbBinder(dbName = COLUMNS.GUID)
    public String guid;
    /**
     * Raw download_file_data JSON; setDownloadFileData parses it into downloadFileData.
     */
    @DbBinder(dbName = COLUMNS.DOWNLOAD_FILE_DATA_RAW)
    public String downloadFileDataRaw;
    @DbBinder(dbName = COLUMNS.DOWNLOAD_ANIMATION_FILE_DATA_RAW)
    public String downloadAnimationFileDataRaw;
    @DbBinder(dbName = COLUMNS.MESSAGES_RAW)
    @JsonIgnore
    public String messagesRaw;
    /**
     * Numeric sheet_type code that setSheetType maps through SheetType.findByCode, for example 0
     * to VIEW_2D and 1 to VIEW_3D.
     */
    @JsonProperty("sheet_type")
    @DbBinder(dbName = COLUMNS.SHEET_TYPE_RAW)
    public Integer sheetTypeRaw;
    /**
     * Numeric sheet_format code that setSheetType maps through SheetFormat.findByCode, for example
     * 0 to FYSC and 1 to LMV.
     */
    @JsonProperty("sheet_format")
    @DbBinder(dbName = COLUMNS.SHEET_FORMAT_RAW)
    public Integer sheetFormatRaw;
    @JsonProperty("progress")
    @DbBinder(dbName = COLUMNS.TRANSLATION_PROGRESS)
    public int progress;
    @JsonProperty("file_size")
    @DbBinder(dbName = COLUMNS.FILE_SIZE)
    public Integer file_size;
    @DbBinder(dbName = COLUMNS.SHEET_GUID)
    @JsonProperty("sheet_guid")
    public String sheetGuid;
    /**
     * Raw extensions JSON, stored as received and decoded only on demand by getExtensions.
     */
    @DbBinder(dbName = COLUMNS.EXTENSIONS_RAW)
    public String mExtensionsRaw;
    @DbBinder(dbName = COLUMNS.VIEWING_SERVICE_URN)
    @JsonIgnore
    public String vieweingServiceUrn;
    @DbBinder(dbName = COLUMNS.DOWNLOAD_ID)
    @JsonIgnore
    public Long downloadId;
    @DbBinder(dbName = COLUMNS.LOCAL_URI)
    @JsonIgnore
    public String localUri;
    /**
     * Epoch milliseconds, written by setLastAccesseToNow.
     */
    @DbBinder(dbName = COLUMNS.LAST_ACCESSED)
    @JsonIgnore
    public long lastAccessed;
    @DbBinder(dbName = COLUMNS.INFO_3D_AS_JSON)
    @JsonIgnore
    public String info3dAsJson;
    @DbBinder(dbName = COLUMNS.INFO_2D_AS_JSON)
    @JsonIgnore
    public String info2dAsJson;
    @DbBinder(dbName = COLUMNS.IS_ERROR_EXIST)
    @JsonIgnore
    public Boolean isErrorExist;
    @DbBinder(dbName = COLUMNS.THUMBNAILS_AS_JSON)
    @JsonIgnore
    public String thumbnailsAsJson;
    @DbBinder(dbName = COLUMNS.RESOURCE_URL_DOWNLOAD_DATA)
    @JsonIgnore
    public String resourceUrlDownloadDataString;
    @DbBinder(dbName = COLUMNS.DOWNLOAD_STATUS)
    @JsonIgnore
    public Integer downloadStatus;
    @DbBinder(dbName = COLUMNS.DOWNLOAD_FAIL_REASON)
    @JsonIgnore
    public String downloadFailReason;
    @DbBinder(dbName = COLUMNS.RESOURCE_URL)
    @JsonIgnore
    public String resourceUrlString;
    @DbBinder(dbName = COLUMNS.USE_AS_DEFAULT)
    @JsonProperty("use_as_default")
    public boolean isDefault;
    @JsonIgnore
    public ArrayList<ThumbnailWithRefreshData> thumbnails;
    @JsonIgnore
    public Info3D info3d;
    @JsonIgnore
    public Info2D info2d;
    /**
     * Defaults to the InternalNATranslation code as text. A row or object with no
     * translation_status therefore still resolves to a status that isTranslationFinished counts as
     * finished.
     */
    @DbBinder(dbName = COLUMNS.TRANSLATION_STATUS)
    @JsonIgnore
    public String translatedStatusAsString = String.valueOf(FileEntity.TranslationStatus.InternalNATranslation.code);
    @DbBinder(dbName = COLUMNS.VIEWS_JSON)
    @JsonIgnore
    public String viewsJson;
    @DbBinder(dbName = COLUMNS.NODES_JSON)
    @JsonIgnore
    public String nodesJson;
    /**
     * Neither stored nor serialized; only the sample constructor sets it.
     */
    @JsonIgnore
    public String sampleDesignUrl;

    /**
     * Appends the query "?hub_id=ALL" to the string form of CONTENT_URI.
     */
    public static Uri contentUriWithoutHubFilter() {
        return Uri.parse(CONTENT_URI.toString() + "?hub_id=ALL");
    }

    /**
     * Parses only while the cache is empty and the raw text is non-empty. A parse failure is
     * logged and leaves the cache null, so a later call tries again. Without raw text the result
     * is null.
     */
    private SheetEntityExtensions getExtensions() {

        if (mExtensions == null && !TextUtils.isEmpty(mExtensionsRaw)) {
            try {
                mExtensions = (SheetEntityExtensions) CommonUtils.readJson(mExtensionsRaw, SheetEntityExtensions.class);
            } catch (IOException e) {
                //Ignore
                e.printStackTrace();
            }
        }

        return mExtensions;
    }

    /**
     * Runs after the DbBinder fields have been loaded from a cursor, and turns the stored JSON
     * strings and codes back into the transient objects.
     */
    @Override
    public void OnInitiatingFromCursor() {
        final String localUri = this.localUri;
        // A null download status counts as 0. With no localUri and status 0 the result is
        // ShouldDownload. Otherwise it comes from fromStatus: for example, a localUri with a null
        // status gives fromStatus(0).
        final Integer downloadStatus = this.downloadStatus != null ?
                this.downloadStatus : 0;

        //If found in DB - load from that place, if not - set this as expected to be downloaded
        downloadResult = !TextUtils.isEmpty(localUri)
                || downloadStatus != 0 ?
                DownloadFilesHelper.DownloadResult.fromStatus(downloadStatus)
                : DownloadFilesHelper.DownloadResult.ShouldDownload;

        //Set the File Download Data
        try {
            // All these parses share one try block. An IOException from the thumbnails therefore
            // skips info2d, info3d, translation status and both download-data parses.
            if (thumbnailsAsJson != null) {
                thumbnails = CommonUtils.listFromJson(
                        thumbnailsAsJson, ThumbnailWithRefreshData.class);
            }

            if (info2dAsJson != null) {
                info2d = (Info2D) CommonUtils.readJson(info2dAsJson, Info2D.class);
            }

            if (info3dAsJson != null) {
                info3d = (Info3D) CommonUtils.readJson(info3dAsJson, Info3D.class);
            }

            if (translatedStatusAsString != null) {
                // The stored text is turned back into an int code, for example "3" becomes
                // findByCode(3).
                this.translationStatus = FileEntity.TranslationStatus.findByCode(Integer.valueOf(translatedStatusAsString));
            }

            if (resourceUrlDownloadDataString != null) {
                // setResourceUrlDownloadData catches its own exceptions, so a bad resource URL
                // does not skip the steps after it.
                setResourceUrlDownloadData();
            }

            setDownloadFileData();
            setDownloadAnimationFileData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Placed outside the try, so type, format and messages are still set when the JSON parsing
        // above fails.
        setSheetType();
    }

    @Override
    public String tableName() {
        return SheetEntity.TABLE_NAME;
    }

    @Override
    public Uri contentUri() {
        return SheetEntity.CONTENT_URI;
    }

    public SheetEntity() {
    }

    /**
     * Builds a sample sheet that has no download data and is served from sampleDesignUrl.
     */
    public SheetEntity(String sampleDesignUrl) {
        this.sampleDesignUrl = sampleDesignUrl;
        this.mIsSample = true;
    }

    /**
     * Prefers the URL from the parsed download data, then the sample URL for samples, and returns
     * null otherwise.
     */
    public String getFileUrl() {
        if (downloadFileData != null && downloadFileData.url != null) {
            return downloadFileData.url;
        } else if (mIsSample) {
            return sampleDesignUrl;
        }

        return null;
    }

    /**
     * Returns null until downloadFileData has been parsed.
     */
    public HashMap<String, String> getHeaders() {
        if (downloadFileData != null) {
            return downloadFileData.getHeaders();
        }

        return null;
    }

    /**
     * Falls back in three steps: resource URL, then the sample URL, then getFileUrl. For example,
     * a non-sample sheet with only download data returns the download URL.
     */
    public String getResourceUrl() {
        if (resourceUrlDownloadData != null && resourceUrlDownloadData.url != null) {
            return resourceUrlDownloadData.url;
        } else if (mIsSample) {
            return sampleDesignUrl;
        } else {
            return getFileUrl();
        }
    }

    /**
     * Stores only the raw text; the thumbnails list is parsed in OnInitiatingFromCursor.
     */
    @JsonSetter("thumbnails")
    public void setThumbnails(JsonNode thumbnails) {
        if (thumbnails != null) {
            this.thumbnailsAsJson = thumbnails.toString();
        }
    }

    /**
     * Stores the raw text and parses it at once, which also copies its url into resourceUrlString.
     */
    @JsonSetter("resource_url")
    public void setResourceUrl(JsonNode resourceUrl) {
        if (resourceUrl != null) {
            resourceUrlDownloadDataString = resourceUrl.toString();
            setResourceUrlDownloadData();
        }
    }

    /**
     * Catches any Exception. If the parse throws, the assignment is skipped, so the previous
     * resourceUrlDownloadData and resourceUrlString stay.
     */
    private void setResourceUrlDownloadData() {
        try {
            resourceUrlDownloadData = (DownloadFileData) CommonUtils.readJson(this.resourceUrlDownloadDataString, DownloadFileData.class);

            if (resourceUrlDownloadData != null) {
                this.resourceUrlString = resourceUrlDownloadData.url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the in-memory value and queues a database update of only the last_accessed column
     * for this row.
     */
    public void setLastAccesseToNow(ContentResolver contentResolver) {
        this.lastAccessed = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put(COLUMNS.LAST_ACCESSED,
                this.lastAccessed);

        updateEntityInAsync(contentResolver, values);
    }

    /**
     * Unlike most setters here, this one resolves the enum at once, so isTranslationFinished works
     * on an object fresh from JSON.
     */
    @JsonSetter("translation_status")
    public void setTranslatedStatus(JsonNode translatedStatus) {
        if (translatedStatus != null && !translatedStatus.isNull()) {
            // The node text is parsed as an integer. A numeric node 3 and a JSON string "3"
            // both give "3". A JSON null leaves the previous value.
            translatedStatusAsString = translatedStatus.asText();

            if (this.translatedStatusAsString != null) {
                this.translationStatus = FileEntity.TranslationStatus.findByCode(Integer.valueOf(this.translatedStatusAsString));
            }
        }
    }

    /**
     * Stores the raw text and parses it straight away into downloadFileData.
     */
    @JsonSetter("download_file_data")
    public void setDownloadFileDataRaw(JsonNode downloadFileDataRaw) {
        if (downloadFileDataRaw != null) {
            this.downloadFileDataRaw = downloadFileDataRaw.toString();
            setDownloadFileData();
        }
    }

    /**
     * Same as setDownloadFileDataRaw, but for the animation data that
     * isFusion360AnimationDataExists checks.
     */
    @JsonSetter("download_animation_file_data")
    public void setDownloadAnimationFileDataRaw(JsonNode node) {
        if (node != null) {
            this.downloadAnimationFileDataRaw = node.toString();
            setDownloadAnimationFileData();
        }
    }

    /**
     * Stores only the raw text; setSheetType builds the messages list from it.
     */
    @JsonSetter("messages")
    public void setMessagesRaw(JsonNode messagesRaw) {
        if (messagesRaw != null) {
            this.messagesRaw = messagesRaw.toString();
        }
    }

    /**
     * Stores only the raw text. getExtensions parses it only while mExtensions is still null.
     */
    @JsonSetter("extensions")
    public void setExtensionsRaw(JsonNode extensionsRaw) {
        if (extensionsRaw != null) {
            this.mExtensionsRaw = extensionsRaw.toString();
        }
    }

    /**
     * Stores only the raw text; info3d is parsed in OnInitiatingFromCursor.
     */
    @JsonSetter("info_3d")
    public void setinfo3d(JsonNode info3d) {
        if (info3d != null) {
            this.info3dAsJson = info3d.toString();
        }
    }

    @JsonSetter("info_2d")
    public void setinfo2d(JsonNode info2d) {
        if (info2d != null) {
            this.info2dAsJson = info2d.toString();
        }
    }

    /**
     * False while mSheetFormat is unset, that is, before setSheetType has run or when the code is
     * unknown.
     */
    public boolean isFirefly() {
        return this.mSheetFormat != null
                && this.mSheetFormat == SheetFormat.FYSC;
    }

    public boolean isLmv() {
        return this.mSheetFormat != null
                && this.mSheetFormat == SheetFormat.LMV;
    }

    /**
     * False while mSheetType is unset, for the same reasons as the format checks.
     */
    public boolean is2D() {
        return this.mSheetType != null
                && this.mSheetType == SheetType.VIEW_2D;
    }

    public boolean is3D() {
        return this.mSheetType != null
                && this.mSheetType == SheetType.VIEW_3D;
    }

    public boolean is2DFirefly() {
        return is2D() && isFirefly();
    }

    public boolean is2DLmv() {
        return is2D() && isLmv();
    }

    /**
     * Checks the sheet type alone and does not look at the format, so it returns the same as is2D.
     */
    public boolean is2DLMV() {
        return this.mSheetType != null
                && this.mSheetType == SheetType.VIEW_2D;
    }

    public boolean is3DFirefly() {
        return is3D() && isFirefly();
    }

    public boolean is3DLmv() {
        return is3D() && isLmv();
    }

    /**
     * A null status gives false. Both Finished and InternalNATranslation count as finished.
     */
    public boolean isTranslationFinished() {
        return this.translationStatus != null &&
                (this.translationStatus.equals(FileEntity.TranslationStatus.Finished) ||
                        this.translationStatus.equals(FileEntity.TranslationStatus.InternalNATranslation));
    }

    /**
     * True for any LMV sheet whatever its status, and for any sheet whose status has been
     * resolved.
     */
    public boolean isLmvOrHasTranslationStatus() {
        return isLmv() || this.translationStatus != null;
    }

    /**
     * False when there is no extensions text or it fails to parse.
     */
    public boolean isFusion360Animation() {
        SheetEntityExtensions extensions = getExtensions();
        return extensions != null && extensions.isFusion360Animation;
    }

    /**
     * Depends on the animation data having been parsed and carrying a non-empty URL.
     */
    public boolean isFusion360AnimationDataExists() {
        return downloadAnimationFileData != null && !TextUtils.isEmpty(downloadAnimationFileData.url);
    }

    public boolean isCam360() {
        SheetEntityExtensions extensions = getExtensions();
        return extensions != null && extensions.isCam360;
    }

    /**
     * Public and also called from OnInitiatingFromCursor. A null raw code leaves the previous enum
     * in place. An unknown code sets it to null, because findByCode returns null. For samples LMV
     * overrides whatever format code was parsed.
     */
    public void setSheetType() {
        if (this.sheetTypeRaw != null) {
            this.mSheetType = SheetType.findByCode(sheetTypeRaw);
        }

        if (this.sheetFormatRaw != null) {
            this.mSheetFormat = SheetFormat.findByCode(sheetFormatRaw);
        }

        //Samples are always treated as LMV
        if (this.mIsSample) {
            this.mSheetFormat = SheetFormat.LMV;
        }

        //Transform the messages into a messages list
        if (!TextUtils.isEmpty(messagesRaw))
            try {
                ArrayList<ModelMessageEntity> list = CommonUtils.listFromJson(
                        messagesRaw,
                        ModelMessageEntity.class);

                messages = new ModelMessageList(list);
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * Null or empty raw text leaves the previous downloadFileData. A parse failure is logged and
     * also keeps it.
     */
    private void setDownloadFileData() {
        if (downloadFileDataRaw != null && !downloadFileDataRaw.isEmpty()) {
            try {
                downloadFileData = (DownloadFileData) CommonUtils.readJson(this.downloadFileDataRaw, DownloadFileData.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like setDownloadFileData, but for the animation data.
     */
    private void setDownloadAnimationFileData() {
        if (downloadAnimationFileDataRaw != null && !downloadAnimationFileDataRaw.isEmpty()) {
            try {
                downloadAnimationFileData = (DownloadFileData) CommonUtils.readJson(this.downloadAnimationFileDataRaw, DownloadFileData.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The where clause binds id and fileId, so only the row with both key parts matching is
     * updated; nothing is written back to this object.
     */
    public void updateEntityInAsync(final ContentResolver contentResolver, final ContentValues values) {
        BaseEntity.UpdateEntityHandler updateNodeHandler = new BaseEntity.UpdateEntityHandler(contentResolver);
        updateNodeHandler.startUpdate(-1,
                null,
                contentUri(),
                values,
                COLUMNS.ID + " =? AND " + COLUMNS.FILE_ID + " =? ",
                new String[]{this.id, this.fileId});
    }

    /**
     * Codes match the stored sheet_format column. findByCode scans the values in order and returns
     * null for an unknown code, for example 2.
     */
    public enum SheetFormat {
        FYSC(0),
        LMV(1);

        private Integer mCode;

        SheetFormat(int code) {
            this.mCode = code;
        }

        public static SheetFormat findByCode(int code) {
            for (SheetFormat at : SheetFormat.values()) {
                if (at.getCode() == code) {
                    return at;
                }
            }

            return null;
        }

        public int getCode() {
            return mCode;
        }
    }

    /**
     * Codes match the stored sheet_type column. findByCode returns null for an unknown code, which
     * setSheetType stores as mSheetType.
     */
    public enum SheetType {
        VIEW_2D(0),
        VIEW_3D(1);

        private Integer mCode;

        SheetType(int code) {
            this.mCode = code;
        }

        public static SheetType findByCode(int code) {
            for (SheetType at : SheetType.values()) {
                if (at.getSheetTypeCode() == code) {
                    return at;
                }
            }

            return null;
        }

        public int getSheetTypeCode() {
            return mCode;
        }
    }

    /**
     * Holds the nodes_url entry of info_3d, read and written as DownloadFileData.
     */
    public static class Info3D implements Serializable {
        public static final String NODES_URL = "nodes_url";
        private static final long serialVersionUID = -3256378081421604956L;

        @JsonProperty(NODES_URL)
        public DownloadFileData getNodesUrl() {
            return nodesUrlDownloadData;
        }

        @JsonIgnore
        public DownloadFileData nodesUrlDownloadData;

        /**
         * A null node leaves the field as it was. Any other node is serialized back to text and
         * parsed into DownloadFileData.
         */
        @JsonSetter(NODES_URL)
        public void setNodesUrl(JsonNode node) {
            if (node != null) {

                this.nodesUrlDownloadData =
                        (DownloadFileData) CommonUtils.fromJson(node.toString(),
                                DownloadFileData.class);
            }
        }
    }

    /**
     * Parsed from info2dAsJson in OnInitiatingFromCursor.
     */
    public static class Info2D implements Serializable {
        private static final long serialVersionUID = 4110699735676188433L;
        public ArrayList<Views> views;
        public ArrayList<Layers> layers;
    }

    public static class Views implements Serializable {
        private static final long serialVersionUID = 456148975808108053L;
        public String title;
        public Long x;
        public Long y;
        public Long height;
        public Long width;
    }

    public static class Layers implements Serializable {
        private static final long serialVersionUID = -5031635812921958609L;
        public String id;
        public String title;
    }

    public static class LayerItem implements Serializable {
        public int layerID;
        public String displayItem;
        public boolean isVisible = true;
    }

    public static class LayerObjectDisplayItem {
        public String itemName;
        public boolean itemVisibility;
    }

    public static class Property {
        public String key;
        public String value;
    }

    /**
     * Holds visibility and a flat string map of properties built from a nested JSON shape.
     */
    public static class ObjectNode implements Serializable {
        public boolean isVisible = true;
        public Map<String, String> properties = new HashMap<>();

        /**
         * Reads the object stored under the empty-string key and keeps the text of the first
         * element of each field. For example, {"": {"Name": ["Wall"]}} gives Name to Wall. A field
         * with no first element is skipped.
         */
        @JsonSetter("properties")
        public void setProperties(JsonNode obj) {
            if (null != obj) {
                for (Iterator<Map.Entry<String, JsonNode>> fields = obj.get("").fields(); fields.hasNext(); ) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    if (null != field && null != field.getValue() && null != field.getValue().get(0)) {
                        properties.put(field.getKey(), field.getValue().get(0).asText());
                    }
                }
            }
        }
    }

    /**
     * Column names used in DbBinder, in the update selection and in ContentValues. Several equal
     * the JSON keys, for example sheet_type. Some differ from their constant name, for example
     * VIEWS_JSON is view_local_uri.
     */
    public static class COLUMNS extends BaseEntity.COLUMNS {
        public static final String ID = "_id";
        public static final String FILE_ID = "file_id";
        public static final String GUID = "guid";
        public static final String TITLE = "title";
        public static final String USE_AS_DEFAULT = "use_as_default";
        public static final String RESPONSE_VERSION = "response_version";
        public static final String DOWNLOAD_FILE_DATA_RAW = "download_file_data";
        public static final String DOWNLOAD_ANIMATION_FILE_DATA_RAW = "download_animation_file_data";
        public static final String MESSAGES_RAW = "messages_raw";
        public static final String THUMBNAILS_AS_JSON = "thumbnails_as_json";
        public static final String SHEET_TYPE_RAW = "sheet_type";
        public static final String SHEET_FORMAT_RAW = "sheet_format";
        public static final String TRANSLATION_PROGRESS = "progress";
        public static final String FILE_SIZE = "file_size";
        public static final String SHEET_GUID = "sheet_guid";
        public static final String EXTENSIONS_RAW = "extensions";
        public static final String DOWNLOAD_STATUS = "download_status";
        public static final String DOWNLOAD_FAIL_REASON = "download_fail_reason";
        public static final String DOWNLOAD_ID = "download_id";
        public static final String THUMBNAILS = "thumbnails";
        public static final String RESOURCE_URL = "resource_url";
        public static final String INFO_3D_AS_JSON = "info_3d_as_json";
        public static final String INFO_2D_AS_JSON = "info_2d_as_json";
        public static final String RESOURCE_URL_DOWNLOAD_DATA = "resource_url_download_data";
        public static final String LOCAL_URI = "local_uri";
        public static final String LAST_ACCESSED = "last_accessed";
        public static final String IS_ERROR_EXIST = "is_error_exist";
        public static final String VIEWING_SERVICE_URN = "viewering_service_urn";
        public static final String INFO_3D = "info_3d";
        public static final String INFO_2D = "info_2d";
        public static final String TRANSLATION_STATUS = "translation_status";
        public static final String VIEWS_JSON = "view_local_uri";
        public static final String NODES_JSON = "nodes_local_uri";
        public static final String FILE_VERSION_ID = "file_version_id";
    }
}
