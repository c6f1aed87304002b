/*
 * Signs in to an external storage site from a background service. Callers build an intent with
 * newLoginIntent, and doWork reads its parameters with the same keys. doWork sends the credentials
 * and site URLs to the account's buzzsawLogin action through the network client. On success it
 * inserts a storage entity and a folder entity through the content resolver and returns the folder
 * in the result. A failure becomes a ServiceResult carrying the server's error code and
 * description when the response has them, and a general error otherwise.
 */
package com.evrinex.sdk.controller.service.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.evrinex.sdk.model.entities.ExternalStorageEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.responses.ExternalLoginResponse;

import app.network3.A360NetworkClient;

public class ExternalLoginService extends BroadcastingService {
    /**
     * These extra keys must match on both sides: a key changed in only one place makes doWork read
     * null for that value.
     */
    private static final String INTENT_LOGIN_PASSWORD = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_PASSWORD";
    private static final String INTENT_LOGIN_SITE_BACKEND_BASE_URL = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_SITE_BACKEND_BASE_URL";
    private static final String INTENT_LOGIN_SITE_BASE_URL = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_SITE_BASE_URL";
    private static final String INTENT_LOGIN_SITE_NAME = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_SITE_NAME";
    private static final String INTENT_LOGIN_STORAGE_TYPE = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_STORAGE_TYPE";
    private static final String INTENT_LOGIN_USERNAME = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_USERNAME";
    private static final String INTENT_SUCCESSFUL_LOGIN_FOLDER_ENTITY = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_SUCCESSFUL_LOGIN_FOLDER_ENTITY";
    public A360NetworkClient apiClient;

    /**
     * The enum is stored in the intent as a Serializable, so the enum constant itself is passed
     * and code is not; doWork casts it back.
     */
    public enum ExternalStorageType {
        BUZZSAW(3);

        public int code;

        private ExternalStorageType(int code) {
            this.code = code;
        }
    }

    public ExternalLoginService() {
        super("ExternalLoginService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is set here, so doWork depends on onCreate having run first.
        this.apiClient = SdkAppInfo.getInstance().networkClient;
    }

    /**
     * The action is resolved from the same string resource that doWork compares against, so an
     * intent built here follows the login branch.
     */
    public static Intent newLoginIntent(Context context, String username, String password, String siteName, ExternalStorageType type, String siteBaseUrl, String backendBaseUrl) {
        Intent intent = new Intent(BroadcastingService.getAction(context, R.string.Action_ExternalLoginService_login, ExternalLoginService.class));
        intent.putExtra(INTENT_LOGIN_USERNAME, username);
        intent.putExtra(INTENT_LOGIN_SITE_NAME, siteName);
        intent.putExtra(INTENT_LOGIN_PASSWORD, password);
        intent.putExtra(INTENT_LOGIN_STORAGE_TYPE, type);
        intent.putExtra(INTENT_LOGIN_SITE_BASE_URL, siteBaseUrl);
        intent.putExtra(INTENT_LOGIN_SITE_BACKEND_BASE_URL, backendBaseUrl);
        return intent;
    }

    @Override
    public ServiceResult doWork(String action, Bundle parameters) {
        // Any other action skips the login and falls through to the general error at the end.
        if (actionEqual(R.string.Action_ExternalLoginService_login, action)) {
            String username = parameters.getString(INTENT_LOGIN_USERNAME);
            String password = parameters.getString(INTENT_LOGIN_PASSWORD);
            String externalSiteName = parameters.getString(INTENT_LOGIN_SITE_NAME);
            String siteBaseUrl = parameters.getString(INTENT_LOGIN_SITE_BASE_URL);
            String backendSiteBaseUrl = parameters.getString(INTENT_LOGIN_SITE_BACKEND_BASE_URL);
            // A missing extra gives null here, and that null is passed on as the storage type.
            ExternalStorageType type = (ExternalStorageType) parameters.getSerializable(INTENT_LOGIN_STORAGE_TYPE);
            // The cloud signs in to the site through the account's buzzsawLogin action.
            Bundle form = new Bundle();
            form.putString("username", username);
            form.putString("password", password);
            form.putString("site_name", externalSiteName);
            form.putString("site_base_url", siteBaseUrl);
            form.putString("site_backend_base_url", backendSiteBaseUrl);
            // If the account has no buzzsawLogin action, no request is made and response stays
            // null, which ends in the general error.
            NovaActions.NovaSingleAction loginAction = SdkAppInfo.getInstance().getAccountInfo().getAction(NovaActions.NovaActionsEnum.buzzsawLogin);
            ExternalLoginResponse response = loginAction == null ? null
                    : (ExternalLoginResponse) this.apiClient.executeActionWithBody(loginAction, ExternalLoginResponse.class, form, this.apiClient.buildAuthBundle());
            // Only a failed response that carries an error object yields its code and description;
            // a null response, or one without an error, falls through to the general error below.
            if (response == null || !response.isSuccess()) {
                if (!(response == null || response.error == null)) {
                    return new ServiceResult(response.error.code, response.error.description);
                }
            } else {
                // The token from the response is stored with the site details, and the folder is
                // built from this entity's site name and storage id, together with the actions
                // JSON and the current time in milliseconds.
                ExternalStorageEntity entity = ExternalStorageHelper.createExternalStorageEntity(externalSiteName, username, siteBaseUrl, backendSiteBaseUrl, response.externalToken, type);
                BaseEntity folderEntity = ExternalStorageHelper.createExternalStorageFolder(entity.siteName, entity.storageId, response.actionsJson, System.currentTimeMillis());
                // The storage row is inserted before the folder row that was built from its
                // storage id.
                getContentResolver().insert(ExternalStorageEntity.CONTENT_URI, entity.toContentValues());
                getContentResolver().insert(FolderEntity.CONTENT_URI, folderEntity.toContentValues());
                String summary = response.externalToken + ", " + response.actionsJson;
                Bundle b = new Bundle();
                // The key is private, so code outside this class cannot read the folder back from
                // the bundle under this name.
                b.putSerializable(INTENT_SUCCESSFUL_LOGIN_FOLDER_ENTITY, folderEntity);
                return new ServiceResult(b);
            }
        }
        return ServiceResult.generalError();
    }
}
