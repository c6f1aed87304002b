package com.evrinex.sdk.controller.ExternalStorage;

import com.evrinex.helpers.BundleKeys;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.service.account.ExternalLoginService;
import com.evrinex.sdk.model.entities.ExternalStorageEntity;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.LastModified;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Contains logic to assist in handling external storages
 */
public class ExternalStorageHelper {

    /**
     * OnStorageDetailsFound Interface for the callback of data retrieving
     */
    public interface OnStorageDetailsFound {
        /**
         * userStorageDetailsFound - A callback when the storage details found.
         *
         * @param externalStorageEntity user storage details
         */
        void userStorageDetailsFound(ExternalStorageEntity externalStorageEntity);
    }

    /**
     * Server details of a site, parsed from JSON.
     */
    public static class ServerDetails implements Serializable {
        @JsonProperty("site_base_url")
        public String site_base_url;
        @JsonProperty("site_backend_base_url")
        public String site_backend_base_url;
        @JsonProperty("server")
        public String server;
    }

    protected static String TAG = "ExternalStorageHelper";

    /**
     * Create ExternalStorageEntity object holding the siteName, userName,
     * authToken and storageType
     *
     * @param siteName    the name of the site
     * @param userName    the buzzsaw user name
     * @param baseUrl     the buzzsaw auth url
     * @param backendUrl  the external storage specific system backend url
     * @param authToken   the auth token of the external storage
     * @param storageType the type of this storage
     * @return external storage entity
     */
    public static ExternalStorageEntity createExternalStorageEntity(final String siteName, final String userName, final String baseUrl, final String backendUrl, final String authToken, final ExternalLoginService.ExternalStorageType storageType) {
        ExternalStorageEntity externalStorage = new ExternalStorageEntity();
        // hubId is fixed to "ALL" and does not depend on any argument.
        externalStorage.hubId = "ALL";
        externalStorage.siteName = siteName;
        externalStorage.userName = userName;
        externalStorage.baseUrl = baseUrl;
        externalStorage.backendUrl = backendUrl;
        // storageId is hubId, siteName, userName, baseUrl and backendUrl joined with dots. For
        // example, site "s", user "u", base "b" and backend "k" give "ALL.s.u.b.k". A change in
        // any of these fields gives a different storage id.
        externalStorage.storageId = externalStorage.hubId + "." + externalStorage.siteName + "." + externalStorage.userName + "." + externalStorage.baseUrl + "." + externalStorage.backendUrl;
        externalStorage.authToken = authToken;
        // Stores the enum's code rather than the enum itself. storageType must be non-null.
        externalStorage.storageType = storageType.code;
        return externalStorage;
    }

    /**
     * @param siteName      The external storage folder (Site Name)
     * @param id            External Site Folder ID
     * @param actionsJson   actions(links) of given external site
     * @param lastModifyStr Latest Modification timestamp
     * @return The created Folder Entity
     */
    public static FolderEntity createExternalStorageFolder(final String siteName, final String id, final String actionsJson, final long lastModifyStr) {
        FolderEntity folderEntity = new FolderEntity();
        folderEntity.hubId = "ALL";
        // id is derived through BundleKeys.makeId, while externalSite keeps the raw site id.
        // deleteSite and isForceLoginBuzzsawNeeded match on externalSite, not on id.
        folderEntity.id = BundleKeys.concat(id, "*bu_0");
        folderEntity.name = siteName;
        // The last parameter is a long timestamp. It is boxed here for LastModified.
        folderEntity.lastModified = new LastModified(Long.valueOf(lastModifyStr));
        // Every external site folder gets the same fixed parent id.
        folderEntity.parent = "A360_Android_root_storage_ID";
        folderEntity.storage_type = String.valueOf(0);
        folderEntity.entitySource = StorageEntity.EntitySource.Buzzsaw;
        // Must run after entitySource is assigned, because the raw code is read from it.
        folderEntity.entitySourceRaw = folderEntity.entitySource.getCode();
        folderEntity.actionsJson = actionsJson;
        // externalSite must stay the raw id, because file, folder and storage rows are looked up
        // by this value.
        folderEntity.externalSite = id;
        return folderEntity;
    }

