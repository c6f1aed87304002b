/*
 * Runs offline downloads of files and model sheets in the background, mapping each action string
 * in doWork to one branch: fetching a manifest, saving sheets, starting a file or sheet download,
 * finishing, cancelling, refreshing or triggering translation. Sheet rows and file rows live in a
 * content provider, mostly addressed through a hub_id query parameter. Each file keeps a
 * sheet_download_status_json list that mirrors its sheets' DownloadManager statuses. Downloads go
 * through DownloadHelper, and onDownloadProgress records the download id and first status. The
 * finishDownload action later writes the final status, marks offline readiness and may post a
 * notification.
 */
package com.evrinex.sdk.controller.service.content.DownloadFile;

import com.evrinex.helpers.BundleKeys;
import app.download.DownloadCallback;
import app.download.FileDownloadUtils;
import translation.FeatureFlags;
import app.media.DownloadHelper;
import app.network3.A360NetworkClient;
import app.util3.AppUtils;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadFilesHelper;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.evrinex.sdk.controller.content_provider.db.MainDb;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.ModelMessageEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.responses.DownloadFileData;
import com.evrinex.sdk.model.responses.ManifestResponse;
import com.evrinex.sdk.model.responses.NodeResponse;
import com.evrinex.sdk.model.responses.RefreshUrlResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances need onCreate to have run before doWork, since most branches use apiClient or appInfo,
 * which are only assigned there. The static helpers take a resolver or context and can run without
 * a live instance, except where they need a DownloadFileService for storage checks or for sending
 * intents.
 */
public class DownloadFileService extends BroadcastingService {

    /**
     * Most extra keys are built by BundleKeys.concat with this class's package name, so an intent
     * must be filled through these constants, not the bare strings, for doWork to find its values.
     * downloadedFileEntityExtra, EXTRA_AUTOMATIC_CALL and the literal keys "INTENT_FEATURE_FLAGS"
     * and "INTENT_EXTRA_ACTIONS_JSON" are plain strings with no prefix.
     */
    private static final String appPackageName = DownloadFileService.class.getPackage().getName();
    public static final String fileVersionIdExtra = BundleKeys.concat(appPackageName, "INTENT_FILE_VERSION_ID");
    public static final String fileNameExtra = BundleKeys.concat(appPackageName, "INTENT_FILE_NAME");
    public static final String activityToOpenExtra = BundleKeys.concat(appPackageName, "INTENT_ACTIVITY_TO_OPEN_FILE");
    public static final String urlExtra = BundleKeys.concat(appPackageName, "INTENT_URL");
    public static final String pathExtra = BundleKeys.concat(appPackageName, "INTENT_PATH");
    public static final String cookiesExtra = BundleKeys.concat(appPackageName, "INTENT_COOKIES");
    public static final String downloadIdExtra = BundleKeys.concat(appPackageName, "INTENT_DOWNLOAD_ID");
    public static final String sizeInBytesExtra = BundleKeys.concat(appPackageName, "INTENT_SIZE_IN_BYTE");
    public static final String sheetIdExtra = BundleKeys.concat(appPackageName, "INTENT_SHEET_ID");
    public static final String fileIdExtra = BundleKeys.concat(appPackageName, "INTENT_FILE_ID");
    public static final String parentIdExtra = BundleKeys.concat(appPackageName, "INTENT_PARENT_ID");
    public static final String externalSiteExtra = BundleKeys.concat(appPackageName, "INTENT_FILE_EXTERNAL_SITE");
    public static final String entitySourceExtra = BundleKeys.concat(appPackageName, "INTENT_FILE_ENTITY_SOURCE");
    public static final String hubIdExtra = BundleKeys.concat(appPackageName, "INTENT_HUB_ID");
    public static final String fileTypeExtra = BundleKeys.concat(appPackageName, "INTENT_FILE_TYPE");
    public static final String modifiedMsExtra = BundleKeys.concat(appPackageName, "INTENT_MODIFIED_MS");
    public static final String signedUrlExtra = BundleKeys.concat(appPackageName, "INTENT_FILE_SIGNED_URL");
    public static final String modelSheetsExtra = BundleKeys.concat(appPackageName, "INTENT_MODEL_SHEETS");
    /**
     * 10 * 1000 = 10,000 ms. An automatic manifest call is answered from the database when the
     * file's manifest_request_time_stamp is newer than now minus this value. A request stamped
     * 4,000 ms ago is reused; one stamped 12,000 ms ago is fetched again unless all sheets are
     * already translated.
     */
    public static final long cacheValidityMs = 10 * 1000;
    /**
     * Key under which the notification tap intent carries the whole FileEntity to the activity
     * that opens the downloaded file.
     */
    public static final String downloadedFileEntityExtra = "INTENT_DOWNLOADED_FILE_ENTITY";
    /** Set on the manifest requests that the polling alarm makes, not the user. */
    public static final String EXTRA_AUTOMATIC_CALL = "INTENT_AUTOMATIC_CALL";
    /**
     * Paired with downloadedFileEntityExtra in the same tap intent, carrying the file's hub id.
     */
    public static final String downloadedHubIdExtra = BundleKeys.concat(appPackageName, "INTENT_DOWNLOADED_HUB_ID");

    /**
     * Both are assigned once in onCreate from the SdkAppInfo singleton; apiClient keeps the
     * networkClient reference as it was at that moment.
     */
    public SdkAppInfo appInfo;
    public A360NetworkClient apiClient;

    /** The callback when no screen waits for a download: it does nothing. */
    public static final DownloadCallback NO_DOWNLOAD_CALLBACK = new DownloadCallback() {
        @Override
        public void onDownloadFinished(long requestId) {
        }

        @Override
        public void onDownloadFailed(int errorCode, String errorMessage) {
        }
    };

    /**
     * Static, so one callback serves every caller of reportDownloadStatus. It starts as the no-op
     * callback, and any assignment from elsewhere applies to all later reports.
     */
    public static DownloadCallback downloadCallback = NO_DOWNLOAD_CALLBACK;

    public DownloadFileService() {
        super("DownloadFileService");
    }


    @Override
    public final void onCreate() {
        super.onCreate();
        getApplicationContext();
        appInfo = SdkAppInfo.getInstance();
        apiClient = appInfo.networkClient;
    }

