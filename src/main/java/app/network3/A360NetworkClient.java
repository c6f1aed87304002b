/*
 * Sends this app's authenticated API calls on top of ApiConfig and keeps the session alive. Header
 * bundles come from buildBaseBundle and its auth or signed variants. Calls described by the server
 * go through executeAction or executeActionWithBody into the inherited execute. The overridden
 * isAuthMissing checks the Authorization header of a request and refreshes an expired user token.
 * The overridden handleResponse inspects an answer and then retries with a newer token, refreshes,
 * or falls back to reLogin with the password stored in AccountManager. The reloginInProgress and
 * tokenRefreshed flags carry state between these steps, and uploadFile runs a multi-step upload
 * that can split the file into chunk files.
 */
package app.network3;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;


import com.evrinex.fusion.R;
import com.evrinex.helpers.model.interfaces.BaseResponseInterface;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.requests.EditPublicLinkRequest;
import com.evrinex.sdk.model.requests.LoginRequest;
import com.evrinex.sdk.model.requests.MigrateStorageRequest;
import com.evrinex.sdk.model.requests.NewNitrogenAndBuzzsawFileRequest;
import com.evrinex.sdk.model.requests.UploadFileNovaResponse;
import com.evrinex.sdk.model.responses.AccountInfo;
import com.evrinex.sdk.model.responses.DrivePreferenceResponse;
import com.evrinex.sdk.model.responses.FileInfoResponse;
import com.evrinex.sdk.model.responses.ManifestResponse;
import com.evrinex.sdk.model.responses.MigrateFilesResponse;
import com.evrinex.sdk.model.responses.PublicLinkResponse;
import com.evrinex.sdk.model.responses.RefreshTokenResponse;
import com.evrinex.sdk.model.responses.S3FileUploadCompletedResponse;
import com.evrinex.sdk.model.responses.UploadFileS3Response;

import app.analytics.AnalyticsDispatcher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import client.ApiConfig;
import androidx.collection.ArrayMap;
import app.network2.GetRequest;
import app.analytics2.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The two flags below carry state from one handleResponse call to the next. The two synchronized
 * overrides lock on this instance, so concurrent calls through the same client handle responses
 * one at a time.
 */
public final class A360NetworkClient extends ApiConfig {

    /**
     * Set by reLogin before it logs in again, and cleared in handleResponse when its early-return
     * branch fires.
     */
    public boolean reloginInProgress;

    /**
     * Set after refreshToken succeeds, just before the failed request is retried. The next
     * handleResponse call sees it, returns its response unchanged and clears both flags.
     */
    public boolean tokenRefreshed;

    /**
     * Shared singleton holding the login configuration, tokens and account actions. The headers
     * and tokens used here are read from it at call time.
     */
    public final SdkAppInfo appInfo;

    public A360NetworkClient(Context context) {
        super(context, "A360NetworkClient");
        this.reloginInProgress = false;
        this.tokenRefreshed = false;
        this.appInfo = SdkAppInfo.getInstance();
        // baseUrl is static in ApiConfig, so constructing any client resets the base URL for all
        // of them to the login helper's value.
        ApiConfig.baseUrl = this.appInfo.loginHelper.baseUrl;
    }

