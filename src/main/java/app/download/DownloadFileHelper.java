/*
 * Decides, for one file entity, whether to open a local copy, report a state to the listener, or
 * send a request intent to the download service. Online, model files with a source are first
 * checked for a stale or incomplete download. They then get a manifest request whose reply
 * ManifestResponseHandler turns into listener calls. Other files get a direct download request
 * answered through ServiceResultHandler. Offline, the choice rests only on the stored download
 * result. Every outcome reaches the caller through the DownloadListener methods, not through a
 * return value.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;


import app.ui.listeners.ServiceResultHandler;

import app.util3.AppUtils;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadFilesHelper;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.DownloadFile.DownloadFileService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.responses.DownloadFileData;

import java.lang.ref.WeakReference;

import translation.FeatureFlags;

public abstract class DownloadFileHelper {
public static void startDownloadOrOpen(WeakReference context, FileEntity fileEntity, String accessorInfo, FeatureFlags featureFlag, DownloadListener listener) {
/* is there internet connection? */
boolean service = app.analytics2.AppUtils.isNetworkAvailable((Context)context.get());

if (service) {
/* check if file entity has expired */
boolean shouldSyncFiles = false;
// The staleness check only runs for model files that have an entitySource, so for every other file
// shouldSyncFiles stays false.
if (fileEntity.isModelFile() && fileEntity.entitySource != null) {
boolean isDownloaded = fileEntity.downloadResult != null &&
(fileEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.Ready) || fileEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.ReadyForOffline));

/* on model files - check old server version */
if (!isDownloaded || fileEntity.isOldServerVersion()) {
shouldSyncFiles = true;
} else {
// An LMV model counts as incomplete if its translation is not Finished, its sheet list is missing,
// any sheet is still in progress, or any sheet has no downloadFileData.
if (fileEntity.modelType == FileEntity.ModelType.LMV) {
/* on model file - check if we have up to date model file */
if (fileEntity.translatedStatus != FileEntity.TranslationStatus.Finished) {
shouldSyncFiles = true;
} else {
FileEntity.SheetsList sheets = fileEntity.sheetsList;

if (sheets == null || sheets.isAnySheetInProgress()) {
shouldSyncFiles = true;
} else {
/* check if all model file entities was downloaded */
for (final SheetEntity sheetEntity : sheets.mSheets) {
/* if some model file was not downloaded - sync missing entities */
if (sheetEntity.downloadFileData == null) {
shouldSyncFiles = true;
break;
}
}
}
}
}

if (!shouldSyncFiles) {
Long manifestRequestTimeStamp1 = fileEntity.manifestRequestTimeStamp;
// Even a complete download is refreshed if the manifest was never requested or was requested no
// later than the source's expiry. For example, a timestamp of 500 against an expiry of 500 still
// forces a sync.
if (manifestRequestTimeStamp1 == null || manifestRequestTimeStamp1 <= fileEntity.expirationDateForEntitySource) {
shouldSyncFiles = true;
}
}
}
}

// A ready copy that needs no sync opens without any network request, and the method returns before
// the in-progress check below.
if (!shouldSyncFiles && fileEntity.downloadResult != null &&
(fileEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.Ready) || fileEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.ReadyForOffline))) {
listener.openLocalFile(true);
return;
}

/* if currently downloading pending to sync or download - inform user he have to wait until his file is downloaded */
if (fileEntity.downloadResult != null && (fileEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.Pending) ||
fileEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.Downloading))) {

// A file that is Pending or Downloading is reported as already downloading, and no second request
// is sent.
listener.fileIsAlreadyDownloading();
return;
}

