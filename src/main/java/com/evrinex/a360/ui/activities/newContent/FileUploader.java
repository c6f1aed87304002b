/*
 * Starts a file upload to a folder and works out the analytics values for it. uploadFile builds
 * the UploadFileService intent from the hub, the folder and the file. It marks whether the file's
 * extension is in the supported model group and passes the app's translation-check config. Only a
 * successful service result reaches the caller's UploadListener.
 */
package com.evrinex.a360.ui.activities.newContent;

import android.app.Activity;
import android.os.Bundle;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.controller.service.content.DownloadFile.OpenFileDetails;
import com.evrinex.sdk.controller.service.content.UploadFileService;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;

import app.util3.AppUtils;

/**
 * Sends a file to a folder through UploadFileService, as the upload screen does, and names the
 * folder's kind for the upload's analytics.
 */
final class FileUploader {
    static void uploadFile(Activity activity, HubEntity hub, String filePath, String fileName, FolderEntity folder,
                           String accountId, final UploadListener listener) {
        // The upload action and the folder's source and external site all come from the folder.
        // The file opens with MainPageActivity, and the send time goes with the request.
        AppUtils.sendAccessorIntent(activity, UploadFileService.createUploadIntent(activity, folder.getUploadFileAction(),
                hub.id, folder.id, filePath, fileName, folder.entitySource, folder.externalSite,
                new OpenFileDetails(MainPageActivity.class.getName(), "com.evrinex.sdk.model.launch.LaunchData.INTENT_EXTRA_LAUNCH_DATA"),
                System.currentTimeMillis(), FileExtensionUtils.isExtensionInGroup(fileName, null, activity, R.string.supported_model_extensions),
                ((A360Application) activity.getApplication()).getTranslationCheckConfig()), new ServiceCallback() {
            // Failures are dropped here, so the listener hears only of uploads that succeed.
            @Override
            public void onServiceFailure(int errorCode, String errorMessage) {
            }

            @Override
            public void onServiceSuccess(Bundle resultBundle) {
                listener.onUploadComplete();
            }
        });
    }

    static int getAnalyticsTargetResId(FolderEntity folder) {
        // Nitrogen and Buzzsaw folders get their own target value; every other source counts as a
        // project.
        switch (folder.entitySource) {
            case Nitrogen:
                return R.string.analytics_value_target_a360_drive;
            case Buzzsaw:
                return R.string.analytics_value_target_buzzsaw;
            default:
                return R.string.analytics_value_target_project;
        }
    }

    static int getAnalyticsFolderResId(FolderEntity folder) {
        // A folder counts as root only when its parent equals this exact id string; any other
        // parent, including null, counts as a subfolder.
        return "A360_Android_root_storage_ID".equals(folder.parent) ? R.string.analytics_value_folder_root
                : R.string.analytics_value_folder_subfolder;
    }
}