    @Override
    public final ServiceResult doWork(String action, Bundle parameters) {
        // Plain offline download: the URL, target path and cookies go straight to
        // DownloadHelper.enqueueDownload. The result is success once the download is enqueued; no
        // sheet or file row is written and completion is not tracked here.
        if (actionEqual(R.string.Action_DownloadFileService_downloadOfflineFile, action)) {
            ServiceResult ret;
            String url = parameters.getString(urlExtra);
            String filePath = parameters.getString(pathExtra);
            String cookies = parameters.getString(cookiesExtra);

            long downloadReference;

            try {
                downloadReference = DownloadHelper.enqueueDownload(getApplicationContext(), url, filePath, cookies);

                Cursor c = CommonUtils.queryDownload(
                        getApplicationContext(), downloadReference);
                if (c != null) {
                    c.moveToFirst();
                }
                CommonUtils.closeQuietly(c);

                ret = ServiceResult.success();
            } catch (IllegalArgumentException e) {
                // Either exception from enqueueing ends as a general error result; the download is
                // not retried.
                ret = ServiceResult.generalError();
                e.getMessage();
            } catch (IllegalStateException e) {
                ret = ServiceResult.generalError();
                e.getMessage();
            }

            return ret;
        } else if (actionEqual(R.string.Action_DownloadFileService_downloadFile, action)) {
            String fileId = parameters.getString(fileIdExtra);
            String parentId = parameters.getString(parentIdExtra);
            String fileName = parameters.getString(fileNameExtra);
            // getInt yields 0 when the extra is missing, so such a request passes the size cap and
            // the storage checks are made for zero bytes.
            int fileSizeInBytes = parameters.getInt(sizeInBytesExtra);
            String hubId = parameters.getString(hubIdExtra);
            DownloadFileData localDownloadFileData = (DownloadFileData) parameters.getSerializable(signedUrlExtra);
            String externalSiteId = parameters.getString(externalSiteExtra);
            String url = null;
            // 1,048,576,000 bytes is the cap; for example, 1,100,000,000 is refused with
            // download_file_too_large before any eviction or server call.
            if (fileSizeInBytes > 1048576000) {
                return new ServiceResult(ErrorEnum.General.getErrorCode(), getString(R.string.download_file_too_large));
            } else if (FileDownloadUtils.isStorageLimitReached(this, fileSizeInBytes)) {
                evictOfflineFiles(this, getContentResolver(), fileSizeInBytes);
            }
            ServiceResult result = checkOfflineSpace(this, getContentResolver(), fileSizeInBytes, fileId, hubId);
            if (!result.isSuccess()) {
                return result;
            }
            SheetEntity sheet = new SheetEntity();
            Boolean isSigned = false;
            HashMap<String, String> headers;
            // With no DownloadFileData in the intent, the file's info is loaded through
            // StorageService, and its raw download metadata becomes the source of the URL and
            // headers.
            if (localDownloadFileData == null) {
                ServiceResult loadFileInfoServiceResult = StorageService.loadFileInfo(apiClient, getContentResolver(), hubId, fileId, null, parentId, externalSiteId, true);
                if (loadFileInfoServiceResult.isSuccess()) {
                    Bundle result2 = loadFileInfoServiceResult.getResultBundle();
                    // A successful load that carries no file entity is handed back unchanged, so
                    // the caller sees success although nothing is enqueued.
                    if (result2 == null || !result2.containsKey(StorageService.EXTRA_FILE_ENTITY_KEY))
                        return loadFileInfoServiceResult;

                    FileEntity fileEntity = (FileEntity) loadFileInfoServiceResult.getResultBundle().getSerializable(StorageService.EXTRA_FILE_ENTITY_KEY);
                    // The raw metadata is set on the new sheet, and sheet.downloadFileData is read
                    // only after OnInitiatingFromCursor has run on it. An empty raw string leaves
                    // localDownloadFileData null and leads to the error result below.
                    if (fileEntity != null && !TextUtils.isEmpty(fileEntity.downloadMetaDataRawString)) {
                        sheet.downloadFileDataRaw = fileEntity.downloadMetaDataRawString;
                        sheet.OnInitiatingFromCursor();
                        localDownloadFileData = sheet.downloadFileData;
                    }
                    if (localDownloadFileData != null) {
                        // For OAuth2 data the stored URL is exchanged for a download URL. The
                        // literal "ERROR_409_MALICIOUS" becomes a 409 result with the
                        // malicious-content message. Any other non-empty URL sets isSigned, which
                        // later empties the headers.
                        if (localDownloadFileData.getAuthTypeEnum().isOAuth2()) {
                            url = StorageService.fetchDownloadUrl(apiClient, localDownloadFileData.url);
                            if ("ERROR_409_MALICIOUS".equals(url)) {
                                return new ServiceResult(409, getResources().getString(R.string.file_error_malicious_content));
                            }
                            if (url != null && !url.isEmpty())
                                isSigned = true;
                        } else {
                            url = localDownloadFileData.url;
                        }

                        // Headers come from the sheet just filled from the raw metadata. For a
                        // file on an external site, an X-External-Token header carrying that
                        // site's stored token is added, and the map is created when the metadata
                        // had none.
                        headers = sheet.getHeaders();
                        if (externalSiteId != null) {
                            if (headers == null) {
                                headers = new HashMap<>();
                            }
                            headers.put("X-External-Token", ExternalStorageHelper.getExternalStorageAuthToken(getContentResolver(), externalSiteId));
                        }
                    } else {
                        // Reached when the file info had no usable download metadata.
                        return new ServiceResult(ErrorEnum.General.getErrorCode(), "Download file data is null");
                    }
                } else {
                    return loadFileInfoServiceResult;
                }
            } else {
                // Caller-supplied data is used as is: no OAuth2 URL exchange happens, so isSigned
                // stays false and the Authorization header below may still be added.
                headers = localDownloadFileData.getHeaders();
                url = localDownloadFileData.url;
            }
            // The new sheet's id is the decimal string of the current epoch milliseconds. That id
            // ties the sheet row, the file's status list and the later download id together.
            sheet.id = String.valueOf(System.currentTimeMillis());
            sheet.fileId = fileId;
            sheet.hubId = hubId;

            // The row goes in under the hub-scoped URI, the same form that updateSheetRecord and
            // querySheetEntity use.
            Uri updateUri = Uri.parse(SheetEntity.CONTENT_URI + "?hub_id=" + hubId);
            ContentResolver resolver = this.getContentResolver();
            resolver.insert(updateUri, sheet.toContentValues());
            ContentValues values = new ContentValues();
            // The file's sheet_download_status_json is replaced by a one-entry list for this sheet
            // with status 0, meaning no DownloadManager status yet; any earlier entries are
            // dropped.
            ArrayList<FileEntity.SheetDownloadStatus> statuses = new ArrayList<>();
            statuses.add(new FileEntity.SheetDownloadStatus(sheet.id, 0));
            values.put("sheet_download_status_json", toJson(statuses));
            updateFileEntity(getContentResolver(), fileId, values, hubId);

            // localDownloadFileData is non-null on both paths here: the loaded path returned at
            // its null check, and the other path only runs when data was passed in. OAuth2
            // downloads get the app's authorization token as an Authorization header.
            if ((localDownloadFileData.getAuthTypeEnum() != null) && (localDownloadFileData.getAuthTypeEnum().isOAuth2())) {
                if (headers == null) {
                    headers = new HashMap<>();
                }
                headers.put("Authorization", this.appInfo.getAuthorizationToken());
            }

            // isSigned is only true on the loaded OAuth2 path, where the block above has already
            // created the map, so this never clears a null map. The signed URL is then fetched
            // with no headers at all, neither Authorization nor X-External-Token.
            if (isSigned)
                headers.clear();

            // The file name serves as both the notification title and the file name, and no model
            // type is passed for a whole-file download.
            startDownload(url, sheet.id, sheet.fileId, fileName, fileName, hubId, null, headers);
            return ServiceResult.success();
        } else if (actionEqual(R.string.Action_DownloadFileService_downloadSheet, action)) {
            String sheetId = parameters.getString(sheetIdExtra);
            String fileId = parameters.getString(fileIdExtra);
            String fileName = parameters.getString(fileNameExtra);
            String hubId = parameters.getString(hubIdExtra);
            FileEntity.ModelType fileType = (FileEntity.ModelType) parameters.getSerializable(fileTypeExtra);
            // Only these columns are read, so fields of the returned entity outside this
            // projection keep their defaults.
            SheetEntity sheet = querySheetEntity(sheetId, fileId, hubId, new String[]{
                    "file_size",
                    "_id",
                    "file_id",
                    "file_version_id",
                    "file_version_id",
                    "download_status",
                    "title",
                    "sheet_type",
                    "sheet_format",
                    "info_3d_as_json",
                    "extensions",
                    "download_animation_file_data",
                    "download_file_data"});
            if (sheet != null) {
                if (!sheet.downloadResult.equals(DownloadFilesHelper.DownloadResult.Pending) &&
                        !sheet.downloadResult.equals(DownloadFilesHelper.DownloadResult.Downloading)
                ) {
                    sheet.OnInitiatingFromCursor();
                    ContentValues values = new ContentValues();

                    // Sheets with a nodes URL in their 3D info first fetch the nodes through
                    // apiClient with AUTH_NOT_NEEDED set, and the trimmed nodes string is stored
                    // in nodes_local_uri. A missing response or missing nodes marks the sheet
                    // failed and stops before the main download is enqueued.
                    if ((sheet.info3d != null)
                            && (sheet.info3d.nodesUrlDownloadData != null)
                            && (!TextUtils.isEmpty(sheet.info3d.nodesUrlDownloadData.url))
                    ) {
                        Uri nodesUri = Uri.parse(sheet.info3d.nodesUrlDownloadData.url);
                        Bundle requestOptions = new Bundle();
                        requestOptions.putBoolean("AUTH_NOT_NEEDED", true);
                        NodeResponse nodesResponse = (NodeResponse) apiClient.execute(nodesUri.toString(), null, NodeResponse.class, "GET", requestOptions);
                        if (nodesResponse != null && nodesResponse.nodes != null) {
                            values.put("nodes_local_uri", nodesResponse.nodes.trim());
                        } else {
                            markDownloadFailed(sheetId, fileId, "Could not download nodes or views", hubId);
                            return ServiceResult.generalError();
                        }
                    }
                    // values holds at most nodes_local_uri and no download_status, so this update
                    // leaves the file's status list untouched.
                    if (values.size() > 0)
                        updateSheetRecord(sheetId, fileId, values, hubId);

                    // The URL and headers come from the sheet's stored download data. The sheet
                    // title is the notification title, while fileName is the name passed on to
                    // DownloadHelper.
                    startDownload(sheet.getFileUrl(), sheet.id, sheet.fileId, sheet.title, fileName, hubId, fileType, sheet.getHeaders());
                    return ServiceResult.success();
                }
            }
        } else if (actionEqual(R.string.Action_DownloadFileService_getFileManifest, action)) {
            String fileId = parameters.getString(fileIdExtra);
            String externalSiteId = parameters.getString(externalSiteExtra);
            String externalStorageAuthToken = ExternalStorageHelper.getExternalStorageAuthToken(getContentResolver(), externalSiteId);
            String fileVersionId = parameters.getString(fileVersionIdExtra);
            String fileName = parameters.getString(fileNameExtra);
            String hubId = parameters.getString(hubIdExtra);
            FileEntity.ModelType fileType = (FileEntity.ModelType) parameters.getSerializable(fileTypeExtra);
            long modifiedMs = parameters.getLong(modifiedMsExtra);
            String actionsJson = parameters.getString("INTENT_EXTRA_ACTIONS_JSON");
            boolean automaticCall = parameters.getBoolean(EXTRA_AUTOMATIC_CALL);
            FeatureFlags featureFlags = (FeatureFlags) parameters.getSerializable("INTENT_FEATURE_FLAGS");
            StorageEntity.EntitySource entitySource = (StorageEntity.EntitySource) parameters.getSerializable(entitySourceExtra);

            ContentResolver resolver = getContentResolver();
            ArrayList<SheetEntity> sheets;
            ServiceResult result = null;

            if (automaticCall) {
                long currentTime = System.currentTimeMillis();
                // A null projection returns every column of the file row. The cached answer is the
                // file's current sheets list from the database, under the same
                // RESPONSE_FILE_SHEETS key that the network path uses.
                FileEntity fileEntity = queryFileEntity(resolver, null, fileId, hubId);
                Bundle returnValues = new Bundle();
                fileEntity.setSheets(resolver);
                returnValues.putSerializable("RESPONSE_FILE_SHEETS", fileEntity.sheetsList);

                // A manifest requested within cacheValidityMs is reused, and so is a stored list
                // whose sheets are all translated, whatever its age.
                if (fileEntity.manifestRequestTimeStamp != null
                        && fileEntity.manifestRequestTimeStamp > (currentTime - cacheValidityMs)) {
                    result = new ServiceResult(returnValues);
                }
                if (result == null && fileEntity.sheetsList != null && fileEntity.sheetsList.isAllSheetsTranslated()) {
                    result = new ServiceResult(returnValues);
                }
            }
            if (result == null) {
                // This read goes by file id through the unscoped URI and passes the stored file
                // row to getManifest.
                FileEntity fileEntityDb = BaseEntity.queryEntityById(FileEntity.class, FileEntity.CONTENT_URI, resolver, fileId);
                ManifestResponse response = apiClient.getManifest(fileEntityDb, externalStorageAuthToken);
                // Raw manifest messages are stored whenever present, even on a failed response, so
                // the file row keeps the latest server messages.
                if (response != null && !TextUtils.isEmpty(response.messagesRaw)) {
                    ContentValues values = new ContentValues();
                    values.put("messagesRaw", response.messagesRaw);
                    updateFileEntity(resolver, fileId, values, hubId);
                }
                if (response != null && response.isSuccess()) {
                    sheets = response.sheets;
                    if (sheets != null) {
                        // The response-level viewing service URN is copied onto every sheet before
                        // saving, so each stored sheet row carries it.
                        for (SheetEntity sheet : sheets) {
                            sheet.vieweingServiceUrn = response.viewingServiceUrn;
                        }
                    }

                    // The size cap and storage checks only apply when fileType is set and is not
                    // LMV. For example, two sheets of 600,000,000 bytes sum to 1,200,000,000,
                    // which is above the 1,048,576,000 cap, so the result is
                    // download_file_too_large and no sheet is saved.
                    if (fileType != null && fileType != FileEntity.ModelType.LMV && totalSheetSize(response.sheets) > 1048576000) {
                        result = new ServiceResult(ErrorEnum.General.getErrorCode(), getString(R.string.download_file_too_large));
                    } else {
                        if (fileType != null && fileType != FileEntity.ModelType.LMV && FileDownloadUtils.isStorageLimitReached(this, totalSheetSize(response.sheets))) {
                            evictOfflineFiles(this, resolver, totalSheetSize(response.sheets));
                        }
                        if (fileType != null && fileType != FileEntity.ModelType.LMV) {
                            // A failing space check result is returned directly, skipping the save
                            // and the alarm handling.
                            ServiceResult result2 = checkOfflineSpace(this, resolver, totalSheetSize(response.sheets), fileId, hubId);
                            if (!result2.isSuccess()) {
                                return result2;
                            }
                        }
                        // saveSheets returns null when the manifest has no sheets, and a null list
                        // leads to the alarm being cancelled below.
                        FileEntity.SheetsList manifestSheetsList = saveSheets(this, resolver, fileId, fileVersionId, fileName, hubId, fileType, modifiedMs, response.sheets, featureFlags);
                        // The polling intent repeats this request with EXTRA_AUTOMATIC_CALL set,
                        // and fills in the default hub when hubId is empty, so the alarm's calls
                        // may be answered from the cache. No expected activity is passed, so
                        // saveActivityClass writes nothing.
                        Intent intent = buildManifestIntent(this, fileId, externalSiteId, fileVersionId, null, fileName, TextUtils.isEmpty(hubId) ? appInfo.getDefaultHub().id : hubId, fileType, modifiedMs, featureFlags, entitySource, actionsJson);
                        intent.putExtra(EXTRA_AUTOMATIC_CALL, true);
                        // Polling only runs for LMV files whose sheets are partly translated. The
                        // window is autoRefreshDelta times autoRefreshCount, measured from the
                        // first manifest fetch. With a delta of 30,000 ms and a count of 10,
                        // polling continues until 300,000 ms have passed. A first fetch time of 0
                        // also polls. featureFlags is dereferenced here, so LMV callers must pass
                        // it.
                        if (fileType == FileEntity.ModelType.LMV && manifestSheetsList != null && !manifestSheetsList.isAllSheetsTranslated() && manifestSheetsList.isAnySheetTranslated()) {
                            long firstTimeStamp = FileEntity.getFirstManifestFetchTime(resolver, fileId);
                            long manifestPollingExpiry = featureFlags.translationSettings.autoRefreshDelta * featureFlags.translationSettings.autoRefreshCount;
                            if (firstTimeStamp == 0 || ((System.currentTimeMillis() - firstTimeStamp) < manifestPollingExpiry)) {
                                AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                long pollingInterval = featureFlags.translationSettings.autoRefreshDelta;
                                // The alarm is cancelled before it is set, so only one repeating
                                // alarm stays registered for this PendingIntent. ELAPSED_REALTIME
                                // does not wake the device, and the first call comes one interval
                                // from now.
                                PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                                alarm.cancel(pendingIntent);
                                alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + pollingInterval, pollingInterval, pendingIntent);
                            } else {
                                // Past the window the alarm is cancelled, so this call stops the
                                // polling.
                                AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                PendingIntent pendingIntent2 = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                                alarm.cancel(pendingIntent2);
                            }
                        } else {
                            // All other outcomes, including a fully translated file or a non-LMV
                            // file, cancel any polling for this intent.
                            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            PendingIntent pendingIntent2 = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                            alarm.cancel(pendingIntent2);
                        }

                        // The result carries the saved sheets list and, when present, the manifest
                        // messages parsed as ModelMessageEntity; a parse failure only leaves the
                        // messages out.
                        Bundle returnValues = new Bundle();
                        returnValues.putSerializable("RESPONSE_FILE_SHEETS", manifestSheetsList);
                        if (!TextUtils.isEmpty(response.messagesRaw)) {
                            try {
                                returnValues.putSerializable("RESPONSE_MANIFEST_MESSAGES", CommonUtils.listFromJson(response.messagesRaw, ModelMessageEntity.class));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        result = new ServiceResult(returnValues);
                    }
                } else {
                    // A failed response returns the server's error code and description; a null
                    // response, or one without an error object, gives code 0.
                    if (response != null && response.error != null) {
                        result = new ServiceResult(response.error.code, response.error.description);
                    } else {
                        result = new ServiceResult(0, "Reponse with empty error");
                    }
                }
            }
            if (result != null) {
                return result;
            }
        } else if (actionEqual(R.string.Action_DownloadFileService_processSheets, action)) {
            String fileId = parameters.getString(fileIdExtra);
            String fileVersionId = parameters.getString(fileVersionIdExtra);
            String fileName = parameters.getString(fileNameExtra);
            String hubId = parameters.getString(hubIdExtra);
            FileEntity.ModelType fileType = (FileEntity.ModelType) parameters.getSerializable(fileTypeExtra);
            long modifiedMs = parameters.getLong(modifiedMsExtra);
            ArrayList<SheetEntity> sheets;
            StorageEntity.EntitySource entitySource = (StorageEntity.EntitySource) parameters.getSerializable(entitySourceExtra);
            sheets = (ArrayList<SheetEntity>) parameters.getSerializable(modelSheetsExtra);
            FeatureFlags featureFlags = (FeatureFlags) parameters.getSerializable("INTENT_FEATURE_FLAGS");
            saveSheets(this, getContentResolver(), fileId, fileVersionId, fileName, hubId, fileType, modifiedMs, sheets, featureFlags);
            return ServiceResult.success();
        } else if (actionEqual(R.string.Action_DownloadFileService_finishDownload, action)) {
            long downloadId = parameters.getLong(downloadIdExtra);
            String hub = null;
            String[] projection2 = {"hub_id"};
            Cursor c = getContentResolver().query(Uri.parse(SheetEntity.CONTENT_URI + "?hub_id="), projection2, "download_id=?", new String[]{String.valueOf(downloadId)}, null);
            if (c != null && c.moveToFirst()) {
                SheetEntity e = BaseEntity.createFromCursor(SheetEntity.class, c);
                if (e != null) {
                    hub = e.hubId;
                }
            }
            CommonUtils.closeQuietly(c);
            if (hub == null) {
                return ServiceResult.generalError();
            }

            ContentValues values = new ContentValues();
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);
            // The final status, reason and local URI are read from DownloadManager. Missing
            // columns count as STATUS_FAILED with reason 4, and a missing row, such as for a
            // removed download, also stores STATUS_FAILED.
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                int columnFileName = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);

                int status = columnIndex != -1 ? cursor.getInt(columnIndex) : DownloadManager.STATUS_FAILED;
                int reason = columnReason != -1 ? cursor.getInt(columnReason) : 4;
                String filePath = columnFileName != -1 ? cursor.getString(columnFileName) : null;
                if (filePath != null) {
                    values.put("local_uri", filePath.startsWith("file://") ? Uri.parse(filePath).getPath() : filePath);
                }

                values.put("download_status", status);
                values.put("download_fail_reason", CommonUtils.downloadFailReason(reason));
            } else {
                values.put("download_status", DownloadManager.STATUS_FAILED);
                values.put("download_fail_reason", CommonUtils.downloadFailReason(4));
            }
            CommonUtils.closeQuietly(cursor);