    /**
     * Plain GET of an absolute URL with the base headers but no Authorization or User-Agent.
     * Unlike buildBaseBundle, the version values are put as strings here. An IOException is
     * printed and becomes a null result, so callers must check for null.
     */
    public final Response requestUrl(String url) {
        Bundle bundle = new Bundle();
        SdkAppInfo sdkAppInfoInstance = SdkAppInfo.getInstance();
        bundle.putString("X-Consumer-Key", sdkAppInfoInstance.loginHelper.consumerKey);
        bundle.putString("X-App-Version", String.valueOf(sdkAppInfoInstance.loginHelper.appVersion));
        bundle.putString("accept_language", sdkAppInfoInstance.loginHelper.acceptLanguage);
        bundle.putString("X-Server-Version", String.valueOf(0.2d));
        try {
            Context context = appContext;
            Uri uri = Uri.parse(url);
            GetRequest getRequest = new GetRequest(uri.toString());
            getRequest.addParams(bundle);
            return AppUtils.performRequest(getRequest.buildBody(null), context, false);
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static Uri appendHubId(Uri uri, String str) {
        if (TextUtils.isEmpty(str)) {
            return uri;
        }
        return Uri.parse(uri + "?hub_id=" + str);
    }

    /**
     * Base headers plus a millisecond timestamp, the authorization version marker and a JSON
     * content type. reLogin sends its login call with this bundle.
     */
    public final Bundle buildSignedBundle() {
        Bundle bundleBuildBaseBundle = buildBaseBundle();
        bundleBuildBaseBundle.putLong("X-Timestamp", System.currentTimeMillis());
        bundleBuildBaseBundle.putString("X-Authorization-Version", "V3");
        bundleBuildBaseBundle.putString("Content-Type", "application/json");
        return bundleBuildBaseBundle;
    }

    /**
     * Order matters. A ForceLogin error broadcasts and returns at once. The retry flags are
     * checked next, so a call already retried does not loop. Only after that is an expired token
     * handled. The result is the original response, a retried response, a login response, or null
     * when neither refresh nor relogin helped.
     */
    @Override
    public final synchronized BaseResponseInterface handleResponse(Response response, BaseResponseInterface baseResponseInterface, Class cls, Object obj) {
        if (baseResponseInterface != null) {
            BaseResponse.Error error = ((BaseResponse) baseResponseInterface).error;
            if (error != null) {
                int code = error.code;
                ErrorEnum forceLogin = ErrorEnum.ForceLogin;
                if (code == forceLogin.getErrorCode()) {
                    forceLogin.getErrorCode();
                    // A local broadcast, so only receivers registered in this app process hear it,
                    // and no retry is tried for this error.
                    Intent intent = new Intent("com.evrinex.helpers.controller.network.BaseNetworkClient.BROADCAST_FORCE_LOGIN");
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                    return baseResponseInterface;
                }
            }
        }
        // Used below to exempt the login call itself from the early return.
        Uri loginUri = Uri.parse(baseUrl + appContext.getString(R.string.api_login));
        Request request = response.request();
        String url = request.url().toString();
        boolean isRefreshRequest;
        boolean isLogoutRequest;
        // Without account info, neither the refresh nor the logout action can be matched, so both
        // flags stay false.
        if (appInfo.getAccountInfo() != null) {
            NovaActions.NovaSingleAction refreshAction = appInfo.getAccountInfo().getRefreshAction();
            NovaActions.NovaSingleAction logoutAction = appInfo.getAccountInfo().getAction(NovaActions.NovaActionsEnum.logout);
            isRefreshRequest = refreshAction != null && refreshAction.equals(url);
            isLogoutRequest = logoutAction != null && logoutAction.equals(url);
        } else {
            isRefreshRequest = false;
            isLogoutRequest = false;
        }
        // Java binds && tighter than ||, so this reads (not refresh and not login and
        // reloginInProgress) or tokenRefreshed. For example, once a successful refresh sets
        // tokenRefreshed, the next response handled here is returned as is and both flags reset,
        // so a second expiry does not start another refresh.
        if (!isRefreshRequest && !Uri.parse(url).equals(loginUri) && reloginInProgress || this.tokenRefreshed) {
            reloginInProgress = false;
            this.tokenRefreshed = false;
            return baseResponseInterface;
        }
        // A logout request that failed on an expired token is returned untouched rather than
        // refreshed.
        if (isTokenExpired(baseResponseInterface) && !isLogoutRequest) {
            // The request was sent with an older token, so retry it with the current one
            if (!appInfo.getAccountInfo().getUserTokenWithPrefix().equals(request.header("Authorization"))) {
                return retryRequest(request, obj, cls);
            }
            // When the refresh call itself failed on an expired token, refreshing again cannot
            // help, so a full login is tried.
            if (isRefreshRequest) {
                return reLogin(request, obj, cls);
            }
            BaseResponse refreshResponse = refreshToken();
            BaseResponseInterface result;
            // A successful refresh marks tokenRefreshed before retrying, and retryRequest reads
            // the new token from appInfo.
            if (refreshResponse != null && refreshResponse.isSuccess()) {
                this.tokenRefreshed = true;
                result = retryRequest(request, obj, cls);
            } else {
                // A refresh that answered with some other error leads to reLogin. A null answer or
                // another expired-token error yields null.
                result = refreshResponse != null && !isTokenExpired(refreshResponse) ? reLogin(request, obj, cls) : null;
            }
            return result;
        }
        return baseResponseInterface;
    }

    /**
     * Calls the account's refresh action with the auth bundle and, on success, stores the new user
     * token, OAuth2 token and refresh actions in appInfo. It needs account info that has a refresh
     * action. The raw response is returned whether or not it succeeded, so callers test isSuccess
     * themselves.
     */
    public final BaseResponse refreshToken() {
        SdkAppInfo sdkAppInfo = this.appInfo;
        BaseResponse baseResponse = (BaseResponse) executeAction(sdkAppInfo.getAccountInfo().getRefreshAction(), RefreshTokenResponse.class, buildAuthBundle());
        if (baseResponse != null && baseResponse.isSuccess() && (baseResponse instanceof RefreshTokenResponse)) {
            RefreshTokenResponse refreshTokenResponse = (RefreshTokenResponse) baseResponse;
            if (refreshTokenResponse.isSuccess()) {
                sdkAppInfo.updateUserToken(refreshTokenResponse.refreshTokenExpiresIn, refreshTokenResponse.userToken, refreshTokenResponse.userTokenExpiresIn);
                sdkAppInfo.updateOAuth2Token(refreshTokenResponse.oAuth2Token, refreshTokenResponse.oAuth2ExpiresIn);
                // The refreshed action list replaces the in-memory one when account info exists,
                // and is also saved under pref_user_refresh_actions when it is not null.
                String str = refreshTokenResponse.actionsFromRefreshJson;
                AccountInfo accountInfo = sdkAppInfo.accountInfo;
                if (accountInfo != null) {
                    accountInfo.setRefreshActions(str);
                }
                if (str != null) {
                    sdkAppInfo.preferences.saveString(R.string.pref_user_refresh_actions, str);
                }
            }
        }
        return baseResponse;
    }

    /**
     * Replays a request with the same URL, method, body object and response class. Its headers are
     * copied into a bundle, where a repeated name keeps only its last value. Authorization is then
     * overwritten with the current user token, which is what lets a retry after a refresh or login
     * carry the new credentials.
     */
    public final BaseResponseInterface retryRequest(Request request, Object obj, Class<?> cls) {
        okhttp3.Headers headers = request.headers();
        Bundle bundle = new Bundle();
        for (int i = 0; i < headers.size(); i++) {
            bundle.putString(headers.name(i), headers.value(i));
        }
        SdkAppInfo sdkAppInfo = this.appInfo;
        sdkAppInfo.getAccountInfo().getUserTokenWithPrefix();
        bundle.putString("Authorization", sdkAppInfo.getAccountInfo().getUserTokenWithPrefix());
        return execute(request.url().toString(), obj, cls, request.method(), bundle);
    }

    /**
     * Runs a server-described action with no body. For OAuth2 actions, the Authorization entry in
     * the passed bundle is replaced by appInfo's authorization token, so the caller's bundle
     * changes. If validateAndInit rejects the action, nothing is sent and null is returned.
     */
    public final BaseResponseInterface executeAction(NovaActions.NovaSingleAction novaSingleAction, Class<?> cls, Bundle bundle) {
        if (novaSingleAction.getAuthTypeEnum() != null && novaSingleAction.getAuthTypeEnum().isOAuth2()) {
            bundle.putString("Authorization", this.appInfo.getAuthorizationToken());
        }
        if (novaSingleAction.validateAndInit()) {
            return execute(novaSingleAction.rel, null, cls, novaSingleAction.method, bundle);
        }
        return null;
    }

    /**
     * Works the same as executeAction, but sends obj as the request body.
     */
    public final BaseResponseInterface executeActionWithBody(NovaActions.NovaSingleAction novaSingleAction, Class<?> cls, Object obj, Bundle bundle) {
        if (novaSingleAction.getAuthTypeEnum() != null && novaSingleAction.getAuthTypeEnum().isOAuth2()) {
            bundle.putString("Authorization", this.appInfo.getAuthorizationToken());
        }
        if (novaSingleAction.validateAndInit()) {
            return execute(novaSingleAction.rel, obj, cls, novaSingleAction.method, bundle);
        }
        return null;
    }

    /**
     * True for both the user-token and the OAuth-token expiry codes. A null response, or one
     * without an error, is never expired. The response is cast to BaseResponse, so it must be one.
     */
    public static boolean isTokenExpired(BaseResponseInterface baseResponseInterface) {
        if (baseResponseInterface != null) {
            BaseResponse baseResponse = (BaseResponse) baseResponseInterface;
            if (baseResponse.error != null && (baseResponse.error.code == ErrorEnum.TokenExpired.getErrorCode() || baseResponse.error.code == ErrorEnum.OauthTokenExpired.getErrorCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when there is no Authorization value, no true AUTH_NOT_NEEDED flag, and
     * the path is not the login web callback. Along the way it rewrites the bundle: it drops the
     * AUTH_NOT_NEEDED marker, swaps a user-token Authorization for the current user token, and
     * first refreshes that token when its expiry has passed.
     */
    @Override
    public final synchronized boolean isAuthMissing(Uri uri, Bundle bundle) {
        boolean authProvided;
        // Read before the marker is removed below, since removing it would lose its value.
        authProvided = bundle.getString("Authorization") != null || bundle.getBoolean("AUTH_NOT_NEEDED");
        if (bundle.containsKey("AUTH_NOT_NEEDED")) {
            bundle.remove("AUTH_NOT_NEEDED");
        }
        // Any path containing the web login callback path counts as authorized, whatever the
        // headers.
        if (uri.getPath().contains(appContext.getString(R.string.api_login_web_callback))) {
            authProvided = true;
        }
        boolean isRefreshRequest = false;
        if (this.appInfo.getAccountInfo() != null) {
            NovaActions.NovaSingleAction refreshAction = this.appInfo.getAccountInfo().getRefreshAction();
            if (refreshAction != null && refreshAction.equals(uri.toString())) {
                isRefreshRequest = true;
            }
        }
        boolean isLoginRequest = uri.toString().contains(appContext.getString(R.string.api_login));
        // Only Authorization values carrying the user-token prefix are rewritten; others pass
        // through unchanged.
        if (bundle.containsKey("Authorization")) {
            if (hasUserTokenPrefix(bundle)) {
                setUserTokenHeader(bundle);
            }
            // Refresh and login requests are left out, so preparing the refresh call itself does
            // not start another refresh.
            if (!isRefreshRequest && !isLoginRequest) {
                SdkAppInfo sdkAppInfo = this.appInfo;
                if (sdkAppInfo != null) {
                    AccountInfo accountInfo = sdkAppInfo.getAccountInfo();
                    if (accountInfo != null) {
                        Long expireDateMillis = accountInfo.userTokenExpireDateMillis;
                        // Expiry is compared in epoch milliseconds. For example, an expiry of 1000
                        // against a current time of 1500 calls refreshToken, and the header is
                        // then set again so it carries the new token. A null expiry skips the
                        // check.
                        if (expireDateMillis != null && expireDateMillis.longValue() < System.currentTimeMillis()) {
                            refreshToken();
                            if (hasUserTokenPrefix(bundle)) {
                                setUserTokenHeader(bundle);
                            }
                        }
                    }
                }
            }
        }
        return !authProvided;
    }

    /**
     * Builds the action list from str, picks createPublicLink, and posts an EditPublicLinkRequest
     * built from z10 with the auth bundle.
     */
    public final PublicLinkResponse createPublicLink(String str, boolean z10) {
        EditPublicLinkRequest request = new EditPublicLinkRequest(z10);
        return (PublicLinkResponse) executeActionWithBody(new NovaActions(str).getActionByActionName(NovaActions.NovaActionsEnum.createPublicLink), PublicLinkResponse.class, request, buildAuthBundle());
    }

    /**
     * Reads or sets the drive preference through the default hub's action, and a non-null bool is
     * sent as a show_drive query parameter. Returns null when there is no default hub or the hub
     * lacks the action; otherwise it returns the response, successful or not.
     */
    public final DrivePreferenceResponse updateDrivePreference(NovaActions.NovaActionsEnum novaActionsEnum, Boolean bool) {
        HubEntity defaultHub = this.appInfo.getDefaultHub();
        if (defaultHub == null) {
            return null;
        }
        NovaActions.NovaSingleAction action = defaultHub.getAction(novaActionsEnum);
        if (action != null) {
            DrivePreferenceResponse drivePreferenceResponse;
            if (bool != null) {
                boolean showDriveParam = bool;
                // The action is cloned so that the hub's stored rel gains no show_drive parameter
                // for later calls.
                NovaActions.NovaSingleAction clonedAction = NovaActions.NovaSingleAction.clone(action);
                // The separator depends on any existing query. For example, 'v1/pref' becomes
                // 'v1/pref?show_drive=true', while 'v1/pref?x=1' becomes
                // 'v1/pref?x=1&show_drive=true'.
                String separator = clonedAction.rel.contains("?") ? "&" : "?";
                clonedAction.rel = clonedAction.rel + separator + "show_drive=" + showDriveParam;
                drivePreferenceResponse = (DrivePreferenceResponse) executeAction(clonedAction, DrivePreferenceResponse.class, buildAuthBundle());
            } else {
                drivePreferenceResponse = (DrivePreferenceResponse) executeAction(action, DrivePreferenceResponse.class, buildAuthBundle());
            }
            if (drivePreferenceResponse != null && drivePreferenceResponse.isSuccess()) {
                Context context = appContext;
                // commit writes synchronously, so the stored value is in place before the folder
                // insert or change notification below.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_show_a360_drive), drivePreferenceResponse.showDrive).commit();
                boolean showDrive = drivePreferenceResponse.showDrive;
                AnalyticsDispatcher.dispatchUserProperty(context, context.getString(R.string.analytics_key_user_property_a360_drive_enabled), context.getString(showDrive ? R.string.analytics_value_yes : R.string.analytics_value_no));
                // When the drive is shown, its folder is inserted under the fixed root storage id,
                // scoped to the default hub through the hub_id query. When it is hidden, storage
                // observers are only notified.
                if (drivePreferenceResponse.showDrive) {
                    drivePreferenceResponse.driveFolder.parent = "A360_Android_root_storage_ID";
                    final ContentValues contentValues = drivePreferenceResponse.driveFolder.toContentValues();
                    context.getContentResolver().insert(appendHubId(FolderEntity.CONTENT_URI, defaultHub.id), contentValues);
                } else {
                    context.getContentResolver().notifyChange(StorageEntity.CONTENT_URI, null);
                }
            }
            return drivePreferenceResponse;
        }
        return null;
    }

    /**
     * Uploads a local file in up to three network steps. First, the action returns a target URL,
     * method, headers and follow-up actions. Next, the file is sent there in chunks or as one
     * request. Last, the uploadedFileInfo action registers the result. A null path, a null or
     * empty name, a failed first step, missing headers or a failed send all give null.
     */
    public final FileInfoResponse uploadFile(NovaActions.NovaSingleAction action, String filePath, String fileName) {
        if (filePath != null && fileName != null && !fileName.isEmpty()) {
            Bundle bundle = buildAuthBundle();
            Bundle uploadParams = new Bundle();
            uploadParams.putString("file_name", fileName);
            UploadFileNovaResponse novaResponse = (UploadFileNovaResponse) executeActionWithBody(action, UploadFileNovaResponse.class, uploadParams, bundle);
            if (novaResponse == null || !novaResponse.isSuccess()) {
                novaResponse = null;
            }
            if (novaResponse != null) {
                // These headers are added to the auth bundle used for the send and for the
                // completion POST, while the file-info call later builds a fresh bundle.
                ArrayList<Map<String, String>> headers = novaResponse.headers;
                if (headers != null) {
                    for (Map<String, String> header : headers) {
                        bundle.putString(header.get("name"), header.get("value"));
                    }
                    // A GET method means the file goes to S3 in chunks
                    boolean isS3Upload = novaResponse.method.equalsIgnoreCase("GET");
                    UploadFileS3Response s3Response;
                    String uploadResult;
                    if (isS3Upload) {
                        File cacheDir = appContext.getCacheDir();
                        MultipartUploader uploader = new MultipartUploader(novaResponse, filePath, cacheDir, bundle, this);
                        // The chunk size and source file come from the uploader, which was set up
                        // from the first-step response and filePath.
                        long chunkSize = uploader.partSizeBytes;
                        File file = uploader.sourceFile;
                        boolean chunksReady;
                        // Split the file into chunk files under the cache directory
                        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
                            // Example with a chunk size of 10 and a 25-byte file: 25 / 10 gives 2
                            // full chunks, written to chunks/1 and chunks/2. The remainder of 5
                            // goes to chunks/3, activePartCount becomes 3, and the upload is ready
                            // because 3 paths were collected.
                            long length = file.length();
                            long remainder = length % chunkSize;
                            ArrayList<String> chunkPaths = (ArrayList<String>) uploader.parts;
                            // A file smaller than one chunk is sent as a single part straight from
                            // its own path, with no copy and no chunk directory. An empty file
                            // takes this branch too.
                            if (length < chunkSize) {
                                uploader.activePartCount = 1;
                                chunkPaths.add(filePath);
                                chunksReady = true;
                            } else {
                                chunksReady = false;
                                uploader.activePartCount = (int) (length / chunkSize);
                                if (uploader.activePartCount > 0) {
                                    String chunkDirPath = cacheDir + "/chunks/";
                                    uploader.tempFile = new File(chunkDirPath);
                                    // Existing chunk files are removed first, so the directory
                                    // holds only this upload's numbered chunks.
                                    if (uploader.tempFile.exists()) {
                                        MultipartUploader.deleteRecursively(uploader.tempFile);
                                    }
                                    // If the directory cannot be created, chunksReady stays false
                                    // and nothing is uploaded.
                                    if (uploader.tempFile.mkdir()) {
                                        int chunkIndex = 1;
                                        // chunkIndex is declared outside the loop, so afterwards
                                        // it holds the next free number, which names the remainder
                                        // chunk.
                                        for (; chunkIndex <= uploader.activePartCount; chunkIndex++) {
                                            String chunkPath = chunkDirPath + chunkIndex;
                                            try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(chunkPath))) {
                                                // Copies exactly chunkSize bytes, one read at a
                                                // time, through the buffered streams.
                                                for (int i = 0; i < chunkSize; i++) {
                                                    outputStream.write(inputStream.read());
                                                }
                                                chunkPaths.add(chunkPath);
                                            }
                                        }
                                        // The rest of the file goes into one last chunk
                                        if (remainder > 0L) {
                                            uploader.activePartCount = uploader.activePartCount + 1;
                                            String chunkPath = chunkDirPath + chunkIndex;
                                            try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(chunkPath))) {
                                                while (true) {
                                                    int read = inputStream.read();
                                                    if (read == -1) {
                                                        break;
                                                    }
                                                    outputStream.write(read);
                                                }
                                                chunkPaths.add(chunkPath);
                                            }
                                        }
                                        // The upload is ready only if every expected chunk path
                                        // was recorded.
                                        chunksReady = uploader.activePartCount == chunkPaths.size();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // Any read or write error abandons the upload, and the executor is
                            // still shut down below.
                            e.printStackTrace();
                            chunksReady = false;
                        }
                        if (chunksReady) {
                            int chunkCount = uploader.activePartCount;
                            // Batches keyed by their first chunk number, valued by their chunk count
                            TreeMap<Integer, Integer> batches = new TreeMap<>();
                            int batchSize = uploader.maxConcurrentParts;
                            if (chunkCount == batchSize) {
                                batches.put(1, chunkCount);
                            } else {
                                // Example with 7 chunks and a batch size of 3: there are 2 full
                                // batches and a last batch of 1, so 3 batches. The loop adds {1:3,
                                // 4:3} while batchStart moves 0, 3, 6; it is then raised to 7,
                                // giving 7:1. With 6 chunks the map is {1:3, 4:3}; with 2 chunks
                                // it is {1:2}.
                                int fullBatches = chunkCount / batchSize;
                                int lastBatchSize = chunkCount % batchSize;
                                int batchCount = fullBatches + (lastBatchSize != 0 ? 1 : 0);
                                int batchStart = 0;
                                for (int i = 0; i < batchCount - 1; i++) {
                                    batches.put(batchStart + 1, batchSize);
                                    batchStart += batchSize;
                                }
                                batchStart++;
                                batches.put(batchStart, lastBatchSize != 0 ? lastBatchSize : batchSize);
                            }
                            // TreeMap keys iterate in ascending order, so batches go to
                            // uploadBatch by first chunk number, one call per batch.
                            batches.keySet().forEach(first -> uploader.uploadBatch(first, batches.get(first)));
                            // tempFile is set only on the multi-chunk path here, so a single-part
                            // upload deletes nothing, and the source file in particular is left
                            // alone.
                            File chunkDir = uploader.tempFile;
                            if (chunkDir != null) {
                                MultipartUploader.deleteRecursively(chunkDir);
                            }
                            // Read after all batches have been handed over; a null value here
                            // means no completion call is made below.
                            s3Response = uploader.s3Response;
                        } else {
                            s3Response = null;
                        }
                        // The uploader's executor is shut down whether or not the chunks were
                        // ready.
                        uploader.executor.shutdown();
                        uploadResult = null;
                    } else {
                        // Direct upload: the file path and name go as parameters, and the raw
                        // response body text becomes the result.
                        Bundle fileParams = new Bundle();
                        fileParams.putString("HEADER_FILE_NAME", fileName);
                        fileParams.putString("file", filePath);
                        fileParams.putString("name", fileName);
                        Response response = super.sendRequest(novaResponse.url, fileParams, novaResponse.method, bundle);
                        if (response != null) {
                            try {
                                // Any failure reading the body leaves uploadResult null, which
                                // ends the upload with null.
                                uploadResult = response.body().string();
                            } catch (Exception e) {
                                uploadResult = null;
                            }
                        } else {
                            uploadResult = null;
                        }
                        s3Response = null;
                    }
                    if (uploadResult != null || s3Response != null) {
                        S3FileUploadCompletedResponse completedResponse;
                        if (isS3Upload) {
                            // The completion POST swaps in appInfo's authorization token, the same
                            // one executeAction uses for OAuth2 actions.
                            bundle.putString("Authorization", appInfo.getAuthorizationToken());
                            try {
                                Response response = super.sendRequest(novaResponse.url, s3Response.postBody(), "POST", bundle);
                                String body = response.body().string();
                                // An empty or unsuccessful answer ends the whole upload with null,
                                // as does any exception in this step.
                                if (response.isSuccessful() && !body.isEmpty()) {
                                    completedResponse = S3FileUploadCompletedResponse.jsonToObject(body);
                                } else {
                                    completedResponse = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                completedResponse = null;
                            }
                            if (completedResponse == null) {
                                return null;
                            }
                        } else {
                            completedResponse = null;
                        }
                        // The follow-up actions come from the first-step response, not from the
                        // original action.
                        NovaActions.NovaSingleAction fileInfoAction = new NovaActions(novaResponse.actions)
                                .getActionByActionName(NovaActions.NovaActionsEnum.uploadedFileInfo);
                        FileInfoResponse fileInfoResponse;
                        // The chunked path sends the completion JSON and the direct path sends the
                        // raw upload body. The chunked path returns any response that did not
                        // throw, successful or not, while the direct path keeps only successful
                        // ones.
                        if (isS3Upload) {
                            Bundle fileInfoBundle = buildAuthBundle();
                            fileInfoResponse = null;
                            try {
                                fileInfoResponse = (FileInfoResponse) executeActionWithBody(fileInfoAction, FileInfoResponse.class,
                                        new NewNitrogenAndBuzzsawFileRequest(completedResponse.jsonString()), fileInfoBundle);
                                if (fileInfoResponse != null) {
                                    fileInfoResponse.isSuccess();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Bundle fileInfoBundle = buildAuthBundle();
                            FileInfoResponse response = (FileInfoResponse) executeActionWithBody(fileInfoAction,
                                    FileInfoResponse.class, new NewNitrogenAndBuzzsawFileRequest(uploadResult), fileInfoBundle);
                            fileInfoResponse = response != null && response.isSuccess() ? response : null;
                        }
                        return fileInfoResponse;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds the external token header only for a non-empty value; otherwise the bundle is left as
     * it is.
     */
    public static void addExternalToken(Bundle bundle, String str) {
        if (str != null && !str.isEmpty()) {
            bundle.putString("X-External-Token", str);
        }
    }

    /**
     * Base headers plus an Authorization value taken from appInfo.getUserAvatar(). isAuthMissing
     * later swaps it for the current user token when it carries the user-token prefix.
     */
    public final Bundle buildAuthBundle() {
        Bundle bundleBuildBaseBundle = buildBaseBundle();
        bundleBuildBaseBundle.putString("Authorization", this.appInfo.getUserAvatar());
        return bundleBuildBaseBundle;
    }

    /**
     * The header set that buildAuthBundle and buildSignedBundle extend. Versions are put as int
     * and double here, unlike requestUrl, which puts them as strings.
     */
    public final Bundle buildBaseBundle() {
        Bundle bundle = new Bundle();
        SdkAppInfo sdkAppInfo = this.appInfo;
        bundle.putString("X-Consumer-Key", sdkAppInfo.loginHelper.consumerKey);
        bundle.putInt("X-App-Version", sdkAppInfo.loginHelper.appVersion);
        bundle.putString("accept_language", sdkAppInfo.loginHelper.acceptLanguage);
        bundle.putDouble("X-Server-Version", 0.2d);
        bundle.putString("User-Agent", sdkAppInfo.userAgent);
        return bundle;
    }

    /**
     * Fetches a file's manifest through its manifest action. It adds the web viewer version header
     * and, when str is non-empty, the external token.
     */
    public final ManifestResponse getManifest(FileEntity fileEntity, String str) {
        NovaActions.NovaSingleAction action = fileEntity.getAction(NovaActions.NovaActionsEnum.manifest);
        Bundle bundleBuildAuthBundle = buildAuthBundle();
        bundleBuildAuthBundle.putString("X-Web-Viewer-Version", this.appInfo.loginHelper.webViewerVersion);
        addExternalToken(bundleBuildAuthBundle, str);
        return (ManifestResponse) executeAction(action, ManifestResponse.class, bundleBuildAuthBundle);
    }

    /**
     * Case-insensitive test that the Authorization value starts with the user-token prefix; a
     * missing or null value gives false.
     */
    public static boolean hasUserTokenPrefix(Bundle bundle) {
        if (bundle.containsKey("Authorization")) {
            String string = bundle.getString("Authorization");
            if (string != null && string.toLowerCase().startsWith(AccountInfo.USER_TOKEN_PREFIX.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the account's current prefixed user token into Authorization. Without account info, the
     * bundle is left as it is.
     */
    public final void setUserTokenHeader(Bundle bundle) {
        SdkAppInfo sdkAppInfo = this.appInfo;
        if (sdkAppInfo.getAccountInfo() != null) {
            String userTokenWithPrefix = sdkAppInfo.getAccountInfo().getUserTokenWithPrefix();
            String string = bundle.getString("Authorization");
            if (string != null && !sdkAppInfo.getAccountInfo().isUserTokenEmpty()) {
                string.equals(userTokenWithPrefix);
            }
            bundle.putString("Authorization", userTokenWithPrefix);
        }
    }

    /**
     * Signs in again with the stored account and, on success, retries the failed request with the
     * new token. Without native login, it broadcasts the force-login intent and returns null. A
     * failed login also logs a failure event, broadcasts the intent and returns null.
     */
    public final BaseResponseInterface reLogin(Request request, Object obj, Class<?> cls) {
        String str = request.url().toString();
        SdkAppInfo sdkAppInfo = this.appInfo;
        boolean autoLoginEnabled = sdkAppInfo.loginHelper.nativeLogin;
        Context context = appContext;
        if (!autoLoginEnabled) {
            Intent intent = new Intent("com.evrinex.helpers.controller.network.BaseNetworkClient.BROADCAST_FORCE_LOGIN");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return null;
        }
        // Set before the login call, so the next non-login, non-refresh response seen by
        // handleResponse is returned as is and the flag is cleared.
        this.reloginInProgress = true;
        String email = sdkAppInfo.getAccountInfo().userInfo.email;
        AccountInfo accountInfo = sdkAppInfo.getAccountInfo();
        String password;
        // The password is read from AccountManager only when the user has a registered account;
        // otherwise null is passed to rsaEncrypt.
        if (sdkAppInfo.hasAccount(accountInfo.userInfo)) {
            Context appInfoContext = sdkAppInfo.context;
            Account account = util.AppUtils.accountFromUser(sdkAppInfo, accountInfo.userInfo);
            password = AccountManager.get(appInfoContext).getPassword(account);
        } else {
            password = null;
        }
        String encryptedPassword = AppUtils.rsaEncrypt(password);
        AccountInfo loginResponse = (AccountInfo) executeApi(R.string.api_login, new LoginRequest(email, encryptedPassword), buildSignedBundle());
        if (loginResponse != null && loginResponse.isSuccess()) {
            sdkAppInfo.onLoginSuccess(loginResponse);
        }
        // Read after onLoginSuccess, so the comparison uses the refresh action of the new session.
        NovaActions.NovaSingleAction refreshAction = sdkAppInfo.getAccountInfo().getRefreshAction();
        boolean isRefreshRequest = refreshAction != null && refreshAction.equals(str);
        // When the failed call was the refresh itself, the login response is returned instead of
        // being retried.
        if (loginResponse != null && loginResponse.isSuccess() && isRefreshRequest) {
            return loginResponse;
        }
        if (loginResponse != null && loginResponse.isSuccess()) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put(context.getString(R.string.analytics_key_type), context.getString(R.string.analytics_value_type_auto));
            params.put(context.getString(R.string.analytics_key_source), context.getString(R.string.analytics_value_type_token_expired));
            params.put(context.getString(R.string.analytics_key_action), context.getString(R.string.analytics_value_action_auth_login));
            AnalyticsDispatcher.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_authenticate), params);
            return retryRequest(request, obj, cls);
        }
        ArrayMap<String, String> failureParams = new ArrayMap<>();
        failureParams.put(context.getString(R.string.analytics_key_type), context.getString(R.string.analytics_value_type_auto));
        if (loginResponse != null && loginResponse.error != null) {
            failureParams.put(context.getString(R.string.analytics_key_error_code), String.valueOf(loginResponse.error.code));
        }
        AnalyticsDispatcher.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_auth_sign_in_failed), failureParams);
        Intent intent2 = new Intent("com.evrinex.helpers.controller.network.BaseNetworkClient.BROADCAST_FORCE_LOGIN");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
        return null;
    }

    /**
     * Moves the given files of a hub to the new storage; the answer maps each old id to its new id
     * and actions.
     */
    public final MigrateFilesResponse migrateFilesStorage(String hubId, MigrateStorageRequest request) {
        // For example, hubId 'h1' gives the path 'v1/hubs/h1/migrate', sent as a POST with the
        // auth bundle.
        return (MigrateFilesResponse) execute("v1/hubs/" + hubId + "/migrate", request, MigrateFilesResponse.class, "POST", buildAuthBundle());
    }
}
