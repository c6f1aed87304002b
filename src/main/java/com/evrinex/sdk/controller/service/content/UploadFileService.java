/*
 * Uploads one local file for a queued upload row and reports progress through a notification.
 * createUploadIntent builds the service intent and inserts a placeholder file row keyed by the
 * upload id. performFetch later finds that row, rejects files over the size limit, marks the row
 * as syncing and uploads the file through the network client. It then either deletes the
 * placeholder and passes the response to FileUploadResultHandler, or marks the row failed or
 * already existing. On success, a file with no translation status gets a notification that opens
 * it; otherwise translation may be triggered and a state check is scheduled.
 */
package com.evrinex.sdk.controller.service.content;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrinex.helpers.controller.service.CacheInfo;

import androidx.core.app.TaskStackBuilder;
import app.network3.A360NetworkClient;
import app.storage.FileUploadResultHandler;
import app.storage.SyncState;
import com.evrinex.helpers.BundleKeys;
import app.util4.AppUtils;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.CacheAwareService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.DownloadFile.OpenFileDetails;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.UploadStatus;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.launch.FileLaunchData;
import com.evrinex.sdk.model.responses.FileInfoResponse;

import java.io.File;

public class UploadFileService extends CacheAwareService
{
    /**
     * Keys are the package name joined with a suffix by BundleKeys.concat, so senders and readers
     * must use these constants; the upload-id key's suffix includes its trailing space.
     */
    public static final String EXTRA_PARENT_FOLDER_ID = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_PARENT_FOLDER_ID");
    public static final String EXTRA_UPLOAD_FILE_ACTION = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_UPLOAD_FILE_ACTION");
    public static final String EXTRA_EXTERNAL_SITE = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_EXTERNAL_SITE");
    public static final String EXTRA_HUB_ID = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_HUB_ID");
    public static final String EXTRA_FILE_NAME = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_FILE_NAME");
    public static final String EXTRA_FILE_PATH = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_FILE_PATH");
    public static final String EXTRA_ENTITY_SOURCE = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_ENTITY_SOURCE");
    public static final String EXTRA_SWITCH_TO_UPLOADS_TAB = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_EXTRA_SWITCH_TO_UPLOADS_TAB");
    public static final String EXTRA_UPLOAD_DUMMY_ID = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_EXTRA_UPLOAD_FILE_DUMMY_ID ");
    public static final String EXTRA_UPLOAD_TIME = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_EXTRA_UPLOAD_FILE_TIME");
    public static final String EXTRA_UPLOAD_SIZE_ERROR = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_EXTRA_UPLOAD_FILE_SIZE_ERROR");
    public static final String EXTRA_UPLOAD_FILE_ENTITY = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_EXTRA_UPLOAD_FILE_ENTITY");
    public static final String EXTRA_OPEN_FILE_DETAILS = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_EXTRA_OPEN_FILE_DETAILS");
    public static final String EXTRA_TRANSLATION_META_DATA = BundleKeys.concat(UploadFileService.class.getPackage().getName(), "INTENT_EXTRA_TRANSLATION_META_DATA");

    public A360NetworkClient storageService;
    public SdkAppInfo                         sdkAppInfo;
    /**
     * Reset for each request; it is set once the hub is resolved, and it picks the row-id argument
     * of the later update and delete.
     */
    public boolean hasHubId = false;
    /**
     * Set early only for the already-exists error; otherwise it is filled at the end from
     * uploadSuccessful.
     */
    public ServiceResult serviceResult = null;
    /**
     * The upload id serves as the placeholder row's _id, the notification id and the PendingIntent
     * request code.
     */
    public long uploadDummyId;
    public String uploadIdString;
    /**
     * Wall-clock milliseconds spent in uploadFile, or 0 when the upload never ran.
     */
    public long uploadTime;
    public String hubId;
    /**
     * Set only when the upload succeeds and the file has no translation status; it is returned in
     * the result bundle.
     */
    public FileEntity uploadedEntity;

    public UploadFileService() {
        super("UploadFileService");
    }

    @Override
    public final CacheInfo getCacheInfo(String action) {
        // Uploads are never cached.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        sdkAppInfo = SdkAppInfo.getInstance();
        storageService = sdkAppInfo.networkClient;
    }

