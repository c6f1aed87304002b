/*
 * Runs storage requests as an Android content service: one-shot actions (file details, public
 * links, folder creation, download URL refresh, viewable packages) and two paged listings (a
 * folder's contents and a hub's projects), caching results through the content resolver.
 * performFetch picks a branch by action ID and hands unknown actions to ContentService. The paged
 * actions use the override hooks: getCacheInfo and shouldFetch decide freshness, prepareRequest
 * and fetchPage load a page, extractTimestamp writes its rows, saveLastUpdate prunes stale rows,
 * and onPostProcess reports whether more pages exist. These hooks share state through the instance
 * fields hubId, parentFolderId, externalSite, folderLastUpdate and fileLastUpdate, so each value
 * read by a later hook must first be set by an earlier one.
 */
package com.evrinex.sdk.controller.service.content;

import com.evrinex.helpers.BundleKeys;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;
import com.evrinex.helpers.controller.service.CacheInfo;

import app.network3.A360NetworkClient;
import app.storage.FolderPagingRequest;
import app.storage.ProjectsPagingRequest;
import app.util3.AppUtils;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ContentService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.controller.service.tools.BasePagingResponse;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.evrinex.sdk.controller.content_provider.db.MainDb;
import com.evrinex.sdk.controller.service.content.DownloadFile.DownloadFileService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.PaginationEntity;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.UploadStatus;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;
import com.evrinex.sdk.model.requests.EditPublicLinkRequest;
import com.evrinex.sdk.model.requests.GetPublicLinkInfoRequest;
import com.evrinex.sdk.model.requests.NewFolderRequest;
import com.evrinex.sdk.model.responses.DownloadFileData;
import com.evrinex.sdk.model.responses.FileInfoResponse;
import com.evrinex.sdk.model.responses.FolderInfoResponse;
import com.evrinex.sdk.model.responses.OpenPublicLinkResponse;
import com.evrinex.sdk.model.responses.ProjectsResponse;
import com.evrinex.sdk.model.responses.PublicLinkResponse;
import com.evrinex.sdk.model.responses.RefreshUrlResponse;
import com.evrinex.sdk.model.responses.StorageResponse;
import com.evrinex.sdk.model.responses.ViewingPackageResponse;

import java.util.ArrayList;

import okhttp3.Response;

import client.ApiConfig;

import app.paging.PagingHelper;

/**
 * Static helpers such as resolveHubId, loadFileInfo and saveFileEntity take every dependency as a
 * parameter, so they can be used without a running service instance.
 */
public class StorageService extends ContentService {
    /**
     * Each key is the package name joined to a fixed suffix in the static block, keeping these
     * extras apart from other services' keys; the INTENT_ ones are read from request bundles and
     * the BUNDLE_/RESULT_ ones are written into result bundles.
     */
    public static final String FOLDER_ID_KEY;
    public static final String FILE_ID_KEY;
    public static final String FILE_LINK_KEY;
    public static final String FOLDER_NAME_KEY;
    public static final String PARENT_FOLDER_ID_KEY;
    public static final String HUB_ID_KEY;
    public static final String PUBLIC_LINK_ID_KEY;
    public static final String PUBLIC_VIEWER_LINK_KEY;
    public static final String PUBLIC_LINK_PASSWORD_KEY;
    public static final String EXTERNAL_SITE_KEY;
    public static final String IS_DRIVE_APP_KEY;
    public static final String EXTRA_FILE_ENTITY_KEY;
    public static final String SINGLE_ACTION_KEY;
    public static final String PUBLIC_LINK_ENABLED_KEY;
    public static final String PUBLIC_LINK_DOWNLOADABLE_KEY;
    public static final String FOLDER_ENTITY_RESPONSE_KEY;
    public static final String FILE_DOWNLOAD_DATA_KEY;
    public static final String PUBLIC_LINK_DATA_RESULT_KEY;
    public static final String PUBLIC_LINK_META_DATA_RESULT_KEY;
    public static final String PUBLIC_LINK_AUTO_CREATED_RESULT_KEY;
    public static final String FINAL_DOWNLOAD_URL_RESULT_KEY;
    public static final String REDIRECTED_DOWNLOAD_URL_RESULT_KEY;
    public static final String RESPONSE_RESULT_KEY;

    /**
     * Both are assigned in onCreate from the SdkAppInfo singleton and stay null before it; every
     * fetch path dereferences apiClient.
     */
    public SdkAppInfo appInfo;
    public A360NetworkClient apiClient;
    /**
     * Set from FOLDER_ID_KEY in prepareRequest, then used by extractTimestamp as the parent of
     * every listed entry and by saveLastUpdate to limit pruning to that folder.
     */
    public String parentFolderId;
    /**
     * Overwritten by performFetch, fetchPage and prepareRequest with the resolved hub, and read by
     * the URI builders in extractTimestamp and saveLastUpdate, so it reflects only the most recent
     * request.
     */
    public String hubId;
    /**
     * Written only by fetchPage for folderById and then copied onto every entity of that page in
     * extractTimestamp.
     */
    public String externalSite;
    /**
     * -1 means no folder rows were written by the last page. extractTimestamp resets it to -1 and
     * sets it from the inserted rows; saveLastUpdate swaps -1 for the current time. So for a page
     * with no folders, every NONE-status folder row under that parent with an older last_update is
     * removed.
     */
    public long folderLastUpdate = -1;
    /**
     * Same -1 convention as folderLastUpdate, but for file rows; after an empty file page
     * saveLastUpdate uses the current time, making every older file row of the parent a candidate
     * for deletion or reset.
     */
    public long fileLastUpdate = -1;

