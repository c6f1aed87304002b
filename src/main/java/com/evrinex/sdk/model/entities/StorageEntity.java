/*
 * Models a stored item (folder, file or project) that Jackson reads from server JSON and that is
 * also saved as a content-provider row through its @DbBinder fields. Nested JSON for owner,
 * last_modified and actions is kept as raw text columns. The typed views of that text
 * (ownerEntity, lastModified and the cached action set) are rebuilt either in the Jackson setters
 * or, after a row is loaded, in OnInitiatingFromCursor. Action lookups parse actionsJson lazily on
 * first use, and getParentFolderName queries the same table asynchronously for the name of the
 * parent row.
 */
package com.evrinex.sdk.model.entities;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbIndex;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.content_provider.db.MainDb;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

/**
 * Jackson picks the concrete subclass from the JSON "type" property: "0" gives FolderEntity, "1"
 * FileEntity and "2" StorageProjectEntity, while a payload with no type property is read as
 * FileEntity.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = FileEntity.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = FileEntity.class, name = "1"),
        @JsonSubTypes.Type(value = FolderEntity.class, name = "0"),
        @JsonSubTypes.Type(value = StorageProjectEntity.class, name = "2"),
})
public abstract class StorageEntity extends BaseCommonEntity implements Serializable {
    // Storage type codes 0, 1 and 2 match the type ids used for subtype selection above; -1 has no
    // subtype mapping here.
    public static final int STORAGE_TYPE_WIKI = -1;
    public static final int STORAGE_TYPE_FOLDER = 0;
    public static final int STORAGE_TYPE_FILE = 1;
    public static final int STORAGE_TYPE_PROJECT = 2;
    public static final String ACTIONS = "actions";

    private static final long serialVersionUID = -8799231639525346990L;

    @DbBinder(dbName = "storage_type")
    public String storage_type;

    @DbBinder(dbName = "created_ms")
    public Long created_ms;

    @DbBinder(dbName = "parent")
    @DbIndex
    public String parent;

    @DbBinder(dbName = "local_thumbnail")
    @JsonIgnore
    public String localThumbnail;

    // Raw owner JSON text as stored in the owner column; setOwner fills it and it is parsed into
    // ownerEntity.
    @DbBinder(dbName = "owner")
    @JsonIgnore
    public String ownerRaw;

    @DbBinder(dbName = "owner_id")
    @JsonIgnore
    public String ownerId;

    // Raw last_modified JSON text; setLastModifiedRaw fills it and it is parsed into lastModified.
    @DbBinder(dbName = "last_modified")
    @JsonIgnore
    public String lastModifiedRaw;

    @DbBinder(dbName = "size_in_bytes")
    @JsonProperty(value = "size_in_bytes")
    public int sizeInBytes;

    @DbBinder(dbName = COLUMNS.ROOT_FOLDER_ID)
    @DbIndex
    @JsonProperty(value = COLUMNS.ROOT_FOLDER_ID)
    public String rootFolderId;

    @DbBinder(dbName = COLUMNS.COMMUNITY_TYPE)
    @JsonProperty(value = COLUMNS.COMMUNITY_TYPE)
    public Integer communityTypeRaw;

    @DbBinder(dbName = COLUMNS.ENTITY_SOURCE)
    @JsonProperty(value = COLUMNS.ENTITY_SOURCE)
    public Integer entitySourceRaw = null;

    // Defaults to the current schema version, so a newly built entity is not reported by
    // isOldServerVersion; rows read back may carry an older value.
    @DbBinder(dbName = COLUMNS.RESPONSE_VERSION)
    @JsonIgnore
    public Integer responseVersion = MainDb.currentVersion.value;

    @Deprecated
    @DbBinder(dbName = COLUMNS.IS_SYNCING)
    @JsonIgnore
    public boolean isSyncing;

    // Holds a SyncType code; setSyncStatus keeps it consistent with isSyncing.
    @DbBinder(dbName = COLUMNS.SYNCING_TYPE)
    @JsonIgnore
    public Integer syncingType = SyncType.none.code;

    // Raw actions JSON written by setActions and parsed by getAction.
    @DbBinder(dbName = COLUMNS.ACTIONS_JSON)
    @JsonIgnore
    public String actionsJson;

    @DbBinder(dbName = COLUMNS.UPLOAD_STATUS)
    @JsonIgnore
    public Integer uploadStatus = UploadStatus.NONE.getStatusCode();

    @DbBinder(dbName = COLUMNS.EXTERNAL_SITE)
    @JsonIgnore
    public String externalSite = null;

    // Display limit for getLimitedLengthFileName, of which six characters are kept for the end of
    // the name.
    private static int MAX_NAME_LENGTH_DISPLAY_LIMIT = 20;

    // Parsed action set, built from actionsJson on the first getAction call and reused on later
    // calls.
    protected NovaActions mNovaActions;

    public static final String ROOT_STORAGE_ID_STRING = "A360_Android_root_storage_ID";
    public static final String DUMMY_PUBLIC_HUB_ID = "DUMMY_PUBLIC_HUB_ID";

    // Not bound to JSON or to a column; derived from ownerRaw.
    @JsonIgnore
    public UserInfoEntity ownerEntity;

    // Not bound to JSON or to a column; derived from lastModifiedRaw.
    @JsonIgnore
    public LastModified lastModified;

    @JsonIgnore
    public EntitySource entitySource = null;

    @JsonIgnore
    public long expirationDateForEntitySource = 0;


    @SuppressWarnings("unused")
    private static final String TAG = "StorageEntity";

    //region Action getters

    public NovaActions.NovaSingleAction getAction(NovaActions.NovaActionsEnum action) {
        // Parses action property data by default.
        return getAction(action, true);
    }

    /**
     * Get action by action type
     */
    public NovaActions.NovaSingleAction getAction(NovaActions.NovaActionsEnum action, boolean parsePropertyData) {
        if (mNovaActions == null) {
            mNovaActions = new NovaActions(actionsJson);
        }
        return mNovaActions.getActionByActionName(action, parsePropertyData);
    }

    /**
     * Returns the delete action of the entity; null here, subclasses may override.
     */
    public NovaActions.NovaSingleAction getDeleteAction() {
        return null;
    }

    //endregion

    //region Get methods from entity fields
    public boolean canDelete() {
        NovaActions.NovaSingleAction delteAction = this.getDeleteAction();
        return delteAction != null;
    }

    public boolean isInRootFolder() {
        return StorageEntity.ROOT_STORAGE_ID_STRING.equals(parent);
    }

    public boolean canInviteToProject() {
        // Only the presence of the action matters here, so parsing of its property data is
        // skipped.
        NovaActions.NovaSingleAction inviteToProjectAction = getAction(NovaActions.NovaActionsEnum.inviteToProject, false);
        return inviteToProjectAction != null;
    }

    public boolean canSharePublicLink() {
        // A null entitySource gives false.
        return EntitySource.Qontext.equals(entitySource) || EntitySource.Fusion.equals(entitySource);
    }

    //endregion

    //region Entity Source getter

    public boolean isNitrogen() {
        return EntitySource.Nitrogen.equals(entitySource);
    }

    public boolean isQontext() {
        return EntitySource.Qontext.equals(entitySource);
    }

    public boolean isFusion() {
        return EntitySource.Fusion.equals(entitySource);
    }

    public boolean isBuzzsaw() {
        return EntitySource.Buzzsaw.equals(entitySource);
    }

    public boolean isBuzzsawMainSite() {
        // Checks only that the parent is the root placeholder id and that an external site is set;
        // entitySource is not consulted.
        return parent != null && parent.equals(ROOT_STORAGE_ID_STRING) && externalSite != null;
    }

    //endregion

    /**
     * Check if old server version
     */
    public boolean isOldServerVersion() {
        // Null or 0 count as unknown and give false. For example, with a current version of 5, a
        // stored 4 gives true, while a stored 5 or 0 gives false.
        return (responseVersion != null
                && responseVersion != 0
                && !MainDb.currentVersion.value.equals(responseVersion));
    }

    @JsonSetter(COLUMNS.LAST_MODIFIED)
    public void setLastModifiedRaw(JsonNode val) {
        // A null node leaves both the raw and the parsed fields unchanged.
        if (val != null) {
            // The node is turned back into JSON text so it can be stored in the last_modified
            // column and parsed again after a cursor load.
            lastModifiedRaw = val.toString();
            setLastModified();
        }
    }

    private void setLastModified() {
        this.lastModified = (LastModified) CommonUtils.fromJson(lastModifiedRaw, LastModified.class);
    }

    @JsonSetter(COLUMNS.OWNER)
    public void setOwner(JsonNode val) {
        if (val != null) {
            // Stored as text for the owner column, then parsed into ownerEntity.
            ownerRaw = val.toString();
            setOwnerEntity();
        }
    }
    private void setOwnerEntity() {
        ownerEntity = (UserInfoEntity) CommonUtils.fromJson(ownerRaw, UserInfoEntity.class);
    }

    @JsonSetter(ACTIONS)
    public void setActions(JsonNode val) {
        actionsJson = val.toString();
    }

    @Override
    public void OnInitiatingFromCursor() {
        super.OnInitiatingFromCursor();
        // lastModified and ownerEntity have no columns of their own, so they are rebuilt from the
        // raw JSON text that was just loaded.
        setLastModified();
        setOwnerEntity();
    }

    //region Time getters

    public long getLastModified() {
        // Returns 0 when there is no parsed timestamp, which callers treat as unknown.
        return this.lastModified != null && this.lastModified.modified_ms != null ? this.lastModified.modified_ms : 0;
    }

    public long getDeltaFromLastModified(long cTime) {
        // Worked example: with a last-modified time of 1000, cTime 4000 gives 3000, cTime 0
        // measures against the current clock, and cTime 500 is clamped to 0.
        if (getLastModified() == 0) {
            return 0;
        }
        if (cTime == 0) {
            cTime = System.currentTimeMillis();
        }
        long diff = cTime - getLastModified();
        if (diff < 0) {
            diff = 0; // the case where now < prev, can happen when client local time is off or when server times are not 100% in sync)
        }

        return diff;
    }

    //endregion

    //region Sync

    public ContentValues setSyncStatus(SyncType syncType) {
        // Updates the in-memory fields and returns the matching column values for the caller to
        // write. For example, rename gives SYNCING_TYPE 2 and IS_SYNCING true, while none gives 0
        // and false.
        syncingType = syncType.code;
        isSyncing = (syncType != SyncType.none);
        ContentValues con = new ContentValues();
        con.put(COLUMNS.SYNCING_TYPE, syncingType);
        con.put(COLUMNS.IS_SYNCING, isSyncing);
        return con;
    }

    public enum SyncType {
        none(0),
        delete(1),
        rename(2),
        move(3),
        copy(4);

        public final int code;

        SyncType(int code) {
            this.code = code;
        }
    }

    //endregion

    public String getLimitedLengthFileName() {
        // Worked example: a 25-character name keeps its first 14 characters, then "...", then its
        // last 6, giving 23 characters. Names of 20 characters or fewer, and empty or null names,
        // are returned unchanged.
        if (TextUtils.isEmpty(name) || name.length() <= MAX_NAME_LENGTH_DISPLAY_LIMIT) {
            return name;
        } else {
            String beginning = name.substring(0, MAX_NAME_LENGTH_DISPLAY_LIMIT - 6);
            String end = name.substring(name.length() - 6);
            return beginning + "..." + end;
        }
    }

    // TABLE_NAME is a compile-time constant, so its later declaration does not affect this
    // initializer.
    public static final Uri CONTENT_URI = formUri(StorageEntity.TABLE_NAME, BaseHubEntity.AUTHORITY);

    public static final String TABLE_NAME = "StorageEntity";

    // IS_SYNCING and SYNCING_TYPE are upper-case unlike the other names, so queries should use
    // these constants rather than literal strings.
    public static class COLUMNS extends BaseCommonEntity.COLUMNS {
        public static final String STORAGE_TYPE = "storage_type";
        public static final String CREATED_MS = "created_ms";
        public static final String PARENT = "parent";
        public static final String LOCAL_THUMBNAIL = "local_thumbnail";
        public static final String OWNER = "owner";
        public static final String OWNER_ID = "owner_id";
        public static final String LAST_MODIFIED = "last_modified";
        public static final String SIZE_IN_BYTES = "size_in_bytes";
        public static final String ROOT_FOLDER_ID = "root_folder_id";
        public static final String RESPONSE_VERSION = "response_version";
        public static final String IS_SYNCING = "IS_SYNCING";
        public static final String SYNCING_TYPE = "SYNCING_TYPE";
        public static final String ACTIONS_JSON = "actions_json";
        public static final String COMMUNITY_TYPE = "community_type";
        public static final String UPLOAD_STATUS = "upload_status";
        public static final String ENTITY_SOURCE = "entity_source";
        public static final String EXTERNAL_SITE = "external_site";
    }

    // Looks up the row whose _id matches this entity's parent and reports its name through
    // notifier. The query runs asynchronously, so the result arrives in the callback, not on
    // return.
    public void getParentFolderName(ContentResolver contentResolver, final OnQueryReady notifier) {
        final String COLUMNS[] = {"name"};
        AsyncQueryHandler queryHandler = new AsyncQueryHandler(contentResolver) {
            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (notifier != null) {
                    // Any missing cursor or empty result is reported as not found.
                    if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                        // A FolderEntity is built from the cursor only to read its name, the
                        // single projected column.
                        notifier.onParentFolderEntityReady(BaseEntity.createFromCursor(FolderEntity.class, cursor).name);
                    } else {
                        notifier.onParentFolderEntityNotFound();
                    }
                }
                // The cursor is closed even when no notifier was given.
                if (cursor != null) {
                    cursor.close();
                }
            }
        };

        // The token and cookie are not read by the callback; the selection argument is this
        // entity's parent id.
        queryHandler.startQuery(
                -1,
                null,
                StorageEntity.CONTENT_URI,
                COLUMNS,
                "_id LIKE ?",
                new String[]{this.parent},
                null
        );
    }

    public interface OnQueryReady {
        void onParentFolderEntityNotFound();

        void onParentFolderEntityReady(String parentFolderName);
    }

    public enum EntitySource {
        Nitrogen(0),
        Qontext(1),
        Fusion(2),
        Buzzsaw(3),
        PublicViewer(4);

        private int code;

        EntitySource(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Linear scan over the constants; an unknown code such as 7 returns null, while 3 returns
         * Buzzsaw.
         */
        public static EntitySource findByCode(int code) {
            for (EntitySource e : EntitySource.values()) {
                if (e.getCode() == code) {
                    return e;
                }
            }
            return null;
        }
    }
}