    @Override
    public final ServiceResult performFetch(Bundle extras, String action) {
        // Per-request fields are cleared so that values from an earlier request on this instance
        // do not leak into this result.
        boolean uploadSuccessful = false;
        hasHubId = false;
        serviceResult = null;
        uploadedEntity = null;
        uploadTime = 0;
        if (actionEqual(R.string.Action_UploadFileService_uploadFileRequest, action)) {
            // getLong gives 0 when the extra is absent.
            uploadDummyId = extras.getLong(EXTRA_UPLOAD_DUMMY_ID);
            uploadIdString = String.valueOf(uploadDummyId);
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(FileEntity.CONTENT_URI,
                    null, "_id =? ", new String[]{uploadIdString},  null);
            // Only the row's existence matters, and the cursor is closed on both paths.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // the pending upload entry no longer exists, finish without uploading
                return ServiceResult.success();
            }
            hubId = extras.getString(EXTRA_HUB_ID);

            NovaActions.NovaSingleAction action2Upload = (NovaActions.NovaSingleAction) extras.getSerializable(EXTRA_UPLOAD_FILE_ACTION);
            String externalSite = extras.getString(EXTRA_EXTERNAL_SITE);
            String parent = extras.getString(EXTRA_PARENT_FOLDER_ID);
            String path = extras.getString(EXTRA_FILE_PATH);
            String name = extras.getString(EXTRA_FILE_NAME);
            // A bare literal key, matching the one createUploadIntent writes.
            boolean isModelExtension = extras.getBoolean("INTENT_IS_MODEL_EXTENSION");

            StorageEntity.EntitySource entitySource = (StorageEntity.EntitySource) extras.getSerializable(EXTRA_ENTITY_SOURCE);
            OpenFileDetails openFileDetails = (OpenFileDetails) extras.getSerializable(EXTRA_OPEN_FILE_DETAILS);
            SyncState syncState = (SyncState) extras.getSerializable(EXTRA_TRANSLATION_META_DATA);

            // check file size
            File testFile = new File(path);
            // File.length returns 0 for a missing path, so such a path passes the size check.
            long fileLength = testFile.length();
            SdkAppInfo info = SdkAppInfo.getInstance();
            // The limit is read from preferences once and cached on SdkAppInfo, defaulting to 200
            // MB when the preference is unset.
            if (info.maxFileSizeMb == 0) {
                Object maxSize = info.preferences.preferences.getAll().get("file_max_size_mb");
                info.maxFileSizeMb = maxSize != null ? (Integer) maxSize : 200;
            }
            long maxFileSizeMb = info.maxFileSizeMb;
            // The long multiplier keeps the product in long range. With a 200 MB limit, the cap is
            // 209,715,200 bytes, so a 210,000,000-byte file is rejected, and the result bundle
            // carries 200 under the size-error key.
            if (fileLength > 1048576L * maxFileSizeMb) {
                serviceResult = ServiceResult.generalError();
                serviceResult.getResultBundle().putLong(EXTRA_UPLOAD_SIZE_ERROR, maxFileSizeMb);
                return serviceResult;
            }

            // The handler is built before the upload, and its uploadListener is filled in once the
            // notification exists.
            FileUploadResultHandler handler = new FileUploadResultHandler(this, action2Upload, path, name, isModelExtension, entitySource, externalSite, parent, openFileDetails, syncState, extras);
            // hasHubId is an instance field. It is cleared at the start of each request, so the hub is resolved
            // here and the flag is set. From line 373 on it is true, so the later hasHubId ?
            // uploadIdString : "" selectors resolve to uploadIdString.
            String oldFileId = hasHubId ? uploadIdString : "";
            if (TextUtils.isEmpty(oldFileId)) {
                if (hubId == null) {
                    // A null hub falls back to the default hub's id, which the URIs and retry
                    // intent below use.
                    hubId = sdkAppInfo.getDefaultHub().id;
                }
                hasHubId = true;
            }
            ContentValues values = new ContentValues();
            // Marks the placeholder row as syncing through the hub-qualified URI before the
            // network call starts.
            values.put("upload_status", UploadStatus.SYNCING.getStatusCode());
            ContentResolver resolver = getContentResolver();

            Uri fileEntityUri = Uri.parse(FileEntity.CONTENT_URI.toString() + "?hub_id=" + hubId);

            resolver.update(fileEntityUri, values,  "_id =? ", new String[]{uploadIdString});

            // Progress notification keyed by uploadDummyId; the listener is kept on the handler so
            // later updates target the same notification.
            handler.uploadListener = AppUtils.createProgressNotification(this, sdkAppInfo, uploadDummyId, getString(R.string.upload_file_notification_title));
            long uploadStart = System.currentTimeMillis();
            // uploadTime measures only this call.
            FileInfoResponse infoResponse = storageService.uploadFile(action2Upload, path, name);
            uploadTime = System.currentTimeMillis() - uploadStart;
            if (infoResponse != null && infoResponse.file_info != null) {
                // keep the parent folder on the uploaded entity
                infoResponse.file_info.parent = parent;
            }
            // Computed once so the decision below and the row cleanup further down stay in step.
            boolean success = infoResponse != null && infoResponse.isSuccess();

            PendingIntent pending = null;
            if (infoResponse != null && infoResponse.isSuccess()) {
                AppUtils.updateNotification(this, handler.uploadListener, (int) uploadDummyId, getString(R.string.upload_file_notification_processing_file_title), R.string.upload_file_notification_processing_file_description, null, false);
            } else {
                int descriptionText;
                int titleText;
                // For an already-exists error, the service result carries the server's code and
                // message, so the default at the end is skipped, and the notification gets no tap
                // action.
                if (infoResponse != null && infoResponse.error.code == ErrorEnum.FileAlreadyExists.getErrorCode()) {
                    serviceResult = new ServiceResult(infoResponse.error.code, infoResponse.error.message);
                    titleText = R.string.upload_file_notification_file_already_exists;
                    pending = null;
                    descriptionText = 0;
                } else {
                    // For any other failure, tapping the notification re-sends the same upload
                    // request to this service. createUploadIntent also inserts the placeholder row
                    // and the user-info row again at this point.
                    Intent i = createUploadIntent(this, action2Upload, hubId, parent, path, name, entitySource, externalSite, openFileDetails, uploadDummyId, isModelExtension, syncState);
                    pending = PendingIntent.getService(this, (int) uploadDummyId, i, PendingIntent.FLAG_IMMUTABLE);
                    descriptionText = R.string.new_content_notification_failure_descripion;
                    titleText = R.string.upload_file_notification_failure_title;
                }

                if(hubId == null) {
                    hubId = sdkAppInfo.getDefaultHub().id;
                }

                AppUtils.updateNotification(this, handler.uploadListener, (int) uploadDummyId, getString(titleText), descriptionText, pending, true);
            }

            if (success) {

                // The query flag on the URI deletes the placeholder without change notification;
                // hasHubId is true by now, so the id argument is uploadIdString.
                Uri uri = Uri.parse(FileEntity.CONTENT_URI + "?WITHOUT_NOTIFY");
                getContentResolver().delete(uri,  "_id=?", new String[]{hasHubId ? uploadIdString : ""});

                // The handler's return value becomes the success flag for the final result.
                uploadSuccessful = handler.applyUploadResult(infoResponse);
                // The server's file_info replaces the handler's entity before model fields and
                // translation status are derived from it.
                handler.fileEntity = infoResponse.file_info;
                handler.fileEntity.setModelFields();
                handler.fileEntity.setTranslationStatus();

                String baseEndpoint = infoResponse.file_info.externalSite;
                FileEntity.TranslationStatus translatedStatus = handler.fileEntity.translatedStatus;
                if(translatedStatus == null) {

                    // no translation status: the notification opens the file directly
                    uploadedEntity = handler.fileEntity;

                    final Class openedActivityClass;
                    try {
                        // A null openFileDetails or an unknown class name is caught here, leaving
                        // pending null, so the notification opens nothing.
                        openedActivityClass = Class.forName(openFileDetails.activityClassName);

                        FileLaunchData launchData = new FileLaunchData(handler.fileEntity, hubId, FileLaunchData.FileLaunchSource.Intent, FileLaunchData.FileLaunchReason.FileUploaded);

                        final Intent completeIntent = new Intent(this, openedActivityClass);
                        completeIntent.putExtra(openFileDetails.intentExtraForFileEntity, launchData);

                        // The back stack is built from the activity's declared parent, and the
                        // request code uploadDummyId keeps each upload's PendingIntent distinct.
                        final TaskStackBuilder tsb = TaskStackBuilder.create(this);
                        tsb.addParentStack(new ComponentName(this, openedActivityClass));
                        tsb.addNextIntent(completeIntent);
                        pending = tsb.getPendingIntent((int) uploadDummyId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } catch (ClassNotFoundException | IllegalArgumentException | NullPointerException e) {
                        e.printStackTrace();
                    }

                    AppUtils.updateNotification(this, handler.uploadListener, (int) uploadDummyId, getString(R.string.upload_file_notification_translation_ready_title), R.string.upload_file_notification_translation_ready_description, pending, true);
                } else {
                    // Translation is requested only for NoTranslation files that offer a trigger
                    // action; the response is not inspected.
                    if (translatedStatus == FileEntity.TranslationStatus.NoTranslation && handler.fileEntity.getTriggerTranslationAction() != null) {
                        storageService.executeAction(handler.fileEntity.getTriggerTranslationAction(), BaseResponse.class, storageService.buildAuthBundle());
                    }
                    // Records that the translation notification comes from an uploaded file, then
                    // schedules FileTranslationUpdatesService to poll the state.
                    FileEntity.setTranslationNotificationType(getContentResolver(), handler.fileEntity.id, null, FileEntity.RequestTranslationType.UploadedFile, false, false);
                    FileTranslationUpdatesService.scheduleStateCheck(this, openFileDetails.activityClassName, syncState);
                }
            } else {
                // The failed row is marked ALREADY_EXISTS or FAILED, and this update uses the
                // plain content URI without the hub parameter.
                UploadStatus uploadStatus = UploadStatus.FAILED;
                if (infoResponse != null && infoResponse.error.code == ErrorEnum.FileAlreadyExists.getErrorCode()) {
                    uploadStatus = UploadStatus.ALREADY_EXISTS;
                }
                ContentValues cvs = new ContentValues();
                cvs.put("upload_status", uploadStatus.getStatusCode());
                resolver.update(FileEntity.CONTENT_URI, cvs,  "_id=?", new String[]{hasHubId ? uploadIdString : ""});
                uploadSuccessful = handler.applyUploadResult(infoResponse);
            }
        }

        // Still null unless the already-exists branch set it.
        if (serviceResult == null) {
            if (uploadSuccessful) {
                serviceResult = ServiceResult.success();
            } else {
                serviceResult = ServiceResult.generalError();
            }
        }
        // Only results that reach this point carry the upload time and entity; the early returns
        // above do not.
        serviceResult.getResultBundle().putLong(EXTRA_UPLOAD_TIME, uploadTime);
        serviceResult.getResultBundle().putSerializable(EXTRA_UPLOAD_FILE_ENTITY, uploadedEntity);
        return serviceResult;
    }