    static {
        // Prefix shared by all keys below, read once from this class's package at class load.
        final String PACKAGE_NAME = StorageService.class.getPackage().getName();

        // Keys for requests
        FOLDER_ID_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_FOLDER_ID");
        FILE_ID_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_FILE_ID");
        FILE_LINK_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_FILE_LINK");
        FOLDER_NAME_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_FOLDER_NAME");
        PARENT_FOLDER_ID_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_PARENT_FOLDER_ID");
        HUB_ID_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_HUB_ID");

        PUBLIC_LINK_ID_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_PUBLIC_LINK_ID");
        PUBLIC_VIEWER_LINK_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_PUBLIC_VIEWER_LINK");
        PUBLIC_LINK_PASSWORD_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_PUBLIC_LINK_PASSWORD");
        
        EXTERNAL_SITE_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_EXTERNAL_SITE");
        IS_DRIVE_APP_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_IS_DRIVE_APP");
        EXTRA_FILE_ENTITY_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_EXTRA_FILE_ENTITY");
        SINGLE_ACTION_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_SINGLE_ACTION");
        PUBLIC_LINK_ENABLED_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_PUBLIC_LINK_ENABLED");
        PUBLIC_LINK_DOWNLOADABLE_KEY = BundleKeys.concat(PACKAGE_NAME, "INTENT_PUBLIC_LINK_DOWNLOADABLE");

        // Keys for response bundle
        FOLDER_ENTITY_RESPONSE_KEY = BundleKeys.concat(PACKAGE_NAME, "BUNDLE_FOLDER_ENTITY_RESPONSE");
        FILE_DOWNLOAD_DATA_KEY = BundleKeys.concat(PACKAGE_NAME, "BUNDLE_FILE_DOWNLOAD_DATA");
        PUBLIC_LINK_DATA_RESULT_KEY = BundleKeys.concat(PACKAGE_NAME, "RESULT_PUBLIC_LINK_DATA");
        PUBLIC_LINK_META_DATA_RESULT_KEY = BundleKeys.concat(PACKAGE_NAME, "RESULT_PUBLIC_LINK_META_DATA");
        PUBLIC_LINK_AUTO_CREATED_RESULT_KEY = BundleKeys.concat(PACKAGE_NAME, "RESULT_PUBLIC_LINK_IS_AUTO_CREATED");
        FINAL_DOWNLOAD_URL_RESULT_KEY = BundleKeys.concat(PACKAGE_NAME, "RESULT_FINAL_DOWNLOAD_URL");
        REDIRECTED_DOWNLOAD_URL_RESULT_KEY = BundleKeys.concat(PACKAGE_NAME, "RESULT_IS_REDIRECTED_DOWNLOAD_URL");
        RESPONSE_RESULT_KEY = BundleKeys.concat(PACKAGE_NAME, "RESULT_RESPONSE");
    }

    /**
     * The name passed up goes to ContentService; it plays no part in action matching here.
     */
    public StorageService() {
        super("StorageService");
    }

    /**
     * The action string comes from the getFileInformation resource via BroadcastingService. Only
     * the file ID goes into the intent; performFetch later fills in parent and external site from
     * the cached FileEntity when the bundle lacks them.
     */
    public static Intent getFileInformationIntent(Context context, final String fileId) {
        final String action = BroadcastingService.getAction(context, R.string.Action_StorageService_getFileInformation, StorageService.class);
        final Intent intent = new Intent(action);
        intent.putExtra(FILE_ID_KEY, fileId);
        return intent;
    }

    public static Intent getFolderIntent(final FragmentActivity context, final String folderId, final String externalSite, final boolean isDriveApp, final boolean wantedRefreshRate) {
        // The root storage ID lists projects rather than a folder. For example, folderId
        // "A360_Android_root_storage_ID" selects getProjects, and any other ID such as "f42"
        // selects folderById.
        final int id = "A360_Android_root_storage_ID".equals(folderId)
                ? R.string.Action_StorageService_getProjects
                : R.string.Action_StorageService_folderById;
        final String action = BroadcastingService.getAction(context, id, StorageService.class);
        final Intent intent = new Intent(action);
        intent.putExtra(FOLDER_ID_KEY, folderId);
        intent.putExtra(EXTERNAL_SITE_KEY, externalSite);
        intent.putExtra(IS_DRIVE_APP_KEY, isDriveApp);
        // This key is written as a literal, and performFetch reads the same literal for
        // getFileInformation, so both spellings have to stay identical.
        intent.putExtra("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", wantedRefreshRate);

        return intent;
    }

    public static Uri withoutNotifyUri(final Uri uri, final String hubId) {
        String uriStr = uri + "?WITHOUT_NOTIFY";
        if (!TextUtils.isEmpty(hubId)) {
            uriStr += "&hub_id=" + hubId;
        }
        return Uri.parse(uriStr);
    }

    // Requests the download URL with authorization and returns the final request URL,
    // a 409 marker for malicious content, or null on other failures
    public static String fetchDownloadUrl(final A360NetworkClient apiClient, final String downloadUrl) {
        String linkToFileDownload = null;
        final Uri uri = Uri.parse(downloadUrl);
        final Bundle bundle = apiClient.buildBaseBundle();
        // Uses the app's authorization token directly in the request bundle instead of
        // buildAuthBundle, so the header carries exactly that token.
        bundle.putString("Authorization", apiClient.appInfo.getAuthorizationToken());
        final Response okToyResponse = apiClient.sendRequest(uri.toString(), null, "GET", bundle);
        try {
            final int code = okToyResponse.code();
            // A 409 status becomes the marker string that the refresh_download_data branch of
            // performFetch checks for. Any other status outside 200–299 leaves the result null.
            if (code == 409) {
                linkToFileDownload = "ERROR_409_MALICIOUS";
            } else if (200 <= code && code < 300) {
                // OkHttp's Response.request() is the request that produced this response, so after
                // followed redirects this is the last URL in the chain, not the one passed in.
                linkToFileDownload = okToyResponse.request().url().toString();
            }
        } finally {
            // Closing in finally frees the response body and its connection on every path out of
            // the try.
            okToyResponse.close();
        }
        return linkToFileDownload;
    }

