/*
 * Keeps one stored file record that maps to a content-provider table through the DbBinder column
 * names and to JSON through Jackson annotations. Several columns hold raw JSON or code strings:
 * sheet download states, model messages, download data, the pre-upload request and the translation
 * status. When a row is loaded from a cursor, those strings are parsed into object fields, and
 * derived values such as the download result, translation status and model type are recomputed
 * from them. Static and instance helpers read rows by _id, or update them synchronously or through
 * an AsyncQueryHandler. Nested enums and classes cover status codes, per-sheet queries and the
 * request saved before an upload.
 */
package com.evrinex.sdk.model.entities;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.evrinex.helpers.controller.DownloadFilesHelper.DownloadResult;
import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.service.content.DownloadFile.OpenFileDetails;
import com.evrinex.sdk.controller.service.content.FileTranslationUpdatesService;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;
import com.evrinex.sdk.model.launch.FileLaunchData;
import com.evrinex.sdk.model.responses.DownloadFileData;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.media.DownloadHelper;
import app.media.MimeTypeUtils;

/**
 * File entity for persistence layer
 */
public class FileEntity extends StorageEntity implements Serializable {

    private static final long serialVersionUID = 350525862192465059L;

    /**
     * Table name returned by tableName() and used to build CONTENT_URI, so changing it points
     * every query in this class at a different table.
     */
    public static final String TABLE_NAME = "FileEntity";
    private static final String TAG = "FileEntity";
    /**
     * Every query and update in this class targets this URI, scoped by the _id selection argument.
     */
    public static final Uri CONTENT_URI = formUri(TABLE_NAME, BaseHubEntity.AUTHORITY);
    /**
     * Sentinel parent ids assigned by setPublicLinkFile and setSampleDesign, so public-link and
     * sample rows can be told apart from ordinary files by their parent value.
     */
    public static final String PUBLIC_FILE_DUMMY_PARENT = "-789";
    public static final String SAMPLE_DESIGN_DUMMY_PARENT = "-678";

    /**
     * Extensions are compared with equals against these lowercase values, so a name ending in
     * ".RVT" matches none of them.
     */
    private static final String EXT_RVT = "rvt";
    private static final String EXT_NWD = "nwd";
    private static final String EXT_DWG = "dwg";
    private static final String EXT_IFC = "ifc";
    private static final String EXT_DWF = "dwf";
    private static final String EXT_DWFX = "dwfx";

    /**
     * Model kind parsed from translatedFormats; setModelFields matches the lowercase enum name,
     * not the numeric code.
     */
    public enum ModelType implements Serializable {
        FYSC(1), LMV(2);
        private final int mCode;

        ModelType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Linear scan over both values; any code other than 1 or 2 returns null, so callers must
         * null-check.
         */
        public static ModelType getModelType(int code) {
            for (ModelType f : ModelType.values()) {
                if (f.getCode() == code) return f;
            }
            return null;
        }
    }

    /**
     * Status codes stored as text in the translation_status column and parsed back by
     * setTranslationStatus.
     */
    static public enum TranslationStatus {

        FailedAPI(-2),
        InternalNATranslation(-1),
        InProgress(0),
        Finished(1),
        Failed(2),
        NotSupported(3),
        Canceled(4),
        Unknown(5),
        NoTranslation(6);

        public int code;

        private TranslationStatus(int code) {
            this.code = code;
        }

        /**
         * Unlike the other lookups here, an unmatched code such as 42 falls back to Unknown
         * instead of null.
         */
        public static TranslationStatus findByCode(int code) {

            for (TranslationStatus s : TranslationStatus.values()) {
                if (s.code == code)
                    return s;
            }
            Objects.toString(Unknown);
            return Unknown;
        }
    }

    /**
     * Kind of translation request being tracked, stored as its int code; each kind carries the
     * launch reason used for it, and None carries null.
     */
    public enum RequestTranslationType {
        None(0, null),
        Requested(1, FileLaunchData.FileLaunchReason.FileTranslationRequest),
        Automatic(2, FileLaunchData.FileLaunchReason.FileTranslationRequest),
        UploadedFile(9, FileLaunchData.FileLaunchReason.FileUploaded);

        public final int code;
        public FileLaunchData.FileLaunchReason reason;

        RequestTranslationType(int code, FileLaunchData.FileLaunchReason reason) {
            this.code = code;
            this.reason = reason;
        }