/* Do Download\sync stuff */
SdkAppInfo sdkAppInfo = SdkAppInfo.getInstance();
if (fileEntity.isModelFile()) {
FileEntity.ModelType modelType = fileEntity.modelType;
// This is true only for LMV models, so a Failed status on any other model type falls through to
// the fileTranslationFailed branch below.
boolean lmvTranslationFailed = modelType != null && modelType.equals(FileEntity.ModelType.LMV) && fileEntity.translatedStatus != null && fileEntity.translatedStatus.equals(FileEntity.TranslationStatus.Failed);

FileEntity.TranslationStatus translatedStatus = fileEntity.translatedStatus;
if (lmvTranslationFailed || translatedStatus == FileEntity.TranslationStatus.Finished || translatedStatus == FileEntity.TranslationStatus.Unknown) {
// When no sync is needed here, no intent is sent and no listener method is called.
if (shouldSyncFiles) {
Context activity = (Context)context.get();
Intent downloadIntent = DownloadFileService.buildManifestIntent(activity, fileEntity.id, fileEntity.externalSite, fileEntity.version_id, accessorInfo, fileEntity.name, sdkAppInfo.getDefaultHub().id, fileEntity.modelType, fileEntity.getLastModified(), featureFlag, fileEntity.entitySource, fileEntity.actionsJson);
AppUtils.sendAccessorIntent((Context)context.get(), downloadIntent, new ManifestResponseHandler(listener, fileEntity));
}
} else if (translatedStatus == FileEntity.TranslationStatus.InProgress) {
listener.fileIsBeingTranslated();
} else if (translatedStatus == FileEntity.TranslationStatus.Canceled) {
listener.fileTranslationAborted();
} else if (translatedStatus == FileEntity.TranslationStatus.Failed) {
listener.fileTranslationFailed();
} else if (translatedStatus == FileEntity.TranslationStatus.NotSupported) {
listener.fileNotSupported();
} else if (translatedStatus == FileEntity.TranslationStatus.NoTranslation) {
listener.NoTranslation();
}
} else {
// Public links send their stored download metadata as the signed-URL extra and use the fixed hub
// id string below instead of the default hub's id.
DownloadFileData downloadFileData = fileEntity.isPublicLink() ? fileEntity.downloadMetaData : null;
Context activity = (Context)context.get();
Context resultHandler = (Context)context.get();
String fileId = fileEntity.id;
// For plain files the hub id passed to the service comes from the entity's parent field.
String hubId = fileEntity.parent;
String version = fileEntity.version_id;
String accessInfo = fileEntity.externalSite;
StorageEntity.EntitySource entitySource = fileEntity.entitySource;
String name = fileEntity.name;
int sizeInBytes = fileEntity.sizeInBytes;
com.evrinex.helpers.CommonUtils.checkNotNull("fileId", fileId);
// A null or empty version id is sent as "0"; for example, version "" becomes "0".
String versionId = TextUtils.isEmpty(version) ? "0" : version;
// The activity class is saved for this file before the download intent is sent.
DownloadFileService.saveActivityClass(resultHandler, fileId, accessorInfo);
Intent downloadIntent = DownloadFileService.buildDownloadIntent(BroadcastingService.getAction(resultHandler, R.string.Action_DownloadFileService_downloadFile, DownloadFileService.class), fileId, hubId, versionId, accessInfo, entitySource, name, sizeInBytes, accessorInfo, downloadFileData != null ? "DUMMY_PUBLIC_HUB_ID" : sdkAppInfo.getDefaultHub().id);
if (downloadFileData != null) {
downloadIntent.putExtra(DownloadFileService.signedUrlExtra, downloadFileData);
}
// The reply arrives through ServiceResultHandler with code 1, not through this method.
AppUtils.sendAccessorIntent(activity, downloadIntent, new ServiceResultHandler(listener, 1));
}
} else {
// Offline, Ready or ReadyForOffline opens the copy with true, and ShouldSync opens the existing
// copy with false. Any other result reports that no local file was found, and a null result
// triggers no call.
if (fileEntity.downloadResult != null) {
if (fileEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.Ready) || fileEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.ReadyForOffline)) {
listener.openLocalFile(true);
} else if (fileEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.ShouldSync)) {
listener.openLocalFile(false);
} else {
listener.offlineModeNoLocalFileFound();
}
}
}
}
}
