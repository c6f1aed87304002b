/*
 * Reports the outcome of a file upload started from the upload activity. On success it dispatches
 * a create-content event, a create-upload event carrying entry point, target, folder and
 * extension, and then a timing event. The three-argument failure either shows a file-too-big toast
 * or dispatches the timing event with failure status, while the two-argument failure only shows a
 * toast. Target and root-versus-subfolder labels come from the destination folder, and every event
 * key and value is a string resource resolved through the activity.
 */
package app.upload;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.analytics.AnalyticsDispatcher;

import com.evrinex.a360.ui.activities.newContent.NewContentUploadFileActivity;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceFailureCallback;
import com.evrinex.sdk.controller.service.content.UploadFileService;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;

import androidx.collection.ArrayMap;

public final class UploadAnalyticsCallback implements ServiceFailureCallback {

    /**
     * The activity serves both as context for dispatch and toasts and as the source of every
     * string resource.
     */
    public final NewContentUploadFileActivity activity;
    public final UploadEntryPoint entryPoint;
    public final FolderEntity folder;
    public final String fileName;
    public final long fileSize;
    public final String filePath;

    public UploadAnalyticsCallback(NewContentUploadFileActivity activity, UploadEntryPoint entryPoint,
                                   FolderEntity folder, String fileName, long fileSize,
                                   String filePath) {
        this.activity = activity;
        this.entryPoint = entryPoint;
        this.folder = folder;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
    }

    @Override
    public void onServiceSuccess(final Bundle data) {
        // First Dispatch "create content" event
        final ArrayMap<String, String> createParams = new ArrayMap<>(0);
        createParams.put(activity.getString(R.string.analytics_key_type), activity.getString(R.string.analytics_value_type_file));
        createParams.put(activity.getString(R.string.analytics_key_source),
                activity.getString(R.string.analytics_value_source_external));
        AnalyticsDispatcher.dispatchEvent(activity, 1,
                activity.getString(R.string.analytics_event_name_create_content), createParams);

        // Dispatch "create upload event"
        final ArrayMap<String, String> params = new ArrayMap<>(0);
        params.put(activity.getString(R.string.analytics_key_source), activity.getString(entryPoint.sourceLabelRes));
        params.put(activity.getString(R.string.analytics_key_other_app), activity.getString(entryPoint.otherAppLabelRes));
        final int targetRes;
        // Nitrogen and Buzzsaw sources get their own target labels; any other entity source is
        // reported as a project.
        switch (folder.entitySource) {
            case Nitrogen:
                targetRes = R.string.analytics_value_target_a360_drive;
                break;
            case Buzzsaw:
                targetRes = R.string.analytics_value_target_buzzsaw;
                break;
            default:
                targetRes = R.string.analytics_value_target_project;
                break;
        }
        params.put(activity.getString(R.string.analytics_key_target), activity.getString(targetRes));
        // Root is detected only by the parent id equalling the literal root storage id; any other
        // parent, null included, counts as a subfolder.
        params.put(activity.getString(R.string.analytics_key_folder), activity.getString(
                "A360_Android_root_storage_ID".equals(folder.parent) ? R.string.analytics_value_folder_root
                        : R.string.analytics_value_folder_subfolder));
        final String extension = activity.getString(R.string.analytics_value_extension_na);
        // The extension here comes from fileName, upper-cased; an empty one falls back to the
        // extension_na resource.
        final String ext = !TextUtils.isEmpty(FileExtensionUtils.getFileExt(fileName, null).toUpperCase()) ? FileExtensionUtils.getFileExt(fileName, null).toUpperCase() : extension;
        params.put(activity.getString(R.string.analytics_key_extension), ext);
        AnalyticsDispatcher.dispatchEvent(activity, 1,
                activity.getString(R.string.analytics_event_name_create_upload), params);

        // Success passes error code 0, so the status keeps the success label.
        trackUploadTime(R.string.analytics_value_status_success, 0, data);
    }

    @Override
    public void onServiceFailure(final int statusCode, final String message, final Bundle data) {
        // data must be non-null here; a size error shows the limit read from the bundle and
        // dispatches no analytics.
        if(data.containsKey(UploadFileService.EXTRA_UPLOAD_SIZE_ERROR)) {
            Toast.makeText(activity, 
                    activity.getResources().getString(R.string.upload_file_too_big_err, "" + data.getLong(UploadFileService.EXTRA_UPLOAD_SIZE_ERROR)), 
                    Toast.LENGTH_LONG).show();
        } else {
            trackUploadTime(R.string.analytics_value_status_failure, statusCode, data);
        }
    }

    @Override
    public void onServiceFailure(final int statusCode, final String message) {
        // This overload dispatches no analytics.
        Toast.makeText(activity, R.string.uploads_status_failed, Toast.LENGTH_SHORT).show();
    }

    public void trackUploadTime(final int statusLabelRes, final int errorCode, final Bundle data) {
        // A null bundle or a missing time key records 0 as the upload time.
        final long uploadTime = (data == null) ? 0 :
                data.containsKey(UploadFileService.EXTRA_UPLOAD_TIME) ? data.getLong(UploadFileService.EXTRA_UPLOAD_TIME) : 0;
        final int targetRes;
        switch (folder.entitySource) {
            case Nitrogen:
                targetRes = R.string.analytics_value_target_a360_drive;
                break;
            case Buzzsaw:
                targetRes = R.string.analytics_value_target_buzzsaw;
                break;
            default:
                targetRes = R.string.analytics_value_target_project;
                break;
        }
        final int folderRes = "A360_Android_root_storage_ID".equals(folder.parent) ? R.string.analytics_value_folder_root
                : R.string.analytics_value_folder_subfolder;
        // Unlike the create-upload event, this extension comes from filePath.
        final String extension = FileExtensionUtils.getFileExt(filePath, null).toUpperCase();
        final ArrayMap<String, String> params = new ArrayMap<>(0);
        AnalyticsHelper.putElapsedTime(activity, params, fileSize, uploadTime);
        params.put(activity.getString(R.string.analytics_key_target), activity.getString(targetRes));
        // Root folder or subfolder
        params.put(activity.getString(R.string.analytics_key_folder), activity.getString(folderRes));
        // A FileAlreadyExists error code replaces the passed status label with the already-exists
        // resource.
        final int statusRes = (errorCode == ErrorEnum.FileAlreadyExists.getErrorCode()) ? R.string.analytics_value_source_already_exists : statusLabelRes;
        params.put(activity.getString(R.string.analytics_key_status), activity.getString(statusRes));
        final String extensionNA = activity.getString(R.string.analytics_value_extension_na);
        final String ext = !TextUtils.isEmpty(extension) ? extension.toUpperCase() : extensionNA;
        params.put(activity.getString(R.string.analytics_key_extension), ext);
        // The error code is sent as text, "0" on success.
        params.put(activity.getString(R.string.analytics_key_error_code), String.valueOf(errorCode));
        AnalyticsDispatcher.dispatchEvent(activity, 1,
                activity.getString(R.string.analytics_event_name_time_upload_file), params);
    }
}