        /**
         * Returns null for any code not listed, e.g. 3, so a stored value outside these four
         * yields no type.
         */
        public static RequestTranslationType findByCode(int code) {
            for (RequestTranslationType status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Progress of a tracked translation request, persisted as its int code in
     * request_translation_update_result.
     */
    public enum RequestTranslationResult {
        None(0),
        InProgress(1),
        Aborted(2),
        Completed(3);

        public final int code;

        RequestTranslationResult(int code) {
            this.code = code;
        }

        /**
         * Returns null for codes outside 0 to 3.
         */
        public static RequestTranslationResult findByCode(int code) {
            for (RequestTranslationResult status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Column names bound to fields through DbBinder and used in raw selections below; changing a
     * value changes which database column both the binding and those queries refer to.
     */
    public static class COLUMNS extends StorageEntity.COLUMNS {
        public static final String PATH = "file_path";
        public static final String SIZE = "size_in_bytes";
        public static final String TRANSLATION_STATUS = "translation_status";
        public static final String TRANSLATED_FORMATS = "translated_formats";
        public static final String LAST_SYNC = "last_sync";
        public static final String LOCAL_URI = "LOCAL_URI";
        public static final String SHEETS_DOWNLOAD_STATUS_JSON = "sheet_download_status_json";
        public static final String ACTIVITY_TO_OPEN_FILE = "download_activity_to_open";
        public static final String SPACE_ID = "space_id";
        public static final String PERMALINK = "permalink";
        public static final String MANIFEST_REQUEST_TIME_STAMP = "manifest_request_time_stamp";
        public static final String MANIFEST_REQUEST_FIREST_TIME_STAMP = "manifest_request_first_time_stamp";
        public static final String MIME_TYPE = "mime_type";
        public static final String PUBLIC_SIGNED_URL = "public_signed_url";
        public static final String IS_PUBLIC_LINK = "is_public_link";
        public static final String LAST_ACCESSED = "LAST_ACCESSED";
        public static final String NOTIFY_WHEN_READY = "NOTIFY_WHEN_READY";
        public static final String IS_READY_FOR_OFFLINE = "IS_READY_FOR_OFFLINE";
        public static final String IS_OFFLINE_BY_DEMAND = "IS_OFFLINE_BY_DEMAND";
        public static final String MODIFIED_MS_AT_DOWNLOAD = "MODIFIED_MS_AT_DOWNLOAD";
        public static final String VERSION_ID_AT_DOWNLOAD = "VERSION_ID_AT_DOWNLOAD";
        public static final String VERSION_ID = "version_id";

        public static final String EXTENDED_INFO_LAST_UPDATE = "extended_info_last_update";

        public static final String MESSAGES_RAW = "messagesRaw";
        // Request translation "updates" (notifications)
        public static final String REQUEST_TRANSLATION_TYPE = "request_translation_update";
        public static final String REQUEST_TRANSLATION_RESULT = "request_translation_update_result";
        public static final String REQUEST_TRANSLATION_UPDATE_START_TIME = "request_translation_update_start_time";
        public static final String REQUEST_TRANSLATION_UPDATE_NEXT_CHECK = "request_translation_update_next_check";
        public static final String REQUEST_TRANSLATION_NOTIFICATION_ID = "request_translation_notification_id";

        // Sample Design
        public static final String SAMPLE_DESIGN_IS_SAMPLE = "sample_is_sample";
        public static final String SAMPLE_DESIGN_ANALYTICS_VALUE = "sample_analytics_value";
        public static final String SAMPLE_DESIGN_TITLE = "sample_title";
        public static final String SAMPLE_DESIGN_URL = "sample_url";
        public static final String SAMPLE_DESIGN_IS_AEC = "sample_is_aec";
        public static final String SAMPLE_DESIGN_IS_2D = "SAMPLE_DESIGN_IS_2D";

        public static final String VIEWS = "views";

        public static final String LOCAL_DOWNLOAD_PATH = "local_download_path";

        public static final String PRE_UPLOAD_FILE_REQUEST = "pre_upload_file_request";

        public static final String DOWNLOAD_FILE_DATA_RAW = "download_file_data";
    }

    //region member fields

    @JsonIgnore
    public DownloadResult downloadResult;

    /**
     * Time of the last extended-info update; a Long, so null means it was never stored.
     */
    @DbBinder(dbName = COLUMNS.EXTENDED_INFO_LAST_UPDATE)
    @JsonIgnore
    public Long extendedInfoLastUpdate;

    public static long LAST_UPDATE_NOT_FETCHED_YET = -1;

    @DbBinder(dbName = COLUMNS.PATH)
    @JsonIgnore
    public String path;


    @DbBinder(dbName = COLUMNS.LAST_SYNC)
    @JsonIgnore
    public Long lastSync; //new date of last synchronization

    /**
     * Holds the JSON text of the translated_formats node, quotes included, which is why
     * setModelFields and isModelFile strip '"' before comparing.
     */
    @DbBinder(dbName = COLUMNS.TRANSLATED_FORMATS)
    public String translatedFormats;

    /**
     * Parsed from sheetsJson in OnInitiatingFromCursor and read by setDownloadResult to derive
     * downloadResult.
     */
    @JsonIgnore
    public ArrayList<SheetDownloadStatus> sheets;

    @DbBinder(dbName = COLUMNS.SHEETS_DOWNLOAD_STATUS_JSON)
    @JsonIgnore
    public String sheetsJson;

    /**
     * Raw JSON persisted in the download_file_data column; downloadMetaData below is re-parsed
     * from it on each setDownloadData call.
     */
    @DbBinder(dbName = COLUMNS.DOWNLOAD_FILE_DATA_RAW)
    @JsonIgnore
    public String downloadMetaDataRawString;
    @JsonIgnore
    public DownloadFileData downloadMetaData;

    /**
     * Parsed from messagesRaw by setMessagesFromRaw; stays as it was when messagesRaw is empty.
     */
    @JsonIgnore
    public ArrayList<ModelMessageEntity> messages;

    @DbBinder(dbName = COLUMNS.MESSAGES_RAW)
    @JsonIgnore
    public String messagesRaw;

    @DbBinder(dbName = COLUMNS.ACTIVITY_TO_OPEN_FILE)
    @JsonIgnore
    public String activityToOpenFile;

    @DbBinder(dbName = COLUMNS.SPACE_ID)
    @JsonProperty("space_id")
    public String spaceId;

    @DbBinder(dbName = COLUMNS.PERMALINK)
    public String permalink;

    /**
     * Filled lazily by getMimeType when the server sent none.
     */
    @DbBinder(dbName = COLUMNS.MIME_TYPE)
    @JsonProperty("mime_type")
    public String mimeTypeRaw;

    @Deprecated @DbBinder(dbName = COLUMNS.PUBLIC_SIGNED_URL)
    @JsonIgnore
    public String publicLinkSignedUrl;

    @DbBinder(dbName = COLUMNS.IS_PUBLIC_LINK)
    @JsonIgnore
    public Boolean isPublicLink;

    /**
     * Epoch milliseconds of the last open, written by setLastAccess; 0 until set.
     */
    @DbBinder(dbName = COLUMNS.LAST_ACCESSED)
    @JsonIgnore
    public long lastAccessed = 0;

    @DbBinder(dbName = COLUMNS.NOTIFY_WHEN_READY)
    public boolean notifyWhenReady;

    @DbBinder(dbName = COLUMNS.IS_READY_FOR_OFFLINE)
    @JsonIgnore
    public Boolean isReadyForOffline = false;

    @DbBinder(dbName = COLUMNS.IS_OFFLINE_BY_DEMAND)
    @JsonIgnore
    public Boolean isOfflineByDemand;

    /**
     * Last-modified time captured by setFileOfflineAvailability when the file became ready;
     * setDownloadResult compares against it, and null or 0 disables that comparison.
     */
    @DbBinder(dbName = COLUMNS.MODIFIED_MS_AT_DOWNLOAD)
    @JsonIgnore
    public Long modifiedMsAtDownload;

    @DbBinder(dbName = COLUMNS.VERSION_ID_AT_DOWNLOAD)
    @JsonIgnore
    public String versionIdAtDownload;

    @DbBinder(dbName = COLUMNS.VERSION_ID)
    public String version_id;

    @DbBinder(dbName = COLUMNS.VIEWS)
    public Integer views;

    @DbBinder(dbName = COLUMNS.MANIFEST_REQUEST_TIME_STAMP)
    @JsonIgnore
    public Long manifestRequestTimeStamp;

    /**
     * First manifest request time; setManifestInitialTimeStamp writes it only while the stored
     * value is 0, so the earliest write sticks.
     */
    @DbBinder(dbName = COLUMNS.MANIFEST_REQUEST_FIREST_TIME_STAMP)
    @JsonIgnore
    public long manifestFirstRequestTimeStamp;

    @JsonIgnore
    public ModelType modelType;
    /**
     * Cache for isModelFile: null means not computed yet, and once set it is not recomputed when
     * translatedFormats later changes.
     */
    @JsonIgnore
    private Boolean isModelFile = null;

    /**
     * Derived from translatedStatusAsString by setTranslationStatus; only the string form is
     * persisted.
     */
    @JsonIgnore
    public TranslationStatus translatedStatus;

    @DbBinder(dbName = COLUMNS.TRANSLATION_STATUS)
    @JsonIgnore
    public String translatedStatusAsString;

    /**
     * Built by setSheets from the sheet table rows that reference this file id.
     */
    @JsonIgnore
    public SheetsList sheetsList;

    @DbBinder(dbName = COLUMNS.SAMPLE_DESIGN_IS_SAMPLE)
    @JsonIgnore
    public boolean isSampleDesignFile;

    @DbBinder(dbName = COLUMNS.SAMPLE_DESIGN_URL)
    @JsonIgnore
    public String sampleDesignUrl;

    @DbBinder(dbName = COLUMNS.SAMPLE_DESIGN_TITLE)
    @JsonIgnore
    public String sampleDesignTitle;

    @DbBinder(dbName = COLUMNS.SAMPLE_DESIGN_ANALYTICS_VALUE)
    @JsonIgnore
    public String sampleDesignAnalyticsFilename;

    @DbBinder(dbName = COLUMNS.SAMPLE_DESIGN_IS_AEC)
    @JsonIgnore
    public boolean isSampleDesignAEC;

    @DbBinder(dbName = COLUMNS.SAMPLE_DESIGN_IS_2D)
    @JsonIgnore
    public boolean isSampleDesign2d;

    @DbBinder(dbName = COLUMNS.LOCAL_DOWNLOAD_PATH)
    @JsonIgnore
    public String localDownloadPath;

    /**
     * Int code of RequestTranslationType, defaulting to None so savePreviousLocalData treats None
     * as unset and takes the stored value.
     */
    @DbBinder(dbName = COLUMNS.REQUEST_TRANSLATION_TYPE)
    @JsonIgnore
    public int requestTranslationType = RequestTranslationType.None.code;

    @DbBinder(dbName = COLUMNS.REQUEST_TRANSLATION_RESULT)
    @JsonIgnore
    public int requestTranslationResult = RequestTranslationResult.None.code;

    @DbBinder(dbName = COLUMNS.REQUEST_TRANSLATION_UPDATE_START_TIME)
    @JsonIgnore
    public long requestTranslationUpdateStatusStartTime;

    @DbBinder(dbName = COLUMNS.REQUEST_TRANSLATION_UPDATE_NEXT_CHECK)
    @JsonIgnore
    public long requestTranslationUpdateStatusNextCheck;

    /**
     * Set to the current time in milliseconds when first assigned by
     * setTranslationNotificationType; null or 0 counts as not set.
     */
    @DbBinder(dbName = COLUMNS.REQUEST_TRANSLATION_NOTIFICATION_ID)
    @JsonIgnore
    public Long translationNotificationId;

    @DbBinder(dbName = COLUMNS.LOCAL_URI)
    @JsonIgnore
    public String localLocation;

    /**
     * JSON form of preUploadFileRequest; OnInitiatingFromCursor parses it only when it is
     * non-null.
     */
    @DbBinder(dbName = COLUMNS.PRE_UPLOAD_FILE_REQUEST)
    public String preUploadFileRequestJson;
    public PreUploadFileRequest preUploadFileRequest;

    //endregion member fields

    public FileEntity() {
        super();
        this.type = 1;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    public static Uri contentUriWithoutHubFilter() {
        return Uri.parse(CONTENT_URI.toString() + "?hub_id=ALL");
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    /**
     * Order matters: sheets must be parsed before setDownloadResult reads them, and
     * setDownloadResult itself also refreshes translation status and model fields. A malformed
     * sheetsJson is logged and leaves sheets as it was.
     */
    @Override
    public void OnInitiatingFromCursor() {
        super.OnInitiatingFromCursor();
        if (!TextUtils.isEmpty(sheetsJson))
            try {
                sheets = CommonUtils.listFromJson(sheetsJson, SheetDownloadStatus.class);
            } catch (IOException e) {
                e.printStackTrace();
            }

        // entitySource is not bound directly; it is rebuilt from its stored raw code on each
        // cursor load.
        if (entitySourceRaw != null) {
            entitySource = EntitySource.findByCode(entitySourceRaw);
        }

        setModelFields();
        setDownloadResult();
        setDownloadData();

        if (preUploadFileRequestJson != null) {
            preUploadFileRequest = (PreUploadFileRequest) CommonUtils.fromJson(preUploadFileRequestJson, PreUploadFileRequest.class);
        }
    }

    /**
     * Computes the type from this entity through MimeTypeUtils only when none is stored, then
     * caches it in mimeTypeRaw so later calls skip the lookup.
     */
    public String getMimeType() {
        if (mimeTypeRaw == null) {
            mimeTypeRaw = MimeTypeUtils.getMimeType(this);
        }
        return mimeTypeRaw;
    }

    /**
     * Starts from the result computed over the sheet list, defaulting to ShouldDownload when that
     * yields null. A ready file is downgraded to ShouldSync when the server copy is newer than the
     * snapshot: modifiedMsAtDownload 1000 and getLastModified() 2000 gives ShouldSync, while a
     * snapshot of 0 or null keeps Ready.
     */
    public void setDownloadResult() {
        downloadResult = DownloadHelper.getDownloadResult(sheets);
        if (downloadResult == null) {
            downloadResult = DownloadResult.ShouldDownload;
        }

        if (downloadResult.equals(DownloadResult.Ready) || downloadResult.equals(DownloadResult.ReadyForOffline)) {
            if (modifiedMsAtDownload != null && modifiedMsAtDownload != 0 && getLastModified() > 0) {
                if (getLastModified() > modifiedMsAtDownload) {
                    downloadResult = DownloadResult.ShouldSync;
                }
            }
        }

        // Recomputes the other derived fields as well, so one call leaves status, model type and
        // messages consistent with the raw columns.
        setTranslationStatus();
        setModelFields();
    }

    /**
     * Re-parses the raw string on each call, so any change made directly to downloadMetaData is
     * replaced unless downloadMetaDataRawString was updated as well.
     */
    private void setDownloadData() {
        downloadMetaData = (DownloadFileData) CommonUtils.fromJson(downloadMetaDataRawString, DownloadFileData.class);
    }

    /**
     * Quotes become spaces and the result is trimmed, so "\"lmv\"" gives "lmv", which sets LMV. A
     * value such as "[\"lmv\"]" becomes "[ lmv ]" and matches neither kind, leaving modelType
     * unchanged rather than cleared.
     */
    public void setModelFields() {
        if (!TextUtils.isEmpty(translatedFormats)) {
            String modelType = translatedFormats.replace('"', ' ').trim();
            if (modelType.equals(ModelType.LMV.toString().toLowerCase())) {
                this.modelType = ModelType.LMV;
            } else if (modelType.equals(ModelType.FYSC.toString().toLowerCase())) {
                this.modelType = ModelType.FYSC;
            }
        }
        setMessagesFromRaw();
    }

    /**
     * Only a non-empty raw string is parsed; a parse error is logged and messages keeps its
     * previous list.
     */
    private void setMessagesFromRaw() {
        if (!TextUtils.isEmpty(messagesRaw)) {
            try {
                messages = (ArrayList<ModelMessageEntity>) CommonUtils.listFromJson(messagesRaw, ModelMessageEntity.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @JsonSetter("translation_status")
    public void setTranslatedStatus(JsonNode node) {
        if (node != null && !node.isNull()) {
            // A numeric node 1 and a text node "1" both give "1". A JSON null leaves the previous
            // value.
            translatedStatusAsString = node.asText();
            // Derives the enum right away so translatedStatus matches the string without waiting
            // for a cursor load.
            setTranslationStatus();
        }
    }

    /**
     * Stores the node re-serialized as text so it can be persisted in the raw column, then parses
     * it into downloadMetaData.
     */
    @JsonSetter("download_file_data")
    public void setDownloadData(JsonNode node) {
        if (node != null) {
            downloadMetaDataRawString = CommonUtils.toJson(node);
            setDownloadData();
        }
    }

    /**
     * Serialization re-parses from the raw string first, so the output reflects
     * downloadMetaDataRawString rather than any in-memory edits.
     */
    @JsonProperty("download_file_data")
    public DownloadFileData getDownloadMetaData() {
        setDownloadData();
        return downloadMetaData;
    }

    /**
     * toString keeps JSON quoting, so a text node lmv is stored as "\"lmv\"" and an array keeps
     * its brackets; setModelFields then derives modelType from that text.
     */
    @JsonSetter("translated_formats")
    public void setTranslationFormats(JsonNode format) {
        if (format != null) {
            translatedFormats = format.toString();
            setModelFields();
        }
    }

    /**
     * Parses the stored string as an int: "3" gives NotSupported and "42" gives Unknown. A
     * non-numeric string throws NumberFormatException, and null leaves translatedStatus unchanged.
     */
    public void setTranslationStatus() {
        if (translatedStatusAsString != null) {
            translatedStatus = TranslationStatus.findByCode(Integer.valueOf(translatedStatusAsString));
        }
    }

    /**
     * True when translatedFormats has content beyond quotes and spaces: "\"lmv\"" gives true,
     * while "\"\"" trims to empty and gives false. The answer is cached on the first call.
     */
    public boolean isModelFile() {
        if (isModelFile == null) {
            isModelFile = false;
            if (!TextUtils.isEmpty(translatedFormats) && translatedFormats.replace('"', ' ').trim().length() > 0) {
                isModelFile = true;
            }
        }
        return isModelFile;
    }

    /**
     * Runs the lookup by _id on the handler's worker and calls back on the thread that created the
     * handler. onFileNotFound fires for a null or empty cursor or when no entity could be built.
     * The cursor is closed before either callback, and a null listener is tolerated.
     */
    public static void getFileEntity(ContentResolver contentResolver, String fileID, final OnQueryComplete onQueryComplete) {
        AsyncQueryHandler asyncHandler = new AsyncQueryHandler(contentResolver) {
            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor) {
                FileEntity file;
                if (cursor == null || !cursor.moveToFirst() || cursor.getCount() <= 0) {
                    CommonUtils.closeQuietly(cursor);
                    if (onQueryComplete != null) {
                        onQueryComplete.onFileNotFound();
                    }
                    return;
                }

                file = BaseEntity.createFromCursor(FileEntity.class, cursor);
                CommonUtils.closeQuietly(cursor);
                if (file != null) {
                    if (onQueryComplete != null) {
                        onQueryComplete.Successful(file);
                    }
                } else {
                    if (onQueryComplete != null) {
                        onQueryComplete.onFileNotFound();
                    }
                }
            }
        };
        asyncHandler.startQuery(-1, null, CONTENT_URI, null, "_id =?", new String[]{fileID}, null);
    }

    /**
     * Blocks the calling thread. It matches rows stored as ready for offline (value "1") or having
     * any non-null download path, and returns null rather than an empty list when nothing matches
     * or the query returns no cursor.
     */
    public static List<FileEntity> getOfflineAndOpenInFiles(Context context) {
        Cursor fileEntityCursor = context.getContentResolver().query(CONTENT_URI, null, COLUMNS.IS_READY_FOR_OFFLINE
                + " = ? OR " + COLUMNS.LOCAL_DOWNLOAD_PATH + " IS NOT NULL ", new String[]{"1"}, null);
        if (fileEntityCursor != null && fileEntityCursor.getCount() > 0) {
            List<FileEntity> files = new ArrayList<>();
            while (fileEntityCursor.moveToNext()) {
                files.add(BaseEntity.createFromCursor(FileEntity.class, fileEntityCursor));
            }
            CommonUtils.closeQuietly(fileEntityCursor);
            return files;
        }
        CommonUtils.closeQuietly(fileEntityCursor);
        return null;
    }

    /**
     * Writes the flag together with a download snapshot. When ready, the current last-modified
     * time and versionIdAtDownload are stored; when not ready, 0 and "" are stored, which makes
     * setDownloadResult skip its staleness check. The in-memory fields are left unchanged.
     */
    public void setFileOfflineAvailability(ContentResolver contentResolver, boolean fileReady) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMNS.IS_READY_FOR_OFFLINE, fileReady);
        contentValues.put(COLUMNS.MODIFIED_MS_AT_DOWNLOAD, fileReady ? getLastModified() : 0);
        contentValues.put(COLUMNS.VERSION_ID_AT_DOWNLOAD, fileReady ? versionIdAtDownload : "");
        getLastModified();

        updateEntityInAsync(contentResolver, contentValues);
    }

    /**
     * Updates the field first so this object reflects the change before the asynchronous row
     * update completes.
     */
    public void setIsOfflineByDemand(ContentResolver contentResolver, boolean isByDemand) {
        this.isOfflineByDemand = isByDemand;

        ContentValues contentValues = new ContentValues();
        contentValues.put(FileEntity.COLUMNS.IS_OFFLINE_BY_DEMAND, isByDemand);

        updateEntityInAsync(contentResolver, contentValues);
    }

    /**
     * Keeps the in-memory value and the row in step; the row write is asynchronous.
     */
    public void setLastAccess(ContentResolver contentResolver, long lastAccess) {
        this.lastAccessed = lastAccess;

        ContentValues contentValues = new ContentValues();
        contentValues.put(FileEntity.COLUMNS.LAST_ACCESSED, lastAccess);

        updateEntityInAsync(contentResolver, contentValues);
    }

    public void setLastAccessToNow(ContentResolver contentResolver) {
        long currentTIme = System.currentTimeMillis();
        setLastAccess(contentResolver, currentTIme);
    }

    /**
     * Marks the entity in memory only; nothing is persisted here.
     */
    public void setPublicLinkFile() {
        this.storage_type = String.valueOf(1);
        this.parent = PUBLIC_FILE_DUMMY_PARENT;
    }

    /**
     * Copies display data from the sample, then builds a one-key thumbnail JSON by concatenation.
     * A thumbnail that breaks the JSON, or a null failure, is logged and the remaining fields are
     * still set.
     */
    public void setSampleDesign(SampleDesignEntity sampleDesignEntity) {

        sampleDesignAnalyticsFilename = sampleDesignEntity.getAnalyticsFilename();
        sampleDesignUrl = sampleDesignEntity.getLink();
        sampleDesignTitle = sampleDesignEntity.getLabel();

        String thumbnailUrl = "{\"url\":\"" + sampleDesignEntity.getThumbnail() + "\"}";
        try {
            this.setThumbnailJson(new ObjectMapper().readTree(thumbnailUrl));
        } catch (IOException | NullPointerException e) {
            sampleDesignEntity.getLabel();
            e.printStackTrace();
        }

        isSampleDesignFile = true;
        isSampleDesignAEC = sampleDesignEntity.isAEC();
        isSampleDesign2d = sampleDesignEntity.is2d();

        this.entitySourceRaw = EntitySource.Qontext.getCode();
        this.name = sampleDesignEntity.getLabel();
        // String.hashCode is defined by the language, so the same sample filename gives the same
        // id each time this runs.
        this.id = String.valueOf(sampleDesignEntity.getFilename().hashCode());
        this.storage_type = String.valueOf(1);
        this.parent = SAMPLE_DESIGN_DUMMY_PARENT;

        // file that has no '.' in the name they will be Fusion file otherwise will be other type of sample design
        if (!this.name.contains(".")) {
            // A label with no dot, e.g. "Bracket", switches the source to Fusion, while
            // "Bracket.dwg" keeps Qontext.
            this.entitySourceRaw = EntitySource.Fusion.getCode();
        }
    }

    /**
     * Copies the locally kept data of the stored copy of this file into this entity.
     *
     * @return whether a stored copy was found
     */
    public boolean savePreviousLocalData(ContentResolver contentResolver, boolean setTheEntityThumbnail) {
        // Only the columns listed here are read back, so any field of the stored copy not named
        // here stays at its default in fileEntity and is not carried over.
        String[] projection = new String[]{"response_version", COLUMNS.LAST_SYNC, COLUMNS.SHEETS_DOWNLOAD_STATUS_JSON,
                COLUMNS.ACTIVITY_TO_OPEN_FILE, COLUMNS.LOCAL_URI, COLUMNS.LAST_ACCESSED, COLUMNS.NOTIFY_WHEN_READY,
                COLUMNS.MANIFEST_REQUEST_TIME_STAMP, COLUMNS.IS_READY_FOR_OFFLINE, COLUMNS.VERSION_ID, COLUMNS.MODIFIED_MS_AT_DOWNLOAD,
                COLUMNS.VERSION_ID_AT_DOWNLOAD, COLUMNS.IS_OFFLINE_BY_DEMAND, COLUMNS.TRANSLATED_FORMATS, COLUMNS.TRANSLATION_STATUS,
                "local_thumbnail", "thumbnail", "parent", "IS_SYNCING", "upload_status", "SYNCING_TYPE",
                COLUMNS.REQUEST_TRANSLATION_TYPE, COLUMNS.REQUEST_TRANSLATION_RESULT, COLUMNS.REQUEST_TRANSLATION_UPDATE_START_TIME,
                FileEntity.COLUMNS.REQUEST_TRANSLATION_UPDATE_NEXT_CHECK, FileEntity.COLUMNS.REQUEST_TRANSLATION_NOTIFICATION_ID,
                FileEntity.COLUMNS.MESSAGES_RAW, FileEntity.COLUMNS.LOCAL_DOWNLOAD_PATH, FileEntity.COLUMNS.DOWNLOAD_FILE_DATA_RAW,
                FileEntity.COLUMNS.PRE_UPLOAD_FILE_REQUEST, FileEntity.COLUMNS.MIME_TYPE, "actions_json",
                COLUMNS.LAST_MODIFIED
        };

        FileEntity fileEntity = null;
        Cursor cursor = null;
        try {
            // Synchronous query on the calling thread, matched on the table-qualified _id.
            cursor = contentResolver.query(CONTENT_URI, projection, "FileEntity._id = ?",
                    new String[]{this.id}, null);

            if (cursor != null && cursor.moveToFirst()) {
                fileEntity = BaseEntity.createFromCursor(FileEntity.class, cursor);
                if (fileEntity != null) {
                    // These fields are kept only on the device, so the stored values overwrite
                    // whatever this instance holds.
                    this.lastSync = fileEntity.lastSync;
                    this.sheetsJson = fileEntity.sheetsJson;
                    // A value already chosen on this instance wins over the stored one.
                    if (this.activityToOpenFile == null) {
                        this.activityToOpenFile = fileEntity.activityToOpenFile;
                    }
                    this.localLocation = fileEntity.localLocation;
                    this.notifyWhenReady = fileEntity.notifyWhenReady;
                    this.lastAccessed = fileEntity.lastAccessed;
                    this.isReadyForOffline = fileEntity.isReadyForOffline;
                    this.versionIdAtDownload = fileEntity.versionIdAtDownload;
                    this.modifiedMsAtDownload = fileEntity.modifiedMsAtDownload;
                    this.isOfflineByDemand = fileEntity.isOfflineByDemand;
                    this.isSyncing = fileEntity.isSyncing;
                    this.syncingType = fileEntity.syncingType;

                    // From here on, a field still at its default (null, NONE, None or 0) counts as
                    // unset and is filled from the stored copy.
                    if (this.manifestRequestTimeStamp == null) {
                        this.manifestRequestTimeStamp = fileEntity.manifestRequestTimeStamp;
                    }
                    if (this.uploadStatus == UploadStatus.NONE.getStatusCode()) {
                        this.uploadStatus = fileEntity.uploadStatus;
                    }
                    if (this.requestTranslationResult == RequestTranslationResult.None.code) {
                        this.requestTranslationResult = fileEntity.requestTranslationResult;
                    }
                    if (this.requestTranslationType == RequestTranslationType.None.code) {
                        this.requestTranslationType = fileEntity.requestTranslationType;
                    }
                    if (this.translationNotificationId == null) {
                        this.translationNotificationId = fileEntity.translationNotificationId;
                    }
                    if (this.requestTranslationUpdateStatusStartTime == 0) {
                        this.requestTranslationUpdateStatusStartTime = fileEntity.requestTranslationUpdateStatusStartTime;
                    }
                    if (this.requestTranslationUpdateStatusNextCheck == 0) {
                        this.requestTranslationUpdateStatusNextCheck = fileEntity.requestTranslationUpdateStatusNextCheck;
                    }

                    // Formats missing here are taken from storage. When both sides have formats
                    // that differ, the manifest timestamp is reset to 0, including a value copied
                    // above.
                    if (TextUtils.isEmpty(this.translatedFormats) && !TextUtils.isEmpty(fileEntity.translatedFormats)) {
                        this.translatedFormats = fileEntity.translatedFormats;
                    } else if (!TextUtils.isEmpty(fileEntity.translatedFormats) && !TextUtils.isEmpty(this.translatedFormats)
                            && !fileEntity.translatedFormats.equals(this.translatedFormats)) {
                        this.manifestRequestTimeStamp = 0l;
                    }
                    if (TextUtils.isEmpty(this.translatedStatusAsString) && !TextUtils.isEmpty(fileEntity.translatedStatusAsString)) {
                        this.translatedStatusAsString = fileEntity.translatedStatusAsString;
                    }

                    this.lastAccessed = fileEntity.lastAccessed;
                    // The stored remote thumbnail is reused only when the caller asks for it and
                    // this instance has none.
                    if (this.getThumbnail() == null && setTheEntityThumbnail && !TextUtils.isEmpty(fileEntity.getThumbnail())) {
                        this.setThumbnail(fileEntity.getThumbnail());
                    }
                    if (this.localThumbnail == null && !TextUtils.isEmpty(fileEntity.localThumbnail)) {
                        this.localThumbnail = fileEntity.localThumbnail;
                    }

                    // Re-parses so that messages matches the adopted raw string.
                    if (this.messagesRaw == null && !TextUtils.isEmpty(fileEntity.messagesRaw)) {
                        this.messagesRaw = fileEntity.messagesRaw;
                        // reset the messages
                        setMessagesFromRaw();
                    }

                    if (this.parent == null && !TextUtils.isEmpty(fileEntity.parent)) {
                        this.parent = fileEntity.parent;
                    }
                    if (this.localDownloadPath == null && !TextUtils.isEmpty(fileEntity.localDownloadPath)) {
                        this.localDownloadPath = fileEntity.localDownloadPath;
                    }
                    if (this.downloadMetaDataRawString == null && !TextUtils.isEmpty(fileEntity.downloadMetaDataRawString)) {
                        this.downloadMetaDataRawString = fileEntity.downloadMetaDataRawString;
                    }
                    if (this.actionsJson == null && !TextUtils.isEmpty(fileEntity.actionsJson)) {
                        this.actionsJson = fileEntity.actionsJson;
                    }
                    // The stored response version is adopted only for a file that is ready offline
                    // and has no version of its own.
                    if (isReadyForOffline && responseVersion == null) {
                        // fileEntity is ready for offline so this verion is represent the this ready version
                        responseVersion = fileEntity.responseVersion;
                    }
                    // A changed last-modified time drops the copied download path: stored 1000
                    // against 2000 sets it to "". This runs after the copy at 725, so the reset
                    // wins.
                    if (this.getLastModified() != fileEntity.getLastModified()) {
                        removePreviousLocalData();
                    }
                }
            }
        } finally {
            CommonUtils.closeQuietly(cursor);
        }
        // True only when a row was found and an entity could be built from it; otherwise this
        // instance is left unchanged.
        return fileEntity != null;
    }

    /**
     * Sets an empty string rather than null, so a later savePreviousLocalData does not refill the
     * path from storage.
     */
    private void removePreviousLocalData() {
        localDownloadPath = "";
    }

    /**
     * Blocking query for the sheet rows of this file; when there are none, sheetsList keeps its
     * previous value.
     */
    public void setSheets(ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(SheetEntity.CONTENT_URI, null, "file_id =? ",
                new String[]{this.id}, null);
        if (cursor != null && cursor.moveToNext()) {
            ArrayList<SheetEntity> sheets = BaseApiEntitiesList.fillFromCursor(SheetEntity.class, cursor);
            this.sheetsList = new SheetsList(sheets);
        }
        CommonUtils.closeQuietly(cursor);
    }

    /**
     * A null flag reads as false.
     */
    public boolean isPublicLink() {
        return isPublicLink != null && isPublicLink;
    }

    /**
     * The extension is the text after the last dot; a name with no dot uses the whole name, since
     * -1 + 1 gives index 0. "plan.dwfx" gives true, while "plan.DWF" gives false.
     */
    public boolean isMaybeAecFile() {

        final String extension;
        if (!TextUtils.isEmpty(this.name)) {
            int index = this.name.lastIndexOf('.') + 1; // skip the '.'
            extension = this.name.substring(index);
        } else {
            extension = null;
        }

        return (!TextUtils.isEmpty(extension) && (extension.equals(EXT_DWF)
                || extension.equals(EXT_DWFX)));
    }

    /**
     * Starts from the sample-design AEC flag, then adds the four listed extensions: "site.ifc"
     * gives true, while "a.dwf" is left to isMaybeAecFile.
     */
    public boolean isAecFile() {

        boolean isAec = isSampleDesignAEC;

        String extension = null;
        if (!TextUtils.isEmpty(this.name)) {
            int index = this.name.lastIndexOf('.') + 1; // skip the '.'
            extension = this.name.substring(index);
        }

        if (!TextUtils.isEmpty(extension) && (extension.equals(EXT_RVT)
                || extension.equals(EXT_NWD)
                || extension.equals(EXT_DWG)
                || extension.equals(EXT_IFC))) {
            isAec = true;
        }

        return isAec;
    }

    /**
     * Unlike most setters here, this writes the row synchronously on the calling thread.
     */
    public void setNextTranslationCheckTime(ContentResolver contentResolver, long nextCheck) {
        this.requestTranslationUpdateStatusNextCheck = nextCheck;

        ContentValues contentValues = new ContentValues();
        contentValues.put(FileEntity.COLUMNS.REQUEST_TRANSLATION_UPDATE_NEXT_CHECK, requestTranslationUpdateStatusNextCheck);

        contentResolver.update(CONTENT_URI, contentValues, "_id = ? ", new String[]{this.id});
    }

    /**
     * Starts tracking a translation request: the next check is now plus SHORT_CHECK_INTERVAL_MS.
     * The row is always updated by fileId, and fileEntity, when given, is updated in memory too.
     * updateAsync chooses between a handler update and a blocking one.
     */
    public static void setTranslationNotificationType(ContentResolver contentResolver, String fileId, FileEntity fileEntity,
                                                      RequestTranslationType requestTranslationType, boolean setNotificationIdIfNotSet,
                                                      boolean updateAsync) {
        long now = System.currentTimeMillis();
        long nextCheck = now + FileTranslationUpdatesService.SHORT_CHECK_INTERVAL_MS;

        ContentValues contentValues = new ContentValues();
        if (fileEntity != null) {
            fileEntity.requestTranslationType = requestTranslationType.code;
            fileEntity.requestTranslationResult = RequestTranslationResult.InProgress.code;
            fileEntity.requestTranslationUpdateStatusStartTime = now;
            fileEntity.requestTranslationUpdateStatusNextCheck = nextCheck;
        }

        contentValues.put(FileEntity.COLUMNS.REQUEST_TRANSLATION_TYPE, requestTranslationType.code);
        contentValues.put(FileEntity.COLUMNS.REQUEST_TRANSLATION_RESULT, RequestTranslationResult.None.code);
        contentValues.put(FileEntity.COLUMNS.REQUEST_TRANSLATION_UPDATE_START_TIME, now);
        contentValues.put(FileEntity.COLUMNS.REQUEST_TRANSLATION_UPDATE_NEXT_CHECK, nextCheck);

        // With no entity supplied this is false, so asking for an id writes now as a new
        // notification id even if the row already has one.
        boolean hasNotificationId = fileEntity != null &&
                fileEntity.translationNotificationId != null && fileEntity.translationNotificationId != 0;
        if (setNotificationIdIfNotSet && !hasNotificationId) {
            if (fileEntity != null) {
                fileEntity.translationNotificationId = now;
            }
            contentValues.put(FileEntity.COLUMNS.REQUEST_TRANSLATION_NOTIFICATION_ID, now);
        }

        if (updateAsync) {
            FileEntity.updateEntityInAsync(contentResolver, fileId, contentValues);
        } else {
            contentResolver.update(CONTENT_URI, contentValues, "_id = ?", new String[]{fileId});
        }
    }

    /**
     * Records the final or current result both on the optional entity and in the row for fileId.
     */
    public static void setTranslationNotificationResult(ContentResolver contentResolver, String fileId, FileEntity fileEntity,
                                                        RequestTranslationResult requestTranslationUpdateResult, boolean updateAsync) {
        if (fileEntity != null) {
            fileEntity.requestTranslationResult = requestTranslationUpdateResult.code;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(FileEntity.COLUMNS.REQUEST_TRANSLATION_RESULT, requestTranslationUpdateResult.code);

        if (updateAsync) {
            FileEntity.updateEntityInAsync(contentResolver, fileId, contentValues);
        } else {
            contentResolver.update(CONTENT_URI, contentValues, "_id = ?", new String[]{fileId});
        }
    }

    /**
     * Returns 0 when no row matches, the same value as a row whose first fetch was never recorded.
     */
    public static long getFirstManifestFetchTime(ContentResolver contentResolver, String fileId) {
        long firstManifestfetchTime = 0;
        Cursor cursor = contentResolver.query(FileEntity.CONTENT_URI, new String[]{FileEntity.COLUMNS.MANIFEST_REQUEST_FIREST_TIME_STAMP},
                "_id = ? ",
                new String[]{fileId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            firstManifestfetchTime = cursor.getLong(0);
        }

        CommonUtils.closeQuietly(cursor);

        return firstManifestfetchTime;
    }

    /**
     * Replaces only the raw column, synchronously; loaded entities see the change only after they
     * are reloaded or set it themselves.
     */
    public static void updateDownloadData(ContentResolver contentResolver, String fileId, String newDownloadData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FileEntity.COLUMNS.DOWNLOAD_FILE_DATA_RAW, newDownloadData);

        contentResolver.update(CONTENT_URI, contentValues, "_id = ? ", new String[]{fileId});
    }

    /**
     * The read blocks and the write is asynchronous; the write happens only when the stored value
     * is 0, so the first recorded fetch time is kept. A missing row leads to no write.
     */
    public static void setManifestInitialTimeStamp(ContentResolver contentResolver, String fileId, long fetchTime) {
        Cursor cursor = contentResolver.query(FileEntity.CONTENT_URI, new String[]{FileEntity.COLUMNS.MANIFEST_REQUEST_FIREST_TIME_STAMP},
                "_id = ? ",
                new String[]{fileId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            long firstManifestfetchTime = cursor.getLong(0);
            if (firstManifestfetchTime == 0) {
                AsyncQueryHandler queryHandler = new UpdateEntityHandler(contentResolver);
                ContentValues contentValues = new ContentValues();
                contentValues.put(FileEntity.COLUMNS.MANIFEST_REQUEST_FIREST_TIME_STAMP, fetchTime);
                queryHandler.startUpdate(0, null, CONTENT_URI, contentValues, "_id = ? ", new String[]{fileId});
            }
        }
        CommonUtils.closeQuietly(cursor);
    }

    /**
     * Instance form of the asynchronous update, targeting this entity's URI and id.
     */
    public void updateEntityInAsync(ContentResolver contentResolver, ContentValues contentValues) {
        AsyncQueryHandler asyncQueryHandler = new UpdateEntityHandler(contentResolver);
        asyncQueryHandler.startUpdate(-1, null, this.contentUri(), contentValues,
                "_id = ?", new String[]{this.id.toString()});
    }

    /**
     * Action lookups go through the inherited getAction with the matching enum constant.
     */
    @JsonIgnore
    public NovaActions.NovaSingleAction reportFileView() {
        return this.getAction(NovaActions.NovaActionsEnum.addViewFileActivity);
    }

    @Override
    @JsonIgnore
    public NovaActions.NovaSingleAction getDeleteAction() {
        return this.getAction(NovaActions.NovaActionsEnum.deleteFile);
    }

    @JsonIgnore
    public NovaActions.NovaSingleAction getTriggerTranslationAction() {
        return this.getAction(NovaActions.NovaActionsEnum.triggerTranslation);
    }

    /**
     * Falls back to "-" when the size formatter rejects the value with IllegalArgumentException.
     */
    public String readableSize() {
        String result = "-";
        try {
            result = CommonUtils.readableSize(this.sizeInBytes);

        } catch (IllegalArgumentException e) {
        }
        return result;
    }

    /**
     * NONE counts as successful, covering entities that never went through an upload.
     */
    public boolean isSuccessfulStatus() {
        // add here any status that considered as final successful status
        return this.uploadStatus == UploadStatus.COMPLETED.getStatusCode() ||
                this.uploadStatus == UploadStatus.NONE.getStatusCode();
    }

    /**
     * Asynchronous update by id for callers that hold no entity instance.
     */
    public static void updateEntityInAsync(ContentResolver contentResolver, String fileId, ContentValues contentValues) {
        AsyncQueryHandler asyncQueryHandler = new UpdateEntityHandler(contentResolver);
        asyncQueryHandler.startUpdate(-1, null, CONTENT_URI, contentValues,
                "_id = ? ", new String[]{fileId});
    }

    static public FileEntity newUploadFileInstance(String id, String absoluteFilePath, String name, String extenalSite){
        FileEntity fileEntity = new FileEntity();
        fileEntity.id = id;
        fileEntity.externalSite = extenalSite;
        fileEntity.name = name;
        fileEntity.localLocation = absoluteFilePath;
        fileEntity.setThumbnail("file://" + absoluteFilePath);

        long currentTime = System.currentTimeMillis();
        fileEntity.created_ms = currentTime;
        fileEntity.lastModified = new LastModified(currentTime);
        fileEntity.uploadStatus = UploadStatus.PENDING.getStatusCode();
        return fileEntity;
    }

    /**
     * One entry of the list persisted as sheetsJson: a sheet id and its download status code.
     */
    public static class SheetDownloadStatus implements Serializable {
        private static final long serialVersionUID = -3346412157000772757L;
        public String sheetId;
        public int downloadStatus;

        public SheetDownloadStatus(String sheetId, int download_status) {
            super();
            this.sheetId = sheetId;
            this.downloadStatus = download_status;
        }

        public SheetDownloadStatus() {
        }
    }

    /**
     * For each getFileEntity call, exactly one of these two methods is invoked when a listener is
     * given.
     */
    public interface OnQueryComplete {
        void Successful(FileEntity fileEntity);

        void onFileNotFound();
    }

    /**
     * Query helpers over a file's sheets; a null list is treated the same as an empty one.
     */
    public static class SheetsList implements Serializable {

        public ArrayList<SheetEntity> mSheets;

        public SheetsList(ArrayList<SheetEntity> sheets) {
            mSheets = sheets;
        }

        public int getSheetsCount() {
            return isEmpty() ? 0 : mSheets.size();
        }

        private boolean isAnySheetInStatus(TranslationStatus status) {
            if (!isEmpty()) {
                for (SheetEntity sheet : mSheets) {
                    if (sheet.translationStatus != null && sheet.translationStatus.equals(status)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Prefers the first sheet flagged as default, falls back to the first sheet, and returns
         * null only when the list is empty.
         */
        public SheetEntity getDefaultSheet() {
            if (!isEmpty()) {
                for (SheetEntity sheet : mSheets) {
                    if (sheet.isDefault) {
                        return sheet;
                    }
                }
                return mSheets.get(0);
            } else {
                return null;
            }
        }

        /**
         * Viewing depends only on the default sheet; an empty list gives false.
         */
        public boolean isReadyForViewing() {
            SheetEntity defaultSheet = getDefaultSheet();
            return defaultSheet != null && defaultSheet.isTranslationFinished();
        }

        /**
         * An empty list returns false, not a vacuous true.
         */
        public boolean isAllSheetsTranslated() {
            if (!isEmpty()) {
                for (SheetEntity sheet : mSheets) {
                    if (!sheet.isTranslationFinished()) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        /**
         * Compares the status enum directly, while the counting and ready checks use
         * isTranslationFinished.
         */
        public boolean isAnySheetTranslated() {
            return isAnySheetInStatus(TranslationStatus.Finished);
        }

        public boolean isAnySheetInProgress() {
            return isAnySheetInStatus(TranslationStatus.InProgress);
        }

        /**
         * Counts sheets whose translation is finished; empty or null gives 0.
         */
        public int getFinishedSheetsCount() {
            int counter = 0;
            if (!isEmpty()) {
                for (SheetEntity sheet : mSheets) {
                    if (sheet.isTranslationFinished()) {
                        ++counter;
                    }
                }
            }
            return counter;
        }

        public boolean isEmpty() {
            return mSheets == null || mSheets.size() == 0;
        }

        /**
         * Returns a sheet only when the id matches and its translation is finished, otherwise
         * null.
         */
        public SheetEntity getReadySheet(String sheetIdToGet) {
            if (!isEmpty()) {
                for (SheetEntity sheet : mSheets) {
                    if (sheet.id != null && sheet.id.equals(sheetIdToGet) && sheet.isTranslationFinished()) {
                        return sheet;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Everything needed to start an upload later, stored as JSON in pre_upload_file_request;
     * entitySource is read from the "entitySourceCode" key.
     */
    public static class PreUploadFileRequest implements Serializable {
        private static final long serialVersionUID = -9184887482831626521L;
        private String actionsJson;
        public String hubId;
        public String folderId;
        public String filePath;
        public String fileName;
        public StorageEntity.EntitySource entitySource;
        public String externalSite;
        public OpenFileDetails openFileDetails;
        public long dummyId;

        @JsonCreator
        public PreUploadFileRequest(
                @JsonProperty("actionsJson") String actionsJson,
                @JsonProperty("hubId") String hubId,
                @JsonProperty("folderId") String folderId,
                @JsonProperty("filePath") String filePath,
                @JsonProperty("fileName") String fileName,
                @JsonProperty("entitySourceCode") EntitySource entitySource,
                @JsonProperty("externalSite") String externalSite,
                @JsonProperty("openFileDetails") OpenFileDetails openFileDetails,
                @JsonProperty("dummyId") long dummyId) {

            this.actionsJson = actionsJson;
            this.hubId = hubId;
            this.folderId = folderId;
            this.filePath = filePath;
            this.fileName = fileName;
            this.entitySource = entitySource;
            this.externalSite = externalSite;
            this.openFileDetails = openFileDetails;
            this.dummyId = dummyId;
        }

        public String getActionsJson() {
            return actionsJson;
        }

        public String getHubId() {
            return hubId;
        }

        public String getFolderId() {
            return folderId;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public EntitySource getEntitySource() {
            return entitySource;
        }

        public String getExternalSite() {
            return externalSite;
        }

        public OpenFileDetails getOpenFileDetails() {
            return openFileDetails;
        }

        public long getDummyId() {
            return dummyId;
        }

        /**
         * fileName and externalSite are not checked. A request with hub, folder and path set but
         * dummyId 0 is invalid.
         */
        public boolean isRequestValid() {
            return !TextUtils.isEmpty(hubId) && !TextUtils.isEmpty(folderId) && !TextUtils.isEmpty(filePath)
                    && dummyId > 0;
        }
    }
}