            // The update selects by download_id rather than going through updateSheetRecord, so
            // the file's status list is not touched here and is updated further down instead.
            Uri updateUri = Uri.parse(SheetEntity.CONTENT_URI + "?hub_id=" + hub);
            getContentResolver().update(updateUri, values, "download_id = ?", new String[]{String.valueOf(downloadId)});

            String[] columns = {"download_status", "local_uri", "_id",
                    "file_id", "thumbnails_as_json", "title",
                    "sheet_type", "extensions", "download_animation_file_data", "sheet_format"};

            String where = "download_id=?";
            updateUri = Uri.parse(SheetEntity.CONTENT_URI + "?hub_id=" + hub);
            // The sheet is read back after the update, so its downloadResult reflects the status
            // just written.
            c = getContentResolver().query(updateUri, columns, where, new String[]{String.valueOf(downloadId)}, null);


            SheetEntity sheet = null;
            if (c != null && c.moveToFirst()) {
                sheet = BaseEntity.createFromCursor(SheetEntity.class, c);
            }
            CommonUtils.closeQuietly(c);

            if (sheet != null) {
                String[] columns2 = {"download_activity_to_open", "_id", "FileEntity.hub_id",
                        "version_id", "name", "sheet_download_status_json",
                        "translated_formats", "size_in_bytes", "mime_type", "last_sync", "manifest_request_time_stamp",
                        "NOTIFY_WHEN_READY", "external_site", "entity_source"};

                String fileId = sheet.fileId;
                // file.sheets is parsed from sheet_download_status_json. The notification title
                // falls back to an empty string when the file row is missing.
                FileEntity file = queryFileEntity(getContentResolver(), columns2, fileId, hub);
                final String CONTENT_TITLE = (file != null) ? file.name : "";

                if (file != null) {
                    boolean isReadyForOffline = false;
                    // A sheet's status is DownloadManager's: SUCCESSFUL (8) reads as Ready.
                    final boolean isReady = sheet.downloadResult.equals(DownloadFilesHelper.DownloadResult.Ready)
                            || sheet.downloadResult.equals(DownloadFilesHelper.DownloadResult.ReadyForOffline);
                    boolean isModelFile = file.isModelFile();
                    // The first entry of the status list decides whether this is the file's first
                    // sheet; the list must not be empty when present.
                    boolean isFirstSheet = file.sheets != null && file.sheets.get(0).sheetId.equals(sheet.id);
                    final ContentValues fileValues = new ContentValues();
                    if (file.sheets != null) {
                        // Every entry with this sheet's id takes its new status, and the whole
                        // list is serialized back, so the file row mirrors the sheet row.
                        for (FileEntity.SheetDownloadStatus status : file.sheets) {
                            if (status.sheetId.equals(sheet.id)) {
                                status.downloadStatus = sheet.downloadStatus;
                                fileValues.put("sheet_download_status_json", toJson(file.sheets));
                            }
                        }
                    }
                    // A ReadyForOffline result over all sheets marks the file ready for offline,
                    // except for LMV model files. It also records the modified time and version id
                    // that the download matches.
                    DownloadFilesHelper.DownloadResult result = DownloadHelper.getDownloadResult(file.sheets);
                    if (result.equals(DownloadFilesHelper.DownloadResult.ReadyForOffline)
                            && !(file.isModelFile() && file.modelType == FileEntity.ModelType.LMV)
                    ) {
                        isReadyForOffline = true;
                    }
                    if (isReadyForOffline) {
                        fileValues.put("IS_READY_FOR_OFFLINE", true);
                        fileValues.put("MODIFIED_MS_AT_DOWNLOAD", file.getLastModified());
                        fileValues.put("VERSION_ID_AT_DOWNLOAD", file.versionIdAtDownload);
                    }

                    if (isReady) {
                        // For the first sheet of a model file, last_sync takes the manifest
                        // request time. Other sheets use the current time and also record the
                        // local file location, as the info panel's download does for "Clear local
                        // files".
                        if (isModelFile && isFirstSheet) {
                            fileValues.put("last_sync", file.manifestRequestTimeStamp);
                        } else {
                            fileValues.put("last_sync", System.currentTimeMillis());
                            fileValues.put("LOCAL_URI", sheet.localUri);
                            fileValues.put("local_download_path", sheet.localUri);
                            file.localLocation = sheet.localUri;
                        }

                    }

                    // notifyWhenReady is cleared only on this in-memory entity; fileValues does
                    // not carry the flag. A notification is therefore posted only when the file
                    // just became ready for offline and its row asked for one.
                    if (!isReadyForOffline) file.notifyWhenReady = false;

                    // The file update is written before the notification, whatever the
                    // notification step does.
                    updateFileEntity(getContentResolver(), file.id, fileValues, hub);

                    if (file.notifyWhenReady) {
                        StringBuilder CONTENT_MESSAGE = new StringBuilder();
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification.Builder builder = new Notification.Builder(DownloadFileService.this);
                        builder.setContentTitle(CONTENT_TITLE);
                        // Model files describe the aggregate result over all sheets; other files
                        // use this sheet's DownloadManager status. An aggregate result outside the
                        // listed groups leaves the message empty.
                        if (file.isModelFile()) {
                            DownloadFilesHelper.DownloadResult downloadResult = DownloadHelper.getDownloadResult(file.sheets);
                            String append = "";
                            if (downloadResult != null) {
                                if (downloadResult.code.intValue() == DownloadFilesHelper.DownloadResult.Ready.code.intValue() || downloadResult.code.intValue() == DownloadFilesHelper.DownloadResult.ReadyForOffline.code.intValue()) {
                                    append = getString(R.string.download_result_finished_successful);
                                } else if (downloadResult.code.intValue() == DownloadFilesHelper.DownloadResult.Downloading.code.intValue() || downloadResult.code.intValue() == DownloadFilesHelper.DownloadResult.Pending.code.intValue()) {
                                    append = getString(R.string.download_result_running);
                                } else if (downloadResult.code.intValue() == DownloadFilesHelper.DownloadResult.Failed.code.intValue() || downloadResult.code.intValue() == DownloadFilesHelper.DownloadResult.FailedRetrying.code.intValue()) {
                                    append = getString(R.string.download_result_failed);
                                }
                            }

                            CONTENT_MESSAGE.append(append);
                        } else {
                            switch (sheet.downloadStatus) {
                                case DownloadManager.STATUS_FAILED:
                                    CONTENT_MESSAGE.append(getString(R.string.download_result_failed));
                                    break;
                                case DownloadManager.STATUS_PAUSED:
                                    CONTENT_MESSAGE.append(getString(R.string.download_result_paused));
                                    break;
                                case DownloadManager.STATUS_PENDING:
                                    CONTENT_MESSAGE.append(getString(R.string.download_result_pending));
                                    break;
                                case DownloadManager.STATUS_RUNNING:
                                    CONTENT_MESSAGE.append(getString(R.string.download_result_running));
                                    break;
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    CONTENT_MESSAGE.append(getString(R.string.download_result_finished_successful));
                                    break;
                                default:
                                    CONTENT_MESSAGE.append(getString(R.string.download_result_not_found));
                            }
                        }

                        // send completion notification, with tap listener to open file.
                        PendingIntent pi = null;
                        // When the file is ready, tapping opens the activity class stored for the
                        // file, with the file entity and hub id as extras. A missing class name
                        // throws NullPointerException in Class.forName, and an unknown one throws
                        // ClassNotFoundException. Both leave pi null, so the notification has no
                        // tap action.
                        if (isReady) {

                            String activityToOpenFile = file.activityToOpenFile;
                            try {
                                Class activityToOpen = Class.forName(activityToOpenFile);
                                Intent notifyIntent = new Intent(this, activityToOpen);
                                notifyIntent.putExtra(downloadedFileEntityExtra, file);
                                notifyIntent.putExtra(downloadedHubIdExtra, file.hubId);
                                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                pi = PendingIntent.getActivity(this, (int) downloadId,
                                        notifyIntent, PendingIntent.FLAG_IMMUTABLE);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Otherwise tapping retries: model files get a downloadSheet intent
                            // for this sheet and other files a downloadFile intent, both sent back
                            // to this service. FLAG_UPDATE_CURRENT replaces the extras of an
                            // existing PendingIntent with the same request code.
                            CONTENT_MESSAGE.append(" ").append(getString(R.string.download_file_tap_notification_to_retry));
                            Intent i =
                                    (isModelFile ? buildSheetDownloadIntent(
                                            getAction(this,
                                                    R.string.Action_DownloadFileService_downloadSheet, DownloadFileService.class
                                            ),
                                            sheet.id, sheet.fileId, file.name, hub, file.modelType, file.getLastModified()
                                    ) : buildDownloadIntent(
                                            getAction(this,
                                                    R.string.Action_DownloadFileService_downloadFile, DownloadFileService.class
                                            ),
                                            file.id, file.parent, file.version_id, file.externalSite, file.entitySource, file.name, file.sizeInBytes, file.activityToOpenFile, hub)
                                    );

                            pi = PendingIntent.getService(this, (int) downloadId,
                                    i,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            );

                        }
                        builder.setSmallIcon(R.drawable.ic_status_a360_white);
                        builder.setContentText(CONTENT_MESSAGE.toString());
                        builder.setContentIntent(pi);
                        // Using (int) downloadId as the notification id makes a later notification
                        // for the same download replace this one.
                        notificationManager.notify((int) downloadId, builder.getNotification());
                    }
                    // Success is returned only when both the sheet and the file row were found;
                    // otherwise the branch falls through to the general error.
                    return ServiceResult.success();
                }
            }
        } else if (actionEqual(R.string.Action_DownloadFileService_cancelDownload, action)) {
            String fileId = parameters.getString(fileIdExtra);
            String hubId = parameters.getString(hubIdExtra);
            String where = "file_id =? ";
            String[] columns = {"download_id"};

            Uri updateUri = SheetEntity.CONTENT_URI;
            if (!TextUtils.isEmpty(hubId)) {
                updateUri = Uri.parse(SheetEntity.CONTENT_URI + "?hub_id=" + hubId);
            } else {
                hubId = appInfo.getDefaultHub().id;
            }
            Cursor c = getContentResolver().query(updateUri, columns, where, new String[]{fileId}, null);

            if (c != null) {
                while (c.moveToNext()) {
                    SheetEntity e = BaseEntity.createFromCursor(SheetEntity.class, c);
                    if (e != null) {
                        long downloadId = e.downloadId;
                        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        downloadManager.remove(downloadId);
                    }
                }
            }

            CommonUtils.closeQuietly(c);
            FileDownloadUtils.resetFileDownloadState(queryFileEntity(getContentResolver(), new String[]{"_id", "sheet_download_status_json"}, fileId, hubId), getContentResolver(), false);
            return ServiceResult.success();
        } else if (actionEqual(R.string.Action_DownloadFileService_trigger_translation, action)) {
            FileEntity file = (FileEntity) parameters.getSerializable("INTENT_FILE_ENTITY");
            A360NetworkClient client = this.apiClient;

            if (file != null && !TextUtils.isEmpty(file.actionsJson)) {
                client.executeAction(file.getTriggerTranslationAction(), BaseResponse.class, client.buildAuthBundle());
            }
            return ServiceResult.success();
        } else if (actionEqual(R.string.Action_DownloadFileService_refreshSheet, action)) {
            SheetEntity sheet = (SheetEntity) parameters.getSerializable("INTENT_SHEET_ENTITY");
            if (sheet != null
                    && sheet.downloadFileData != null
                    && sheet.downloadFileData.actionsJson != null) {
                A360NetworkClient client = this.apiClient;
                RefreshUrlResponse refreshUrlResponse = (RefreshUrlResponse) client.executeAction(sheet.downloadFileData.getRefreshAction(), RefreshUrlResponse.class, client.buildAuthBundle());
                if (sheet.downloadAnimationFileData != null && sheet.downloadAnimationFileData.actionsJson != null) {
                    A360NetworkClient client2 = this.apiClient;
                    RefreshUrlResponse refreshUrlResponse2 = (RefreshUrlResponse) client2.executeAction(sheet.downloadAnimationFileData.getRefreshAction(), RefreshUrlResponse.class, client2.buildAuthBundle());
                    if (refreshUrlResponse2 != null && refreshUrlResponse2.isSuccess() && refreshUrlResponse2.downloadFileDataRaw != null) {
                        sheet.downloadAnimationFileDataRaw = refreshUrlResponse2.downloadFileDataRaw;
                    }
                }
                // The result wraps the refresh response. The sheet, updated when new data arrived,
                // goes back under EXTRA_SHEET_ENTITY.
                ServiceResult result = new ServiceResult(refreshUrlResponse);
                if (refreshUrlResponse != null && refreshUrlResponse.downloadFileDataRaw != null) {
                    sheet.downloadFileDataRaw = refreshUrlResponse.downloadFileDataRaw;
                    sheet.OnInitiatingFromCursor();
                    ContentValues values = new ContentValues();
                    values.put("download_file_data", refreshUrlResponse.downloadFileDataRaw);
                    getContentResolver().update(SheetEntity.CONTENT_URI, values, "file_id=? AND _id =? ", new String[]{sheet.fileId, sheet.id});
                }
                result.getResultBundle().putSerializable("EXTRA_SHEET_ENTITY", sheet);
                return result;
            }
        }