    /**
     * @param contentResolver local contentResolver
     * @param externalSite    External Storage site to delete
     */
    public static void deleteSite(final ContentResolver contentResolver, final String externalSite) {
        //delete all the files associated with the externalSite
        contentResolver.delete(FileEntity.CONTENT_URI, "external_site = ? ", new String[]{externalSite});
        //delete all folders associated with the site
        contentResolver.delete(FolderEntity.CONTENT_URI, "external_site = ? ", new String[]{externalSite});
        //delete the external storage record
        contentResolver.delete(ExternalStorageEntity.CONTENT_URI, "EXTERNAL_STORAGE_ID = ? ", new String[]{externalSite});
    }

    /**
     * Helper - returns the external storage current authorization token
     *
     * @param contentResolver Used for content provider request
     * @param storageId The external storage's id
     * @return Authentication token
     */
    public static String getExternalStorageAuthToken(final ContentResolver contentResolver, final String storageId) {
        // A null id returns null without querying. An empty id also ends as null, because
        // getExternalStorageDetails rejects it.
        if (storageId == null) {
            return null;
        }
        String authToken = null;
        ExternalStorageEntity externalStorageEntity = getExternalStorageDetails(contentResolver, storageId);
        if (externalStorageEntity != null) {
            authToken = externalStorageEntity.authToken;
        }
        return authToken;
    }

    /**
     * Helper - returns the external storage details
     *
     * @param contentResolver Used for content provider request
     * @param storageId The external storage's id
     * @return The details on the external storage
     */
    public static ExternalStorageEntity getExternalStorageDetails(final ContentResolver contentResolver, final String storageId) {
        // A null or empty id returns null without touching the content resolver.
        if (TextUtils.isEmpty(storageId)) {
            return null;
        }
        ExternalStorageEntity externalStorageEntity = null;
        final Uri storageUri = ExternalStorageEntity.CONTENT_URI;
        String where = "EXTERNAL_STORAGE_ID = ? ";
        final String[] whereArgs = new String[]{storageId};
        final String order = null;

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(storageUri, null, where, whereArgs, order);
            if (null != cursor) {
                // Only the first matching row is turned into an entity. Any further rows are
                // ignored.
                if (cursor.moveToFirst()) {
                    externalStorageEntity = BaseEntity.createFromCursor(ExternalStorageEntity.class, cursor);
                }
            }
        } finally {
            // Runs even if createFromCursor throws, so the cursor is always closed.
            if (null != cursor) {
                cursor.close();
            }
        }
        return externalStorageEntity;
    }

    /**
     * Allows us to get the external storage details asynchronously.
     *
     * @param cr used for data provider calls
     * @param storageId The external storage's id
     * @param listener callback which will receive the data when finished.
     */
    public static void getExternalStorageDetailsAsync(ContentResolver cr, final String storageId, final OnStorageDetailsFound listener) {
        // A new handler is made per call. AsyncQueryHandler delivers onQueryComplete on the thread
        // that created it, so that thread needs a Looper.
        AsyncQueryHandler mAsyncQueryHandler = new AsyncQueryHandler(cr) {
            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // The listener is called exactly once. It receives null when there is no cursor or
                // no row.
                try {
                    if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                        ExternalStorageEntity userStorageDetails = BaseEntity.createFromCursor(ExternalStorageEntity.class, cursor);
                        listener.userStorageDetailsFound(userStorageDetails);
                    } else {
                        listener.userStorageDetailsFound(null);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };
        // Unlike getExternalStorageDetails, a null or empty storageId is not rejected here. The
        // query still runs. Token and cookie are not read by onQueryComplete.
        mAsyncQueryHandler.startQuery(-1, null, ExternalStorageEntity.CONTENT_URI, null, "EXTERNAL_STORAGE_ID = ? ", new String[]{storageId}, null);
    }

    /**
     * isForceLoginBuzzsawNeeded handle flow if external storage files open is needed
     *
     * @param parentFolder    parent folder to check if it is 'folderList' action exist
     * @param contentResolver used for content provider request
     * @return the external storage details if a login is needed, otherwise null
     */
    public static ExternalStorageEntity isForceLoginBuzzsawNeeded(final FolderEntity parentFolder, final ContentResolver contentResolver) {
        ExternalStorageEntity externalEntity = null;
        //force login to buzzsaw only for a Buzzsaw folder without a 'folderList' action
        if ((StorageEntity.EntitySource.Buzzsaw.equals(parentFolder.entitySource)) && (parentFolder.getAction(NovaActions.NovaActionsEnum.folderList) == null)) {
            externalEntity = getExternalStorageDetails(contentResolver, parentFolder.externalSite);
        }
        return externalEntity;
    }
}