    /**
     * Builds the service intent and, as a side effect, inserts the placeholder FileEntity row
     * whose _id is uploadId, which performFetch checks for. The row stores a JSON pre-upload
     * request, and the current user-info row is inserted as well.
     */
    public static Intent createUploadIntent(ContextWrapper context,
                                            NovaActions.NovaSingleAction action,
                                            String hubId,
                                            String parentId,
                                            String path,
                                            String name,
                                            StorageEntity.EntitySource source,
                                            String site,
                                            OpenFileDetails openFileDetails,
                                            long uploadId,
                                            boolean isModelExtension,
                                            SyncState syncState) {
        Intent i = new Intent(BroadcastingService.getAction(context, R.string.Action_UploadFileService_uploadFileRequest, UploadFileService.class));
        i.putExtra(EXTRA_UPLOAD_FILE_ACTION, action);
        i.putExtra(EXTRA_EXTERNAL_SITE, site);
        i.putExtra(EXTRA_HUB_ID, hubId);
        i.putExtra(EXTRA_PARENT_FOLDER_ID, parentId);
        i.putExtra(EXTRA_FILE_PATH, path);
        i.putExtra(EXTRA_FILE_NAME, name);
        i.putExtra("INTENT_IS_MODEL_EXTENSION", isModelExtension);
        i.putExtra(EXTRA_ENTITY_SOURCE, source);
        i.putExtra(EXTRA_OPEN_FILE_DETAILS, openFileDetails);
        i.putExtra(EXTRA_UPLOAD_DUMMY_ID, uploadId);
        i.putExtra(EXTRA_TRANSLATION_META_DATA, syncState);

        // action is dereferenced here, so it must not be null.
        String jsonUploadAction = action.toRawJson();
        SdkAppInfo sdkAppInfo = SdkAppInfo.getInstance();
        // The default hub fills in only the stored JSON; the intent keeps the hubId passed in,
        // which performFetch resolves again.
        String hubToUse = hubId != null ? hubId : sdkAppInfo.getDefaultHub().id;

        FileEntity uploadEntity = FileEntity.newUploadFileInstance(String.valueOf(uploadId), path, name, site);
        uploadEntity.preUploadFileRequestJson = com.evrinex.helpers.CommonUtils.toJson(new FileEntity.PreUploadFileRequest(jsonUploadAction, hubToUse, parentId, path, name, source, site, openFileDetails, uploadId));
        context.getContentResolver().insert(uploadEntity.contentUri(), uploadEntity.toContentValues());
        context.getContentResolver().insert(UserInfoEntity.CONTENT_URI, sdkAppInfo.getAccountInfo().userInfo.toContentValues());

        return i;
    }

}