        // Reached by an unknown action and by any branch that did not return on its own path.
        return ServiceResult.generalError();
    }

    /**
     * Returns the stored sheet with the given id and file id from the hub-scoped table, filled
     * from the given columns, or null when no row matches.
     */
    public final SheetEntity querySheetEntity(String sheetId, String fileId,
                                              String hubId, String[] columns) {
        Uri updateUri = Uri.parse(SheetEntity.CONTENT_URI + "?hub_id=" + hubId);
        Cursor c = getContentResolver().query(updateUri, columns, "_id=? AND file_id =?", new String[]{sheetId, fileId}, null);

        SheetEntity sheet = null;
        if (c != null && c.moveToFirst()) {
            sheet = BaseEntity.createFromCursor(SheetEntity.class, c);
        }

        CommonUtils.closeQuietly(c);
        return sheet;
    }

    /**
     * Returns error code 999 only when FileDownloadUtils.isStorageLimitReached returns true for
     * bytesNeeded and the file is marked offline by demand. Every other case is a success.
     */
    public static ServiceResult checkOfflineSpace(DownloadFileService downloadFileService, ContentResolver resolver, long bytesNeeded, String fileId, String hubId) {

        if (FileDownloadUtils.isStorageLimitReached(downloadFileService, bytesNeeded)) {
            FileEntity fileEntity = queryFileEntity(resolver, new String[]{"IS_OFFLINE_BY_DEMAND"}, fileId, hubId);
            if (fileEntity != null && fileEntity.isOfflineByDemand) {
                return new ServiceResult(999, downloadFileService.getString(R.string.no_enough_space_for_downloading));
            }
        }
        return ServiceResult.success();
    }

    /**
     * Resets the download state of offline files that were not pinned by demand, starting with the
     * oldest LAST_ACCESSED. It stops after the first reset for which isStorageLimitReached returns
     * false.
     */
    public static void evictOfflineFiles(DownloadFileService downloadFileService, ContentResolver resolver, long bytesNeeded) {
        String where;
        String[] columns;
        Cursor c = null;
        try {
            columns = new String[]{"_id", "sheet_download_status_json"};
            where = "sheet_download_status_json IS NOT NULL AND sheet_download_status_json != ? AND IS_OFFLINE_BY_DEMAND =? ";
            // Order by last_accessed to get the oldest first.
            c = resolver.query(
                    FileEntity.CONTENT_URI, columns, where, new String[]{"", "0"}, "LAST_ACCESSED");
            if (c != null && c.moveToFirst()) {
                do {
                    FileEntity fileEntity = BaseEntity.createFromCursor(FileEntity.class, c);
                    FileDownloadUtils.resetFileDownloadState(fileEntity, resolver, false);
                    if (!FileDownloadUtils.isStorageLimitReached(downloadFileService, bytesNeeded)) {
                        break;
                    }
                } while (c.moveToNext());
            }
        } finally {
            CommonUtils.closeQuietly(c);
        }
    }

    /**
     * Reports a download's outcome through the static downloadCallback. Status 8,
     * DownloadManager.STATUS_SUCCESSFUL, calls onDownloadFinished; any other status calls
     * onDownloadFailed with the reason and its text. A missing row reports reason 4.
     */
    public static void reportDownloadStatus(Context context, long downloadId) {
        Cursor downloadCursor = CommonUtils.queryDownload(context, downloadId);
        int downloadStatus = DownloadManager.STATUS_FAILED;
        int downloadReason = 4;
        if (downloadCursor == null || !downloadCursor.moveToFirst()) {
            downloadCallback.onDownloadFailed(downloadReason, CommonUtils.downloadFailReason(downloadReason));
        } else {
            int columnIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int columnIndex2 = downloadCursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int status = columnIndex != -1 ? downloadCursor.getInt(columnIndex) : downloadStatus;
            int reason = columnIndex2 != -1 ? downloadCursor.getInt(columnIndex2) : downloadReason;
            if (status == 8) {
                downloadCallback.onDownloadFinished(downloadId);
            } else {
                downloadCallback.onDownloadFailed(reason, CommonUtils.downloadFailReason(reason));
            }
        }
        CommonUtils.closeQuietly(downloadCursor);
    }

    /**
     * Packs the extras that the downloadFile branch of doWork reads. fileSize goes in as an int
     * because that branch reads it with getInt.
     */
    public static Intent buildDownloadIntent(String action, String fileId, String parentId, String versionId, String externalSiteId, StorageEntity.EntitySource entitySource, String fileName, int fileSize, String activityToOpen, String hubId) {
        Intent intent = new Intent(action);
        intent.putExtra(fileIdExtra, fileId);
        intent.putExtra(parentIdExtra, parentId);
        intent.putExtra(fileVersionIdExtra, versionId);
        intent.putExtra(externalSiteExtra, externalSiteId);
        intent.putExtra(entitySourceExtra, entitySource);
        intent.putExtra(fileNameExtra, fileName);
        intent.putExtra(activityToOpenExtra, activityToOpen);
        intent.putExtra(sizeInBytesExtra, fileSize);
        intent.putExtra(hubIdExtra, hubId);
        return intent;
    }

    /**
     * Packs the extras that the downloadSheet branch reads; saveSheets uses it for FYSC files and
     * the retry notification uses it for model files.
     */
    public static Intent buildSheetDownloadIntent(String action, String sheetId, String fileId, String fileName, String hubId, FileEntity.ModelType fileType, long lastModified) {
        Intent intent = new Intent(action);
        intent.putExtra(sheetIdExtra, sheetId);
        intent.putExtra(fileIdExtra, fileId);
        intent.putExtra(fileNameExtra, fileName);
        intent.putExtra(hubIdExtra, hubId);
        intent.putExtra(fileTypeExtra, fileType);
        intent.putExtra(modifiedMsExtra, lastModified);
        return intent;
    }

    /**
     * Reads one file row through the hub-scoped URI, matching the table-qualified FileEntity._id;
     * a null columns array reads every column. Returns null when no row matches, and the cursor is
     * closed even when the query throws.
     */
    public static FileEntity queryFileEntity(ContentResolver resolver, String[] columns, String fileId, String hubId) {
        Cursor c = null;
        FileEntity fileEntity = null;
        try {

            Uri updateUri = Uri.parse(FileEntity.CONTENT_URI + "?hub_id=" + hubId);
            c = resolver.query(
                    updateUri, columns, "FileEntity._id = ?", new String[]{fileId}, null);

            if (c != null && c.moveToFirst()) {
                fileEntity = BaseEntity.createFromCursor(FileEntity.class, c);
            }

        } finally {
            CommonUtils.closeQuietly(c);
        }
        return fileEntity;
    }

    /**
     * Records the state of a freshly enqueued download. The download id, its current status (0
     * when the column is missing) and its reason text go to the sheet row, and updateSheetStatus
     * mirrors the status into the file's list. When DownloadManager has no row for the id, the
     * sheet is marked failed instead and no download id is stored.
     */
    public final void onDownloadProgress(String sheetId, String fileId, String hubId, long downloadId) {
        Cursor cursor = CommonUtils.queryDownload(getApplicationContext(), downloadId);
        String failReason = null;
        if (cursor != null && cursor.moveToFirst()) {
            int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = (statusColumn != -1) ? cursor.getInt(statusColumn) : 0;
            int reasonColumn = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            if (reasonColumn != -1) failReason = CommonUtils.downloadFailReason(cursor.getInt(reasonColumn));
            ContentValues values = new ContentValues();
            values.put("download_id", downloadId);
            values.put("download_status", status);
            values.put("download_fail_reason", failReason);
            updateSheetStatus(sheetId, fileId, values, hubId);
            String[] projection = {"sheet_download_status_json"};
            FileEntity fileEntity = queryFileEntity(getContentResolver(), projection, fileId, hubId);
            // The first entry is also set directly from this status when it belongs to this sheet,
            // after updateSheetStatus has already written the list.
            if (fileEntity.sheets != null && fileEntity.sheets.get(0) != null) {
                if (fileEntity.sheets.get(0).sheetId.equals(sheetId)) {
                    fileEntity.sheets.get(0).downloadStatus = status;
                    ContentValues fileValues = new ContentValues();
                    fileValues.put("sheet_download_status_json", toJson(fileEntity.sheets));
                    updateFileEntity(getContentResolver(), fileId, fileValues, hubId);
                }

            }
        } else {
            markDownloadFailed(sheetId, fileId, failReason, hubId);

        }
        CommonUtils.closeQuietly(cursor);
    }

    /**
     * A null reason becomes the placeholder string. The failed status then goes through
     * updateSheetStatus, so the file's status list follows the sheet row.
     */
    public final void markDownloadFailed(String sheetId, String fileId, String failReason, String hubId) {
        if (failReason == null) {
            failReason = "PAUSED_UNKNOWN"; // no reason known, store a placeholder
        }
        ContentValues values = new ContentValues();
        values.put("download_status", DownloadManager.STATUS_FAILED);
        values.put("download_fail_reason", failReason);
        updateSheetStatus(sheetId, fileId, values, hubId);
    }

    /**
     * Enqueues a sheet download and records its first state. An IllegalArgumentException from
     * enqueueing is stored as the reason InvalidUrl and an IllegalStateException as
     * FailedGettingExternalDirectory; either way the sheet is left failed without a download id.
     */
    public final void startDownload(String url, final String sheetId, String fileId, String notificationContentTitle, String fileName, String hubId,
                                    FileEntity.ModelType modelType, HashMap headers) {
        Context context = getApplicationContext();
        long downloadId;
        try {
            downloadId = DownloadHelper.enqueueModelDownload(url, notificationContentTitle, fileId, sheetId, context, fileName, modelType, headers);
            onDownloadProgress(sheetId, fileId, hubId, downloadId);
        } catch (IllegalArgumentException e) {
            markDownloadFailed(sheetId, fileId, "InvalidUrl", hubId);
            e.getMessage();
        } catch (IllegalStateException e) {
            markDownloadFailed(sheetId, fileId, "FailedGettingExternalDirectory", hubId);
            e.getMessage();
        }
    }

    /**
     * Writes the values through updateSheetRecord. The reason comparison needs a non-null
     * download_fail_reason in values, which markDownloadFailed always supplies.
     */
    public final void updateSheetStatus(final String sheetId, final String fileId, ContentValues values, String hubId) {
        updateSheetRecord(sheetId, fileId, values, hubId);
        if (values.getAsString("download_fail_reason").equals("Unhandled HTTP response. Forbidden")) {
            querySheetEntity(sheetId, fileId, hubId, new String[]{
                    "file_size",
                    "_id",
                    "file_id",
                    "local_uri",
                    "file_version_id"
            });
        }
    }

    /**
     * Updates one sheet row, scoped by hub, id and file id. When the values carry download_status,
     * each matching entry in the file's status list takes it and the file row is rewritten, so
     * sheet and file stay in step.
     */
    public final void updateSheetRecord(String sheetId, String fileId, ContentValues values, String hubId) {
        Uri updateUri = Uri.parse(SheetEntity.CONTENT_URI + "?hub_id=" + hubId);
        getContentResolver().update(updateUri, values,
                "_id =? AND file_id =? ",
                new String[]{sheetId, fileId}
        );
        ContentValues fileValues = new ContentValues();
        if (values.containsKey("download_status")) {
            String[] projection = {"sheet_download_status_json"};
            FileEntity fileEntity = queryFileEntity(getContentResolver(), projection, fileId, hubId);
            if (fileEntity != null && fileEntity.sheets != null) {
                for (FileEntity.SheetDownloadStatus status : fileEntity.sheets) {
                    if (status.sheetId.equals(sheetId)) {
                        status.downloadStatus = values.getAsInteger("download_status");
                        fileValues.put("sheet_download_status_json", toJson(fileEntity.sheets));
                        updateFileEntity(getContentResolver(), fileId, fileValues, hubId);
                    }
                }
            }
        }
    }

    /**
     * Builds the getFileManifest intent. fileId and hubId are checked for null, and an empty
     * version id becomes "0". The expected activity is validated and stored on the file row first,
     * so a class name that cannot be found throws IllegalArgumentException before any intent
     * exists.
     */
    public static Intent buildManifestIntent(Context context, String fileId, String externalSiteId, String versionId, String expectedActivity, String fileName, String hubId,
                                             FileEntity.ModelType fileType, Long lastModified, FeatureFlags featureFlags, StorageEntity.EntitySource entitySource, String actionsJson) {
        CommonUtils.checkNotNull("fileId", fileId);
        CommonUtils.checkNotNull("hubId", hubId);
        if (TextUtils.isEmpty(versionId)) {
            versionId = "0";
        }
        saveActivityClass(context, fileId, expectedActivity);
        String action = getAction(context, R.string.Action_DownloadFileService_getFileManifest, DownloadFileService.class);
        Intent intent = new Intent(action);
        intent.putExtra(fileIdExtra, fileId);
        intent.putExtra(externalSiteExtra, externalSiteId);
        intent.putExtra(fileVersionIdExtra, versionId);
        intent.putExtra(fileNameExtra, fileName);
        intent.putExtra(hubIdExtra, hubId);
        intent.putExtra(fileTypeExtra, fileType);
        intent.putExtra(modifiedMsExtra, lastModified);
        intent.putExtra("INTENT_FEATURE_FLAGS", featureFlags);
        intent.putExtra(entitySourceExtra, entitySource);
        intent.putExtra("INTENT_EXTRA_ACTIONS_JSON", actionsJson);
        return intent;
    }

    /**
     * Sums file_size over the list as an int; every element must be a SheetEntity with a
     * file_size. For sizes 100, 250 and 650 the total is 1,000.
     */
    public static int totalSheetSize(BaseApiEntitiesList sheets) {
        int totalSize = 0;
        for (Object obj : sheets) {
            totalSize += ((SheetEntity) obj).file_size.intValue();
        }
        return totalSize;
    }

    /**
     * Turns manifest sheets into stored rows. Each sheet keeps any download state already stored
     * for it, gets the current response version and the file ids, and adds a status entry. Rows
     * and the file's status list are written only for FYSC files, when featureFlags is given, or
     * when all sheets are translated; otherwise the list is returned but nothing is stored. A null
     * or empty list returns null.
     */
    public static FileEntity.SheetsList saveSheets(DownloadFileService downloadFileService, ContentResolver resolver, String fileId, String fileVersionId, String fileName, String hubId,
                                                   FileEntity.ModelType modelType, long lastModified, ArrayList sheets, FeatureFlags featureFlags) {
        if (sheets == null || sheets.size() == 0) {
            return null;
        }
        BaseApiEntitiesList<SheetEntity> sheetList = new BaseApiEntitiesList<>();
        ArrayList<FileEntity.SheetDownloadStatus> statuses = new ArrayList<>();

        for (Object obj : sheets) {
            SheetEntity sheet = (SheetEntity) obj;
            Cursor c = null;
            try {
                c = resolver.query(SheetEntity.CONTENT_URI, new String[]{"download_id", "local_uri", "download_status", "download_fail_reason", "nodes_local_uri", "view_local_uri"}, "_id=? AND file_id =? ", new String[]{sheet.id, fileId}, null);

                if (c != null && c.moveToFirst()) {
                    SheetEntity sheetEntity = BaseEntity.createFromCursor(SheetEntity.class, c);
                    // Stored state is kept when the row has a local URI or a non-zero status. For
                    // example, a stored row with status 8 and a local path passes both to the new
                    // sheet, so a manifest refresh does not reset an already downloaded sheet.
                    if (sheetEntity != null && (!TextUtils.isEmpty(sheetEntity.localUri) || sheetEntity.downloadStatus != null && sheetEntity.downloadStatus != 0)) {
                        // keep the locally stored download state of this sheet
                        sheet.localUri = sheetEntity.localUri;
                        sheet.downloadId = sheetEntity.downloadId;
                        sheet.downloadStatus = sheetEntity.downloadStatus;
                        sheet.downloadFailReason = sheetEntity.downloadFailReason;
                        sheet.nodesJson = sheetEntity.nodesJson;
                        sheet.viewsJson = sheetEntity.viewsJson;
                    }
                }
            } finally {
                CommonUtils.closeQuietly(c);
            }
            sheet.OnInitiatingFromCursor();
            sheet.responseVersion = MainDb.currentVersion.value;
            sheet.fileId = fileId;
            sheet.fileVersionId = fileVersionId;

            // LMV sheets start as STATUS_SUCCESSFUL in the file's list and others at 0, whatever
            // status was carried over above.
            statuses.add(
                    new FileEntity.SheetDownloadStatus(sheet.id,
                            sheet.isLmv() ? DownloadManager.STATUS_SUCCESSFUL : 0
                    )
            );
            // A sheet whose manifest messages contain an error is flagged with isErrorExist.
            if (sheet.messages != null && sheet.messages.isErrorExist()) {
                sheet.isErrorExist = Boolean.TRUE;
            }
            sheetList.add(sheet);
        }
        FileEntity.SheetsList sheetsList = new FileEntity.SheetsList(sheetList);
        if (modelType == FileEntity.ModelType.FYSC
                || featureFlags != null
                || sheetsList.isAllSheetsTranslated()
        ) {
            // Only the literal DUMMY_PUBLIC_HUB_ID hub uses the hub-scoped URI here; every other
            // hub inserts through the plain URI.
            Uri updateUri = "DUMMY_PUBLIC_HUB_ID".equals(hubId) ? Uri.parse(SheetEntity.CONTENT_URI + "?hub_id=" + hubId) : SheetEntity.CONTENT_URI;
            resolver.bulkInsert(updateUri, sheetList.toContentValues());
            ContentValues values = new ContentValues();
            long manifestRequestTimeStamp = System.currentTimeMillis();
            values.put("sheet_download_status_json", toJson(statuses));
            values.put("manifest_request_time_stamp", manifestRequestTimeStamp);
            values.put("response_version", MainDb.currentVersion.value);

            // The manifest initial time stamp is set only when the list is ready for viewing.
            if (sheetsList.isReadyForViewing()) {
                FileEntity.setManifestInitialTimeStamp(resolver, fileId, manifestRequestTimeStamp);
            }

            // LMV files record the modified time that their manifest was saved against.
            if (modelType == FileEntity.ModelType.LMV) {
                values.put("MODIFIED_MS_AT_DOWNLOAD", lastModified);
            }
            // FYSC files enqueue a downloadSheet request for every sheet right after saving,
            // through AppUtils.sendAccessorIntent. The null checks stop the loop on a missing id.
            if (modelType == FileEntity.ModelType.FYSC) {
                for (Object obj : sheets) {
                    {
                        String sheetId = ((SheetEntity) obj).id;
                        CommonUtils.checkNotNull("sheetId", sheetId);
                        CommonUtils.checkNotNull("fileId", fileId);
                        CommonUtils.checkNotNull("hubId", hubId);
                        Intent intent = buildSheetDownloadIntent(getAction(downloadFileService, R.string.Action_DownloadFileService_downloadSheet, DownloadFileService.class), sheetId, fileId, fileName, hubId, modelType, lastModified);
                        AppUtils.sendAccessorIntent(downloadFileService, intent, null);
                    }
                }
            }
            // The file row is updated after the bulk insert of the sheet rows, carrying the new
            // status list, request time stamp and response version.
            updateFileEntity(resolver, fileId, values, hubId);
        }
        return sheetsList;
    }

    /**
     * Empty values skip the update, so callers can pass a set that may have stayed empty.
     */
    public static void updateFileEntity(ContentResolver resolver, String fileId, ContentValues values, String hubId) {
        if (values.size() == 0) {
            return;
        }
        resolver.update(Uri.parse(FileEntity.CONTENT_URI + "?hub_id=" + hubId), values, "_id=?", new String[]{fileId});
    }

    /**
     * Stores the activity class to open the file with, after Class.forName confirms it exists. An
     * empty name does nothing, and an unknown one throws IllegalArgumentException with nothing
     * written. The update uses the unscoped URI.
     */
    public static void saveActivityClass(Context context, String fileId, String activityToOpenFile) {
        if (TextUtils.isEmpty(activityToOpenFile)) {
            return;
        }
        try {
            Class.forName(activityToOpenFile);
            ContentValues values = new ContentValues();
            values.put("download_activity_to_open", activityToOpenFile);
            ContentResolver resolver = context.getContentResolver();
            resolver.update(FileEntity.CONTENT_URI, values, "_id=?", new String[]{fileId});

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(activityToOpenFile + " class not found.");
        }
    }

    /**
     * Serializes the status list with Jackson. On failure it returns null, which callers then
     * store in the status column.
     */
    public static String toJson(ArrayList<FileEntity.SheetDownloadStatus> statuses) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.writeValueAsString(statuses);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
