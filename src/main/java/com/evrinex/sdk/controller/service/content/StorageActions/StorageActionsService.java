/*
 * Runs two one-shot storage actions chosen by the action string: deleting a storage entity on the
 * server and in the local provider, or reporting that a file was viewed. For a delete, the local
 * row is first marked with the delete sync status, the server call follows, and the outcome
 * decides whether the row is restored to the none status or removed along with its search-table
 * entry. A file view looks up the file by id and sends its report action. onCreate must run before
 * performFetch, because it supplies the network client that both actions use. Nothing is cached,
 * so getCacheInfo gives null.
 */
package com.evrinex.sdk.controller.service.content.StorageActions;

import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;

import com.evrinex.helpers.controller.service.CacheInfo;

import app.network3.A360NetworkClient;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.CacheAwareService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.StorageSearchEntity;

/*
 * Performs the delete and report-file-view actions on storage entities.
 */
public class StorageActionsService extends CacheAwareService {

    /**
     * Not used in this implementation.
     */
    public static final int         DEFAULT_ID = 0;

    /**
     * Set in onCreate from the SDK singleton and used for every server call in performFetch.
     */
    public A360NetworkClient apiClient;

    public StorageActionsService() {
        super("StorageActionsService");
    }

    /**
     * Wraps whatever response the chosen action got, or null when neither action matched or the
     * client returned nothing, in a ServiceResult.
     */
    @Override
    public final ServiceResult performFetch(Bundle intentExtras, String actionString) {
        BaseResponse resultValue = null;
        if (actionEqual(R.string.Action_StorageActionsService_deleteFile, actionString)) {

            StorageEntity item = (StorageEntity) intentExtras
                    .getSerializable("StorageActionsService.INTENT_STORAGE_ENTITY");

            // flag for removing the local entry even when the remote delete fails
            boolean deleteRemoveLocalAnyway = intentExtras.getBoolean("StorageActionsService.INTENT_STORAGE_DELETE_REMOVE_LOCAL_ANYWAY",
                    false);

            // mark the entity as pending deletion before calling the server
            ContentValues contentValueDelete = item.setSyncStatus(StorageEntity.SyncType.delete);
            // The row is matched by its _id, and the status is written before the network call, so
            // the provider shows the delete as in progress while the request runs.
            getContentResolver().update(item.contentUri(), contentValueDelete,
                    "_id =? ", new String[] { item.id });
            resultValue = (BaseResponse) apiClient.executeAction(item.getDeleteAction() , BaseResponse.class,
            		apiClient.buildAuthBundle());

            // With the force flag false, a null or unsuccessful response restores the row. For
            // example, forced false and a null response puts the status back to none and keeps the
            // row, while forced true removes the row even after a failure.
            if (!deleteRemoveLocalAnyway && (resultValue == null || !resultValue.isSuccess())) {
                // failed delete, mark as none

                item.setSyncStatus(StorageEntity.SyncType.none);
                // The whole entity is written back, not just the status, so the row again matches
                // the in-memory item.
                getContentResolver().update(item.contentUri(), item.toContentValues(),
                        "_id =? ", new String[] { item.id });

                // delete succeeded or local removal was forced, remove the local entries
            } else {
                // Removes the entity row and then the row with the same id in the search table, so
                // search results do not keep showing a deleted item.
                getContentResolver().delete(item.contentUri(), "_id = ?",
                        new String[] { item.id });
                getContentResolver().delete(StorageSearchEntity.CONTENT_URI, "_id = ?",
                        new String[] { item.id });
            }
        } else if (actionEqual(R.string.Action_StorageActionsService_reportFileView, actionString)) {

            // The file must already be stored locally, because its view-report action is read from
            // the FileEntity row with this id.
            String fileId = intentExtras.getString("StorageActionsService.INTENT_FILE_ID");

            FileEntity fileEntity = BaseEntity.queryEntityById(FileEntity.class, FileEntity.CONTENT_URI,
                    getContentResolver(), fileId);

            resultValue = (BaseResponse) apiClient.executeAction(fileEntity.reportFileView(),
            		BaseResponse.class, apiClient.buildAuthBundle());

            // Only a non-null response is inspected; getErrorToDebug is called on an unsuccessful
            // one, and the response is passed on either way.
            if (resultValue != null && resultValue.isSuccess()) {
                // TODO log
            } else if (resultValue != null) {
                // TODO log error
                resultValue.getErrorToDebug();
            }
        }

        return new ServiceResult(resultValue);
    }

    /**
     * Unused in this implementation
     */
    @Override
    public final CacheInfo getCacheInfo(String action) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        Application app = (Application) this.getApplicationContext();
        // Initialize request factory
        apiClient = SdkAppInfo.getInstance().networkClient;
    }

}
