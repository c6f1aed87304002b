/*
 * A storage entity stored in the FolderEntity table, whose type is set to 0 on construction. After
 * loading from a cursor it derives entitySource from its raw code. Its actions are looked up by
 * name through getAction. Static and instance helpers read folder rows through a ContentResolver.
 * getDriveFolder finds the root drive folder. savePreviousLocalData copies parent, sync state and
 * upload status from the stored row of the same id onto this instance.
 */
package com.evrinex.sdk.model.entities;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;

import java.io.Serializable;

public class FolderEntity extends StorageEntity implements Serializable {
    private static final long serialVersionUID = 5283779038742126629L;
    public static final String TABLE_NAME = "FolderEntity";
    public static final Uri CONTENT_URI = BaseEntity.formUri(TABLE_NAME, BaseHubEntity.AUTHORITY);


    public FolderEntity() {
        type = 0;
    }

    @Override
    public void OnInitiatingFromCursor() {
        super.OnInitiatingFromCursor();
        // Runs after the superclass load so entitySourceRaw is already filled; a null raw code
        // leaves entitySource unchanged.
        setEntityFields();
    }

    @Override
    public NovaActions.NovaSingleAction getDeleteAction() {
        return getAction(NovaActions.NovaActionsEnum.deleteFolder);
    }

    public boolean isFolderLevelProject() {
        return communityTypeRaw.intValue() == ProjectEntity.CommunityType.FolderLevel.getCode();
    }

    public void setEntityFields() {
        if (entitySourceRaw != null) {
            entitySource = EntitySource.findByCode(entitySourceRaw);
        }
    }

    public NovaActions.NovaSingleAction getUploadFileAction() {
        return getAction(NovaActions.NovaActionsEnum.uploadFile);
    }

    public boolean canInviteToFolder() {
        // True when the lookup returns an action; the extra false argument is passed to getAction
        // as given.
        return getAction(NovaActions.NovaActionsEnum.inviteToFolder, false) != null;
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }


    public static FolderEntity getDriveFolder(ContentResolver contentResolver) {
        FolderEntity folder = null;
        Cursor cursor = null;
        try {
            // Matches rows whose entity_source is the Nitrogen code and whose parent is the root
            // storage id; only the first match is used, and null is returned when none exists.
            cursor = contentResolver.query(FolderEntity.CONTENT_URI, null, "entity_source =? and parent =? ", new String[]{String.valueOf(EntitySource.Nitrogen.getCode()), "A360_Android_root_storage_ID"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                folder = BaseEntity.createFromCursor(FolderEntity.class, cursor);
            }
        } finally {
            CommonUtils.closeQuietly(cursor);
        }
        return folder;
    }

    public boolean savePreviousLocalData(ContentResolver contentResolver) {
        String[] columns = new String[]{"parent", "IS_SYNCING", "SYNCING_TYPE", "upload_status"};
        Cursor cursor = null;
        FolderEntity prevFolder = null;
        try {
            // Only four columns are read, so prevFolder holds just those fields.
            cursor = contentResolver.query(FolderEntity.CONTENT_URI, columns, "FolderEntity._id = ?", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                prevFolder = BaseEntity.createFromCursor(FolderEntity.class, cursor);
            }
        } finally {
            CommonUtils.closeQuietly(cursor);
        }
        if (prevFolder != null) {
            // A parent already set on this instance is kept; the stored one fills in only when
            // this one is null and the stored one is non-empty.
            if (parent == null && !TextUtils.isEmpty(prevFolder.parent)) {
                parent = prevFolder.parent;
            }

            // Unlike parent, these three are always overwritten by the stored values, including
            // null ones.
            isSyncing = prevFolder.isSyncing;
            syncingType = prevFolder.syncingType;
            uploadStatus = prevFolder.uploadStatus;
        }
        // True exactly when a stored row with this id was found.
        return prevFolder != null;
    }

    public static class QueryFolderById extends QueryEntityById<FolderEntity> {
        protected String TAG = "QueryFolderById";

        public QueryFolderById(ContentResolver contentResolver, QueryEntityByIdListener pqueryEntityByIdListener) {
            super(contentResolver, pqueryEntityByIdListener);
        }

        @Override
        public Class<FolderEntity> getEntityClass() {
            return FolderEntity.class;
        }

        @Override
        public void startQuery(String id) {
            // Queries StorageEntity.CONTENT_URI by _id, while results are built as FolderEntity
            // through getEntityClass.
            startQuery(QUERY_ENTITY_BY_ID_TOKEN, null, StorageEntity.CONTENT_URI,
                    null,
                    "_id =? ", new String[]{id},
                    null);
        }
    }

    public static class COLUMNS extends StorageEntity.COLUMNS {
    }
}
