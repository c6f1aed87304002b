/*
 * Restarts a failed upload once the file row query from RetryUploadClickListener completes. It
 * rebuilds the FileEntity from the first row and checks its stored pre-upload request. If the
 * request is valid, it marks the row pending and sends an upload intent built from that request.
 * If not, it shows a failure toast. When the cursor is empty, nothing happens apart from closing
 * the cursor.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import app.storage.SyncState;
import app.util3.AppUtils;
import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.service.content.UploadFileService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.UploadStatus;

public final class RetryUploadQueryHandler extends AsyncQueryHandler {

    /**
     * The originating listener supplies both the context and the entity id that is used for the
     * status update.
     */
    public final RetryUploadClickListener source;

    public RetryUploadQueryHandler(RetryUploadClickListener retryUploadClickListener, ContentResolver contentResolver) {
        super(contentResolver);
        this.source = retryUploadClickListener;
    }

    @Override
    public final void onQueryComplete(int queryToken, Object cookie, Cursor cursor) {
        RetryUploadClickListener retryUploadClickListener = this.source;
        Context applicationContext = retryUploadClickListener.context;

        // moveToFirst returns false for an empty result, so a missing row is ignored silently.
        if (cursor != null && cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            // The pending status is prepared here and only written once the stored request
            // proves usable.
            values.put("upload_status", Integer.valueOf(UploadStatus.PENDING.getStatusCode()));

            // The cursor is positioned on the first row, so the entity is built from that row.
            final FileEntity file = BaseEntity.createFromCursor(FileEntity.class, cursor);
            // Retry failed upload
            final FileEntity.PreUploadFileRequest req = file.preUploadFileRequest;

            // A null or invalid request skips both the status update and the intent.
            if (req != null && req.isRequestValid()) {
                // The status update runs on a separate handler and is not awaited, so the intent
                // below is sent before the row is known to be updated.
                new FileAsyncQueryHandler(applicationContext.getContentResolver()).startUpdate(0, null, FileEntity.CONTENT_URI, values, "_id =? ", new String[]{retryUploadClickListener.entity.id});
                final A360Application app = (A360Application) applicationContext.getApplicationContext();
                SyncState syncState = app.getTranslationCheckConfig();
                Intent intent = new Intent(BroadcastingService.getAction(applicationContext, R.string.Action_UploadFileService_uploadFileRequest, UploadFileService.class));
                intent.putExtra(UploadFileService.EXTRA_HUB_ID, req.getHubId());
                // Parses the stored actions JSON and extracts only the uploadFile action for the
                // service.
                intent.putExtra(UploadFileService.EXTRA_UPLOAD_FILE_ACTION, new NovaActions(req.getActionsJson()).getActionByActionName(NovaActions.NovaActionsEnum.uploadFile));
                intent.putExtra(UploadFileService.EXTRA_PARENT_FOLDER_ID, req.getFolderId());
                intent.putExtra(UploadFileService.EXTRA_FILE_PATH, req.getFilePath());
                intent.putExtra(UploadFileService.EXTRA_FILE_NAME, req.getFileName());
                intent.putExtra(UploadFileService.EXTRA_ENTITY_SOURCE, req.getEntitySource());
                intent.putExtra(UploadFileService.EXTRA_EXTERNAL_SITE, req.getExternalSite());
                intent.putExtra(UploadFileService.EXTRA_OPEN_FILE_DETAILS, req.getOpenFileDetails());
                intent.putExtra(UploadFileService.EXTRA_UPLOAD_DUMMY_ID, req.getDummyId());
                // The SyncState from the application is passed under the translation metadata
                // extra.
                intent.putExtra(UploadFileService.EXTRA_TRANSLATION_META_DATA, syncState);
                // The intent's action string comes from BroadcastingService.getAction for the
                // uploadFileRequest action resource and UploadFileService.
                AppUtils.sendAccessorIntent(applicationContext, intent, null);
            } else {
                Toast.makeText(applicationContext, R.string.upload_file_retry_failed, Toast.LENGTH_LONG).show();
            }
        }
        // The cursor is closed whether or not it had a row.
        if (cursor != null) {
            cursor.close();
        }
    }

}