    @Override
    public final ServiceResult performFetch(final Bundle bundle, final String actionID) {
        hubId = resolveHubId(appInfo, bundle.getString(HUB_ID_KEY));
        final String fileId = bundle.getString(FILE_ID_KEY);

        if (actionEqual(R.string.Action_StorageService_getFileInformation, actionID)) {
            String parent = bundle.getString(PARENT_FOLDER_ID_KEY);

            String externalSite = bundle.getString(EXTERNAL_SITE_KEY);
            String fileLink = null;

            // A file ID takes priority over a file link; when both are given, the link is ignored.
            // A cached entity only fills values the caller left empty and never overrides them.
            if (fileId != null) {
                final Uri hubSpecificUri = A360NetworkClient.appendHubId(FileEntity.CONTENT_URI, hubId);

                final FileEntity fileEntity = BaseHubEntity.queryEntityById(FileEntity.class, hubSpecificUri, getContentResolver(), fileId, hubId);

                if (fileEntity != null) {
                    if (TextUtils.isEmpty(externalSite)) {
                        externalSite = fileEntity.externalSite;
                    }
                    if (TextUtils.isEmpty(parent)) {
                        parent = fileEntity.parent;
                    }
                }
            } else if (bundle.containsKey(FILE_LINK_KEY)) {
                fileLink = bundle.getString(FILE_LINK_KEY);
            }

            // The WANTED_REFRESH_RATE flag is passed on as loadFileInfo's isFileFormPush, which in
            // turn becomes saveFileEntity's isFromFolder argument.
            return loadFileInfo(apiClient, getContentResolver(), hubId, fileId, fileLink, parent, externalSite,
                    bundle.getBoolean("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", false));
        } else if (actionEqual(R.string.Action_StorageService_getPublicLinkData, actionID)) {
            final String publicLinkId = bundle.getString(PUBLIC_LINK_ID_KEY);
            final String password = bundle.getString(PUBLIC_LINK_PASSWORD_KEY);

            final String publicLinkPath = apiClient.appContext.getString(R.string.api_file_open_public_link);
            // The public link request is sent to the fixed base URL with a base bundle, with no
            // auth bundle, carrying the link ID, hub and optional password.
            final GetPublicLinkInfoRequest request = new GetPublicLinkInfoRequest(publicLinkId, hubId, password);
            final Bundle requestBundle = apiClient.buildBaseBundle();
            final OpenPublicLinkResponse response = (OpenPublicLinkResponse) apiClient.parseResponse(
                    apiClient.sendRequest(ApiConfig.baseUrl + publicLinkPath, request, "POST", requestBundle),
                    OpenPublicLinkResponse.class, request);

            // A response with both file info and a manifest goes through handlePublicLinkResponse,
            // which also starts sheet processing for model files.
            if (response != null && response.fileInfo != null && response.manifest != null) {
                return handlePublicLinkResponse(response);
            }
            // With file info but no manifest, the file is marked public and not ready for offline,
            // then stored under the placeholder public hub without notifying observers. Callers
            // can tell these rows from hub files by that hub ID.
            if (response != null && response.fileInfo != null) {
                response.fileInfo.isPublicLink = true;
                response.fileInfo.isReadyForOffline = false;
                response.fileInfo.hubId = "DUMMY_PUBLIC_HUB_ID";
                getContentResolver().insert(withoutNotifyUri(FileEntity.CONTENT_URI, "DUMMY_PUBLIC_HUB_ID"), response.fileInfo.toContentValues());
                final Bundle resultBundle = new Bundle();
                resultBundle.putSerializable(PUBLIC_LINK_DATA_RESULT_KEY, response);
                return new ServiceResult(resultBundle);
            } else if (response != null && response.error != null) {
                return new ServiceResult(response);
            }
            // Reached when the response is null, or has neither file info nor an error object.
            return new ServiceResult(0, "response is empty");
        } else if (actionEqual(R.string.Action_StorageService_getPublicLinkMetaData, actionID)) {
            // Looks the file up in the unscoped FileEntity URI without a hub, unlike
            // getFileInformation, which appends the hub ID.
            final FileEntity fileEntity = BaseEntity.queryEntityById(FileEntity.class, FileEntity.CONTENT_URI, getContentResolver(), fileId);

            final boolean isDownloadable = bundle.getBoolean(PUBLIC_LINK_DOWNLOADABLE_KEY);
            final PublicLinkResponse publicLinkResponse = (PublicLinkResponse) apiClient.executeAction(
                    fileEntity.getAction(NovaActions.NovaActionsEnum.getPublicLink),
                    PublicLinkResponse.class, apiClient.buildAuthBundle());

            boolean isPublicLinkCreated = false;
            PublicLinkResponse response = publicLinkResponse;
            // A disabled link is created on the spot. For example, a successful get showing the
            // link disabled plus a successful create gives auto-created true; if the get already
            // showed it enabled, the get response is returned with the flag false.
            if (publicLinkResponse != null && publicLinkResponse.isSuccess() && !publicLinkResponse.isLinkEnabled()) {
                response = apiClient.createPublicLink(publicLinkResponse.actionsJson, isDownloadable);
                if (response != null && response.isSuccess()) {
                    isPublicLinkCreated = true;
                }
            }
            // The same response is both wrapped as the result and stored under the meta-data key,
            // so callers can read it either way.
            final ServiceResult result = new ServiceResult(response);
            result.getResultBundle().putSerializable(PUBLIC_LINK_META_DATA_RESULT_KEY, response);
            result.getResultBundle().putBoolean(PUBLIC_LINK_AUTO_CREATED_RESULT_KEY, isPublicLinkCreated);
            return result;

        } else if (actionEqual(R.string.Action_StorageService_editPublicLinkMetaData, actionID)) {
            final FileEntity fileEntity = BaseEntity.queryEntityById(FileEntity.class, FileEntity.CONTENT_URI, getContentResolver(), fileId);

            final boolean isPublicLinkEnabled = bundle.getBoolean(PUBLIC_LINK_ENABLED_KEY);
            final boolean isDownloadable = bundle.getBoolean(PUBLIC_LINK_DOWNLOADABLE_KEY);

            PublicLinkResponse publicLinkResponse = (PublicLinkResponse) apiClient.executeAction(
                    fileEntity.getAction(NovaActions.NovaActionsEnum.getPublicLink),
                    PublicLinkResponse.class, apiClient.buildAuthBundle());

            // Enable path: a disabled link is created with the requested download flag, and an
            // enabled one is updated through the updatePublicLink action found in the returned
            // actions JSON. If the get failed, the failed response is returned unchanged.
            if (isPublicLinkEnabled) {
                if (publicLinkResponse != null && publicLinkResponse.isSuccess() && !publicLinkResponse.isLinkEnabled()) {
                    publicLinkResponse = apiClient.createPublicLink(publicLinkResponse.actionsJson, isDownloadable);
                } else if (publicLinkResponse != null && publicLinkResponse.isSuccess()) {
                    final EditPublicLinkRequest request = new EditPublicLinkRequest(isDownloadable);
                    publicLinkResponse = (PublicLinkResponse) apiClient.executeActionWithBody(
                            new NovaActions(publicLinkResponse.actionsJson)
                                    .getActionByActionName(NovaActions.NovaActionsEnum.updatePublicLink),
                            PublicLinkResponse.class, request, apiClient.buildAuthBundle());
                }
                final ServiceResult result = new ServiceResult(publicLinkResponse);
                result.getResultBundle().putSerializable(PUBLIC_LINK_META_DATA_RESULT_KEY, publicLinkResponse);
                return result;
            }

            // Disable path: the link is deleted only when it is currently enabled; otherwise the
            // get response is returned as is, so disabling an already disabled link makes no call.
            if (publicLinkResponse != null && publicLinkResponse.isSuccess() && publicLinkResponse.isLinkEnabled()) {
                // The response is parsed as PublicLinkResponse and kept only as a BaseResponse, so
                // callers see just the status of the delete.
                final BaseResponse deleteResponse = (BaseResponse) apiClient.executeAction(
                        new NovaActions(publicLinkResponse.actionsJson)
                                .getActionByActionName(NovaActions.NovaActionsEnum.deletePublicLink),
                        PublicLinkResponse.class, apiClient.buildAuthBundle());
                return new ServiceResult(deleteResponse);
            }
            return new ServiceResult(publicLinkResponse);
        } else if (actionEqual(R.string.Action_StorageService_getPublicViewerLinkInfo, actionID)) {
            final String publicVieweLinkId = bundle.getString(PUBLIC_VIEWER_LINK_KEY);

            final String viewerLinkUrl = apiClient.appContext.getString(R.string.api_file_open_public_viewer_link, publicVieweLinkId);
            final Bundle requestBundle = apiClient.buildBaseBundle();
            // Unlike the other branches, this one builds its bundle with buildBaseBundle and sets
            // the AUTH_NOT_NEEDED flag instead of using buildAuthBundle.
            requestBundle.putBoolean("AUTH_NOT_NEEDED", true);
            final OpenPublicLinkResponse response = (OpenPublicLinkResponse) apiClient.execute(viewerLinkUrl, null,
                    OpenPublicLinkResponse.class, "GET", requestBundle);

            if (response != null && response.isSuccess()) {
                // Unlike getPublicLinkData, this path does not check fileInfo and manifest first;
                // handlePublicLinkResponse returns an error result when either is missing.
                return handlePublicLinkResponse(response);
            }
            return new ServiceResult(response);
        } else if (actionEqual(R.string.Action_StorageService_createFolder, actionID)) {
            final String parentFolderId = bundle.getString(FOLDER_ID_KEY);
            final String folderName = bundle.getString(FOLDER_NAME_KEY);
            final NewFolderRequest request = new NewFolderRequest(folderName);
            // The createFolder action comes from the cached parent folder, looked up in the
            // hub-scoped StorageEntity URI, so the parent must already be in the local store.
            final FolderInfoResponse response = (FolderInfoResponse) apiClient.executeActionWithBody(
                    BaseEntity.queryEntityById(FolderEntity.class, A360NetworkClient.appendHubId(StorageEntity.CONTENT_URI, hubId),
                            apiClient.appContext.getContentResolver(), parentFolderId)
                            .getAction(NovaActions.NovaActionsEnum.createFolder),
                    FolderInfoResponse.class, request, apiClient.buildAuthBundle());
            final ServiceResult result = new ServiceResult(response);
            if (response != null && response.isSuccess()
                    && response.folder_info != null) {
                // The parent is set to the requested folder ID before insert so the new folder
                // lists under the folder it was created in.
                response.folder_info.parent = parentFolderId;
                final Uri hubSpecificUri = A360NetworkClient.appendHubId(FolderEntity.CONTENT_URI, hubId);
                getContentResolver().insert(hubSpecificUri, response.folder_info.toContentValues());
                // The folder is read back after insert, so the result holds the row as the
                // provider stored it, not the raw server object.
                final FolderEntity parantFolder = BaseHubEntity.queryEntityById(FolderEntity.class, hubSpecificUri, getContentResolver(), response.folder_info.id, hubId);
                result.getResultBundle().putSerializable(FOLDER_ENTITY_RESPONSE_KEY, parantFolder);
            }
            return result;
        } else if (actionEqual(R.string.Action_StorageService_refresh_download_data, actionID)) {
            // The refresh action arrives serialized in the bundle, and the external storage token
            // for the given site is added to the auth bundle.
            final NovaActions.NovaSingleAction action = (NovaActions.NovaSingleAction) bundle.getSerializable(SINGLE_ACTION_KEY);
            final String externalSite = bundle.getString(EXTERNAL_SITE_KEY);
            final String externalToken = ExternalStorageHelper.getExternalStorageAuthToken(getContentResolver(), externalSite);
            final Bundle requestBundle = apiClient.buildAuthBundle();
            A360NetworkClient.addExternalToken(requestBundle, externalToken);
            final RefreshUrlResponse response = (RefreshUrlResponse) apiClient.executeAction(action, RefreshUrlResponse.class, requestBundle);
            final ServiceResult result = new ServiceResult(response);
            if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.downloadFileDataRaw)) {
                final DownloadFileData data = (DownloadFileData) com.evrinex.helpers.CommonUtils.fromJson(response.downloadFileDataRaw,
                        DownloadFileData.class);
                // Download data is stored on the file row and returned only when the parsed data
                // includes a refresh action; otherwise the result carries just the response
                // status.
                if (data != null && data.getRefreshAction() != null) {
                    FileEntity.updateDownloadData(getContentResolver(), fileId, response.downloadFileDataRaw);

                    result.getResultBundle().putSerializable(FILE_DOWNLOAD_DATA_KEY, data);
                    String downloadUrl = data.url;
                    Boolean isRedirectedFlow = false;

                    if (data.getAuthTypeEnum().isOAuth2()) {
                        downloadUrl = fetchDownloadUrl(apiClient, data.url);
                        if ("ERROR_409_MALICIOUS".equals(downloadUrl)) {
                            return new ServiceResult(409,
                                    getResources().getString(R.string.file_error_malicious_content));
                        }
                        isRedirectedFlow = !(downloadUrl == null || downloadUrl.isEmpty());
                    }
                    result.getResultBundle().putSerializable(FINAL_DOWNLOAD_URL_RESULT_KEY, downloadUrl);
                    result.getResultBundle().putSerializable(REDIRECTED_DOWNLOAD_URL_RESULT_KEY, isRedirectedFlow);
                }
            }
            return result;
        } else if (actionEqual(R.string.Action_StorageService_getViewablePackageLink, actionID)) {
            final NovaActions.NovaSingleAction action = (NovaActions.NovaSingleAction) bundle.getSerializable(SINGLE_ACTION_KEY);
            final ViewingPackageResponse response = (ViewingPackageResponse) apiClient.executeAction(action,
                    ViewingPackageResponse.class, apiClient.buildAuthBundle());
            // A null response becomes a ServiceResult around an empty BaseResponse, so callers
            // still get a result object instead of null.
            if (response == null) {
                return new ServiceResult(new BaseResponse());
            } else {
                final Bundle resultBundle = new Bundle();
                resultBundle.putSerializable(RESPONSE_RESULT_KEY, response);
                return new ServiceResult(resultBundle);
            }
        }

        // Any action not matched above, including the paged folderById and getProjects actions,
        // goes to ContentService.
        return super.performFetch(bundle, actionID);
    }

    @Override
    public final CacheInfo getCacheInfo(final String actionID) {
        if (actionEqual(R.string.Action_StorageService_folderById, actionID)) {
            return new CacheInfo(DateUtils.HOUR_IN_MILLIS, StorageEntity.CONTENT_URI);
        } else if (actionEqual(R.string.Action_StorageService_getProjects, actionID)) {
            return new CacheInfo(DateUtils.HOUR_IN_MILLIS, ProjectEntity.CONTENT_URI);
        }

        return null;
    }

    @Override
    public final boolean shouldFetch(final Bundle bundle, final String actionID) {
        boolean shouldFetch = true;
        if (actionEqual(R.string.Action_StorageService_folderById, actionID)) {
            // getCachedAction reads the cached folder entity, and its action's rel is the key
            // under which the pagination row is stored.
            final NovaActions.NovaSingleAction action = getCachedAction(bundle, actionID);
            final PaginationEntity paginationEntity = PaginationEntity.getNextPageAction(getContentResolver(), action.rel);
            if (paginationEntity != null) {
                final CacheInfo cacheInfo = getCacheInfo(actionID);
                final long currentTime = System.currentTimeMillis();
                shouldFetch = currentTime - paginationEntity.last_update > cacheInfo.interval;
            }
        } else if (actionEqual(R.string.Action_StorageService_getProjects, actionID)) {
            final NovaActions.NovaSingleAction action = getCachedAction(bundle, actionID);
            final PaginationEntity paginationEntity = PaginationEntity.getNextPageAction(getContentResolver(), action.rel);
            if (paginationEntity != null) {
                final CacheInfo cacheInfo = getCacheInfo(actionID);
                final long currentTime = System.currentTimeMillis();
                shouldFetch = currentTime - paginationEntity.last_update > cacheInfo.interval;
            }
        }

        return shouldFetch;
    }

    @Override
    public final void onPostProcess(final ServiceResult result, final String actionID, final Bundle bundle) {
        if (actionEqual(R.string.Action_StorageService_getProjects, actionID)) {
            final String hubId = resolveHubId(appInfo, bundle.getString(HUB_ID_KEY));
            final HubEntity hubEntity = BaseEntity.queryEntityById(HubEntity.class, HubEntity.CONTENT_URI, getContentResolver(), hubId);

            if (hubEntity != null) {
                final NovaActions.NovaSingleAction action = hubEntity.getAction(NovaActions.NovaActionsEnum.getProjects);
                if (action != null) {
                    final PaginationEntity paginationEntity = PaginationEntity.getNextPageAction(getContentResolver(), action.rel);
                    if (paginationEntity != null) {
                        final boolean hasNextPage = !TextUtils.isEmpty(paginationEntity.nextPageAction);
                        result.getResultBundle().putBoolean("com.evrinex.sdk.controller.service.BaseContentService.RESULT_MORE_DATA", hasNextPage);
                    }
                }
            }
        }
    }

    @Override
    public final void saveLastUpdate(final String actionID, final long lastUpdate) {
        if (actionEqual(R.string.Action_StorageService_folderById, actionID)) {
            if (folderLastUpdate == -1) {
                folderLastUpdate = System.currentTimeMillis();
            }
            if (fileLastUpdate == -1) {
                fileLastUpdate = System.currentTimeMillis();
            }
            // deleting stale FileEntity rows of the parent folder
            final Uri fileDeleteUri = withoutNotifyUri(FileEntity.CONTENT_URI, hubId);
            // A file row is removed only if it is older than fileLastUpdate, belongs to the
            // parent, has LAST_ACCESSED 0, IS_READY_FOR_OFFLINE not 1, upload status NONE and no
            // local download path. Files kept offline, opened, uploading or downloaded are kept.
            getContentResolver().delete(fileDeleteUri,
                    "FileEntity.last_update < ? " +
                        "and IS_READY_FOR_OFFLINE <> ? " +
                        "and upload_status <> ? " +
                        "and LAST_ACCESSED = ? " +
                        "and parent = ? " +
                        "and upload_status = ? " +
                        "and local_download_path IS NULL ",
                    new String[]{String.valueOf(fileLastUpdate),
                                "1",
                                "1",
                                "0",
                                parentFolderId,
                                UploadStatus.NONE.getStatusStr()});

            // marking the remaining expired files of the parent folder as not fetched yet
            final ContentValues values = new ContentValues();
            // Files that survived the delete but were not in the latest listing get the
            // not-fetched-yet marker. This update goes to the hub URI without the WITHOUT_NOTIFY
            // marker, unlike the deletes.
            values.put("last_update", Long.valueOf(FileEntity.LAST_UPDATE_NOT_FETCHED_YET));
            final Uri fileUpdateUri = A360NetworkClient.appendHubId(FileEntity.CONTENT_URI, hubId);
            getContentResolver().update(fileUpdateUri, values,
                    "FileEntity.last_update < ? and parent = ? ",
                    new String[]{String.valueOf(fileLastUpdate), parentFolderId});

            // deleting stale FolderEntity rows of the parent folder
            final long folderTimestamp = folderLastUpdate;

            // At the storage root, rows from the Buzzsaw source are excluded from folder pruning.
            // The filter then reads " and entity_source <> " followed by that source's code,
            // appended to the where clause.
            String entitySourceFilter = "";
            if (parentFolderId.equals("A360_Android_root_storage_ID")) {
                entitySourceFilter = " and entity_source <> " + StorageEntity.EntitySource.Buzzsaw.getCode();
            }

            final Uri folderDeleteUri = withoutNotifyUri(FolderEntity.CONTENT_URI, hubId);
            getContentResolver().delete(folderDeleteUri,
                    BundleKeys.concat("FolderEntity.last_update < ? and parent = ? and upload_status =? ",
                            entitySourceFilter),
                    new String[]{String.valueOf(folderTimestamp), parentFolderId, UploadStatus.NONE.getStatusStr()});
        } else {
            // Removes every project row of the hub whose last_update differs from lastUpdate; for
            // getProjects, extractTimestamp returns the timestamp of the project rows it just
            // inserted.
            getContentResolver().delete(A360NetworkClient.appendHubId(ProjectEntity.CONTENT_URI, hubId),
                    "last_update != ? ", new String[]{String.valueOf(lastUpdate)});
        }
    }

    /**
     * Gives the paging action for a request: the cached folder's folderList action, or the cached
     * hub's getProjects action. The entity must already be cached, since its result is
     * dereferenced without a check; other actions get an empty action.
     */
    public final NovaActions.NovaSingleAction getCachedAction(final Bundle bundle, final String actionID) {
        if (actionEqual(R.string.Action_StorageService_folderById, actionID)) {
            final String folderId = bundle.getString(FOLDER_ID_KEY);
            final String hubId = resolveHubId(appInfo, bundle.getString(HUB_ID_KEY));
            final FolderEntity folderEntity = BaseHubEntity.queryEntityById(FolderEntity.class,
                    A360NetworkClient.appendHubId(StorageEntity.CONTENT_URI, hubId), getContentResolver(), folderId, hubId);
            return folderEntity.getAction(NovaActions.NovaActionsEnum.folderList);
        } else if (actionEqual(R.string.Action_StorageService_getProjects, actionID)) {
            final String hubId = resolveHubId(appInfo, bundle.getString(HUB_ID_KEY));
            final HubEntity hubEntity = BaseEntity.queryEntityById(HubEntity.class, HubEntity.CONTENT_URI, getContentResolver(), hubId);
            return hubEntity.getAction(NovaActions.NovaActionsEnum.getProjects);
        }

        return new NovaActions.NovaSingleAction();
    }

    @Override
    public final BasePagingResponse fetchPage(final String actionID, final boolean reset, final Bundle bundle) {
        hubId = resolveHubId(appInfo, bundle.getString(HUB_ID_KEY));
        if (actionEqual(R.string.Action_StorageService_folderById, actionID)) {
            final NovaActions.NovaSingleAction action = getCachedAction(bundle, actionID);
            externalSite = bundle.getString(EXTERNAL_SITE_KEY);
            String token = ExternalStorageHelper.getExternalStorageAuthToken(getContentResolver(), externalSite);
            return (StorageResponse) PagingHelper.load(getContentResolver(), reset, action,
                    new FolderPagingRequest(this, token));
        } else if (actionEqual(R.string.Action_StorageService_getProjects, actionID)) {
            final NovaActions.NovaSingleAction action = getCachedAction(bundle, actionID);
            final ProjectsResponse response = (ProjectsResponse) PagingHelper.load(getContentResolver(), reset, action,
                    new ProjectsPagingRequest(this));
            if (response != null && response.isSuccess()) {
                boolean isDriveApp = bundle.getBoolean(IS_DRIVE_APP_KEY);

                // The drive preference is updated only on a reset load, such as a first page or a
                // refresh, and only for the drive app.
                if (reset && isDriveApp) {
                    apiClient.updateDrivePreference(NovaActions.NovaActionsEnum.getDrivePreference, null);
                }

                final ArrayList<ProjectEntity> projects = response.entries;
                if (projects != null) {
                    // Every project from this endpoint is tagged with the Qontext source code
                    // before the rows are written.
                    for (final ProjectEntity project : projects) {
                        project.entitySourceRaw = StorageEntity.EntitySource.Qontext.getCode();
                    }
                }
            }
            return response;
        } else {
            return null;
        }
    }

    @Override
    public final void prepareRequest(Bundle arguments, String actionID) {
        parentFolderId = arguments.getString(FOLDER_ID_KEY);
        hubId = resolveHubId(appInfo, arguments.getString(HUB_ID_KEY));
    }

    @Override
    public final long extractTimestamp(final String actionID, final BasePagingResponse response) {
        folderLastUpdate = -1;
        fileLastUpdate = -1;

        if (actionEqual(R.string.Action_StorageService_getProjects, actionID)) {
            final BaseApiEntitiesList<ProjectEntity> entries = response.entries;
            final ContentValues[] contentValues = entries.toContentValues();
            getContentResolver().bulkInsert(A360NetworkClient.appendHubId(ProjectEntity.CONTENT_URI, hubId), contentValues);
            return BaseApiEntitiesList.getContentValueLastUpdate(contentValues);
        } else if (actionEqual(R.string.Action_StorageService_folderById, actionID)) {
            if (response.isSuccess()) {
                final BaseApiEntitiesList<FileEntity> files = new BaseApiEntitiesList<>();
                final BaseApiEntitiesList<FolderEntity> folders = new BaseApiEntitiesList<>();
                final ArrayList<StorageEntity> entries = ((StorageResponse) response).entries;
                for (StorageEntity entity : entries) {
                    entity.parent = parentFolderId;
                    // Types 0 and 2 are treated as folders and anything else as files; the cast
                    // assumes the response built entries of the matching subclass.
                    if (entity.type == 0 || entity.type == 2) {
                        final FolderEntity folderEntity = (FolderEntity) entity;
                        folderEntity.savePreviousLocalData(getContentResolver());
                        folders.add(folderEntity);
                    } else {
                        final FileEntity fileEntity = (FileEntity) entity;
                        // saveFileEntity is called with updateDb false, so it only merges previous
                        // local data; the row itself is written later by the bulk insert.
                        saveFileEntity(getContentResolver(), fileEntity, true, hubId, false);
                        files.add(fileEntity);
                    }
                    entity.externalSite = externalSite;
                    final ContentResolver contentResolver = getContentResolver();
                    // externalSite has just been set from the field, so the owner is stored only
                    // when the page was fetched without an external site.
                    if (entity.ownerEntity != null && entity.ownerEntity.id != null && entity.externalSite == null) {
                        contentResolver.insert(UserInfoEntity.CONTENT_URI, entity.ownerEntity.toContentValues());
                        entity.ownerId = entity.ownerEntity.id;
                    }
                }
                int rootItemsCount = files.size() + folders.size();

                // The wiki folder is considered only when the page had at least one entry. The
                // parent folder is looked up without hub scoping.
                if (rootItemsCount > 0) {
                    FolderEntity wikiFolderEntity = null;
                    String folderId = parentFolderId;
                    FolderEntity parentFolder = BaseEntity.queryEntityById(FolderEntity.class,
                            StorageEntity.CONTENT_URI, getContentResolver(), folderId);
                    // a Qontext folder directly under the storage root gets an extra wiki folder
                    if (parentFolder != null &&
                            parentFolder.parent != null &&
                            parentFolder.parent.equals("A360_Android_root_storage_ID") &&
                            (parentFolder.type == 0 || parentFolder.type == 2) &&
                            parentFolder.entitySource == StorageEntity.EntitySource.Qontext) {
                        // For example, a parent folder with ID "abc" gets a folder with ID
                        // "wiki_abc", type -1 and parent "abc", which copies the parent's root
                        // folder and syncing type.
                        final String newFolderId = "wiki_" + parentFolder.id;
                        wikiFolderEntity = new FolderEntity();
                        wikiFolderEntity.id = newFolderId;
                        wikiFolderEntity.parent = folderId;
                        wikiFolderEntity.type = -1;
                        wikiFolderEntity.rootFolderId = parentFolder.rootFolderId;
                        wikiFolderEntity.entitySourceRaw = StorageEntity.EntitySource.Qontext.getCode();
                        wikiFolderEntity.syncingType = parentFolder.syncingType;
                        wikiFolderEntity.hubId = hubId;
                        wikiFolderEntity.name = "Wiki Folder";
                    }

                    if (wikiFolderEntity != null) {
                        folders.add(wikiFolderEntity);
                    }
                }
                // Each bulk insert skips observer notification, and its timestamp feeds
                // saveLastUpdate. An empty group leaves its timestamp at -1.
                if (folders.size() > 0) {
                    final ContentValues[] contentValues = folders.toContentValues();
                    getContentResolver().bulkInsert(withoutNotifyUri(FolderEntity.CONTENT_URI, hubId), contentValues);
                    folderLastUpdate = BaseApiEntitiesList.getContentValueLastUpdate(contentValues);
                }
                if (files.size() > 0) {
                    final ContentValues[] contentValues = files.toContentValues();
                    getContentResolver().bulkInsert(withoutNotifyUri(FileEntity.CONTENT_URI, hubId), contentValues);
                    fileLastUpdate = BaseApiEntitiesList.getContentValueLastUpdate(contentValues);
                }
            }
        }

        // Reached only by folderById, whose timestamps are passed on through folderLastUpdate and
        // fileLastUpdate, and by unknown actions.
        return -1;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appInfo = SdkAppInfo.getInstance();
        apiClient = appInfo.networkClient;
    }

    /**
     * For example, a null or empty hubId with default hub "h1" gives "h1". A non-empty ID is
     * returned unchanged, and with no default hub the empty input comes back as it was.
     */
    public static String resolveHubId(SdkAppInfo appInfo, final String hubId) {
        if (TextUtils.isEmpty(hubId) && appInfo != null &&
                appInfo.getDefaultHub() != null) {
            return appInfo.getDefaultHub().id;
        }

        return hubId;
    }

    /**
     * Fetches a file's details either by cached file ID (using its selfFile action) or by link,
     * then writes the result back into the store. With neither, or with an ID not found in the
     * cache, it returns a general error.
     */
    public static ServiceResult loadFileInfo(final A360NetworkClient apiClient, final ContentResolver contentResolver, final String hubId,
                                              final String fileId, final String fileLink, final String parent, final String externalSite, final boolean isFileFormPush) {
        FileInfoResponse response = null;

        final String externalToken = ExternalStorageHelper.getExternalStorageAuthToken(contentResolver, externalSite);
        long timestamp = System.currentTimeMillis();

        if (!TextUtils.isEmpty(fileId)) {
            final Class<FileEntity> fileEntityClass = FileEntity.class;
            FileEntity fileEntity = BaseHubEntity.queryEntityById(fileEntityClass, StorageEntity.CONTENT_URI, contentResolver, fileId, hubId);
            if (fileEntity == null) {
                return ServiceResult.generalError();
            }

            // The cached row's last_update is reused for the reinsert so that refreshing details
            // does not change the row's listing timestamp used by saveLastUpdate; the link path
            // uses the current time.
            timestamp = fileEntity.last_update;

            final NovaActions.NovaSingleAction action = fileEntity.getAction(NovaActions.NovaActionsEnum.selfFile);
            final Bundle requestBundle = apiClient.buildAuthBundle();
            A360NetworkClient.addExternalToken(requestBundle, externalToken);
            response = (FileInfoResponse) apiClient.executeAction(action, FileInfoResponse.class, requestBundle);
        } else if (!TextUtils.isEmpty(fileLink)) {
            final String fileLinkUrl = apiClient.appContext.getString(R.string.api_file_open_by_link, fileLink);
            final Bundle requestBundle = apiClient.buildAuthBundle();
            A360NetworkClient.addExternalToken(requestBundle, externalToken);
            response = (FileInfoResponse) apiClient.execute(fileLinkUrl, null, FileInfoResponse.class, "GET", requestBundle);
        } else {
            return ServiceResult.generalError();
        }

        if (response != null && response.isSuccess() && response.file_info != null) {
            // updating db FileEntity
            if (parent != null) {
                response.file_info.parent = parent;
            }

            response.file_info.extendedInfoLastUpdate = System.currentTimeMillis();
            if (externalSite != null) {
                response.file_info.externalSite = externalSite;
            }
            // The caller's hub wins; the server's hub is used only when hubId is null.
            String fileHubId = hubId != null ? hubId : response.file_info.hubId;
            saveFileEntity(contentResolver, response.file_info, isFileFormPush, fileHubId, false);
            // Local data is merged first, then the entity is re-initialized; sheets are attached
            // only to model files, and only non-model files get the current database version
            // stamp.
            response.file_info.OnInitiatingFromCursor();
            if (response.file_info.isModelFile()) {
                response.file_info.setSheets(contentResolver);
            }
            if (!response.file_info.isModelFile()) {
                response.file_info.responseVersion
                        = MainDb.currentVersion.value;
            }
            contentResolver.insert(A360NetworkClient.appendHubId(FileEntity.CONTENT_URI, fileHubId),
                    response.file_info.toContentValues(timestamp));

            final Bundle resultBundle = new Bundle();
            resultBundle.putSerializable(EXTRA_FILE_ENTITY_KEY, response.file_info);
            return new ServiceResult(resultBundle);
        }

        // Failed or empty responses are wrapped as they are, so a null response also reaches the
        // ServiceResult constructor.
        return new ServiceResult(response);
    }

    /**
     * Stores the owner when the file has no external site, merges previously stored local data,
     * and inserts the row only when updateDb is true. It returns whether savePreviousLocalData
     * reports an important change; null input returns false.
     */
    public static boolean saveFileEntity(final ContentResolver contentResolver, final FileEntity fileEntity, final boolean isFromFolder, final String hubId, final boolean updateDb) {
        if (fileEntity != null) {
            if (fileEntity.ownerEntity != null && fileEntity.ownerEntity.id != null && fileEntity.externalSite == null) {
                contentResolver.insert(UserInfoEntity.CONTENT_URI, fileEntity.ownerEntity.toContentValues());
                fileEntity.ownerId = fileEntity.ownerEntity.id;
            }

            boolean isImportantInfoChanged = fileEntity.savePreviousLocalData(contentResolver, isFromFolder);
            if (updateDb) {
                contentResolver.insert(A360NetworkClient.appendHubId(FileEntity.CONTENT_URI, hubId), fileEntity.toContentValues());
            }
            return isImportantInfoChanged;
        }
        return false;
    }

    /**
     * Stores the public file under the placeholder hub. For model files that have sheets, it also
     * sends a processSheets intent to DownloadFileService; fileInfo and manifest must both be
     * present, otherwise an error result with code 0 is returned.
     */
    public final ServiceResult handlePublicLinkResponse(final OpenPublicLinkResponse response) {
        if (response.fileInfo != null) {
            response.fileInfo.setPublicLinkFile();
        }
        Intent accessSheetIntent = null;
        // Resolves the source enum from its raw code before setModelFields, so the entity source
        // in the intent comes from the response.
        if (response.fileInfo != null && response.manifest != null) {
            if (null != response.fileInfo.entitySourceRaw) {
                response.fileInfo.entitySource = StorageEntity.EntitySource.findByCode(response.fileInfo.entitySourceRaw);
            }
            response.fileInfo.setModelFields();
            if (response.fileInfo.modelType != null && response.manifest.sheets != null) {
                for (SheetEntity sheet : response.manifest.sheets) {
                    sheet.fileId = response.fileInfo.id;
                    sheet.hubId = "DUMMY_PUBLIC_HUB_ID";
                    sheet.setSheetType();
                }
                response.fileInfo.setDownloadResult();
                response.fileInfo.manifestRequestTimeStamp = System.currentTimeMillis();
                // A file without an ID gets "Viewer" plus the current milliseconds, for example
                // "Viewer1700000000000", so the sheets and the row have a key.
                if (response.fileInfo.id == null) {
                    response.fileInfo.id = "Viewer" + String.valueOf(System.currentTimeMillis());
                }
                final String sheetFileId = response.fileInfo.id;
                final String versionId = response.fileInfo.version_id;
                final String fileName = response.fileInfo.name;
                final FileEntity.ModelType modelType = response.fileInfo.modelType;
                final long timestamp = System.currentTimeMillis();
                final StorageEntity.EntitySource entitySource = response.fileInfo.entitySource;
                final BaseApiEntitiesList<SheetEntity> sheets = response.manifest.sheets;
                com.evrinex.helpers.CommonUtils.checkNotNull("fileId", sheetFileId);
                com.evrinex.helpers.CommonUtils.checkNotNull("hubId", "DUMMY_PUBLIC_HUB_ID");
                // An empty or null version ID becomes "0" in the intent.
                final String version = TextUtils.isEmpty(versionId) ? "0" : versionId;
                final String action = BroadcastingService.getAction(this, R.string.Action_DownloadFileService_processSheets,
                        DownloadFileService.class);
                accessSheetIntent = new Intent(action);
                accessSheetIntent.putExtra(DownloadFileService.fileIdExtra, sheetFileId);
                accessSheetIntent.putExtra(DownloadFileService.fileVersionIdExtra, version);
                accessSheetIntent.putExtra(DownloadFileService.fileNameExtra, fileName);
                accessSheetIntent.putExtra(DownloadFileService.hubIdExtra, "DUMMY_PUBLIC_HUB_ID");
                accessSheetIntent.putExtra(DownloadFileService.fileTypeExtra, modelType);
                accessSheetIntent.putExtra(DownloadFileService.modifiedMsExtra, timestamp);
                accessSheetIntent.putExtra(DownloadFileService.entitySourceExtra, entitySource);
                accessSheetIntent.putExtra(DownloadFileService.modelSheetsExtra, sheets);
            }
            // The hub and manifest messages are set for every public file with a manifest, even
            // when no sheet intent is built.
            response.fileInfo.hubId = "DUMMY_PUBLIC_HUB_ID";
            response.fileInfo.messagesRaw = response.manifest.messagesRaw;

            getContentResolver().insert(withoutNotifyUri(FileEntity.CONTENT_URI, "DUMMY_PUBLIC_HUB_ID"), response.fileInfo.toContentValues());

            // The sheet intent is sent only after the file row has been inserted.
            if (accessSheetIntent != null) {
                AppUtils.sendAccessorIntent(this, accessSheetIntent, null);
            }
            final Bundle resultBundle = new Bundle();
            resultBundle.putSerializable(PUBLIC_LINK_DATA_RESULT_KEY, response);
            return new ServiceResult(resultBundle);
        }
        return new ServiceResult(0, "public viewer link response missing response data");
    }
}
