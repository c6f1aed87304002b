/*
 * Works with the UploadFileService it holds. The service's upload time is written on every call,
 * and the service's dummy id and hub id are copied into the entity that gets saved. Of the
 * constructor's arguments, only the service, the local path and the extras are stored, and
 * fileEntity and uploadListener are not assigned here.
 */
package app.storage;

import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.evrinex.sdk.controller.service.content.DownloadFile.OpenFileDetails;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.controller.service.content.UploadFileService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.UploadStatus;
import com.evrinex.sdk.model.responses.FileInfoResponse;

/**
 * Applies a file upload response: sets the local thumbnail, marks the file
 * entity as uploaded and saves it.
 */
public final class FileUploadResultHandler {

    public final UploadFileService uploadService;
    public final String filePath;
    public final Bundle extras;

    public FileEntity fileEntity;
    public NotificationCompat.Builder uploadListener;

    public FileUploadResultHandler(
            UploadFileService service,
            NovaActions.NovaSingleAction action,
            String filePath,
            String parentId,
            boolean overwrite,
            StorageEntity.EntitySource source,
            String folderName,
            String projectId,
            OpenFileDetails fileDetails,
            SyncState syncState,
            Bundle extras) {
        this.uploadService = service;
        this.filePath = filePath;
        this.extras = extras;
    }

    public final boolean applyUploadResult(FileInfoResponse response) {
        long now = System.currentTimeMillis();
        UploadFileService service = this.uploadService;
        // Recorded before the response is checked, so it is updated even when the response is null
        // or unsuccessful.
        service.uploadTime = now;

        if (response != null && response.file_info != null) {
            response.file_info.setThumbnail("file://" + filePath);
        }

        if (response != null && response.isSuccess()) {
            FileEntity fileEntity = response.file_info;
            if (fileEntity != null) {
                fileEntity.uploadStatus = UploadStatus.COMPLETED.getStatusCode();
                fileEntity.translationNotificationId = service.uploadDummyId;
                fileEntity.last_update = System.currentTimeMillis();
                // The refresh flag is read from the extras with a default of false, so extras must
                // be non-null on this path.
                StorageService.saveFileEntity(
                        this.uploadService.getContentResolver(),
                        fileEntity,
                        this.extras.getBoolean("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", false),
                        service.hubId,
                        true
                );
                return true;
            }
        }
        // Reached for a null response, an unsuccessful one, or a successful one without file info.
        return false;
    }
}
