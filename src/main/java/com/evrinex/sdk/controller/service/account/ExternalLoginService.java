package com.evrinex.sdk.controller.service.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.evrinex.sdk.model.entities.ExternalStorageEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.responses.ExternalLoginResponse;

import core.app.helpers.controller.service.BaseActionService;
import core.app.helpers.controller.service.ServiceResult;
import core.app.sdk.SdkController;
import core.app.sdk.ServiceAction;
import core.app.sdk.controller.storage.ExternalStorageManager;
import core.util.text.outline.StringOutlines;

/**
 * Background action service that logs into an external storage site. On success it stores the
 * storage record and its root folder through the content resolver.
 */
public class ExternalLoginService extends BaseActionService {
    private static final String INTENT_LOGIN_PASSWORD = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_PASSWORD";
    private static final String INTENT_LOGIN_SITE_BACKEND_BASE_URL = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_SITE_BACKEND_BASE_URL";
    private static final String INTENT_LOGIN_SITE_BASE_URL = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_SITE_BASE_URL";
    private static final String INTENT_LOGIN_SITE_NAME = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_SITE_NAME";
    private static final String INTENT_LOGIN_STORAGE_TYPE = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_STORAGE_TYPE";
    private static final String INTENT_LOGIN_USERNAME = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_USERNAME";
    private static final String INTENT_SUCCESSFUL_LOGIN_FOLDER_ENTITY = "com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_SUCCESSFUL_LOGIN_FOLDER_ENTITY";
    public SdkController controller;
    public ExternalStorageManager storageManager;

    public enum StorageType {
        /**
         * The code 3 belongs to the enum constant. The intent extra carries the enum itself as a
         * Serializable, not this number.
         */
        Buzzsaw(3);

        public int code;

        private StorageType(int code) {
            this.code = code;
        }
    }

    public ExternalLoginService() {
        super("ExternalLoginService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The controller and storage manager are set here, so doWork depends on onCreate having
        // run first.
        this.controller = SdkController.getInstance();
        this.storageManager = this.controller.externalStorageManager;
    }

    /**
     * Builds the intent whose extras doWork reads back under the same keys. Any argument may be
     * null and is passed through unchanged.
     */
    public static Intent newLoginIntent(Context context, String username, String password, String siteName, StorageType type, String siteBaseUrl, String backendBaseUrl) {
        Intent intent = new Intent(BaseActionService.getAction(context, ServiceAction.Action_ExternalLoginService_login, ExternalLoginService.class));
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
        StringOutlines.concat("At do work, with action = ", action);
        if (actionEqual(ServiceAction.Action_ExternalLoginService_login, action)) {
            String username = parameters.getString(INTENT_LOGIN_USERNAME);
            String password = parameters.getString(INTENT_LOGIN_PASSWORD);
            String externalSiteName = parameters.getString(INTENT_LOGIN_SITE_NAME);
            String siteBaseUrl = parameters.getString(INTENT_LOGIN_SITE_BASE_URL);
            String backendSiteBaseUrl = parameters.getString(INTENT_LOGIN_SITE_BACKEND_BASE_URL);
            // This cast matches the enum value that newLoginIntent stored as a Serializable.
            StorageType type = (StorageType) parameters.getSerializable(INTENT_LOGIN_STORAGE_TYPE);
            ExternalLoginResponse response = this.storageManager.login(username, password, externalSiteName, siteBaseUrl, backendSiteBaseUrl);
            // A failed response that carries an error object returns that error's code and
            // description. A null response, or a failure with no error object, falls through to
            // the generic failure.
            if (response == null || !response.isSuccess()) {
                if (!(response == null || response.error == null)) {
                    return new ServiceResult(response.error.code, response.error.description);
                }
            } else {
                ExternalStorageEntity entity = ExternalStorageHelper.createExternalStorageEntity(externalSiteName, username, siteBaseUrl, backendSiteBaseUrl, response.externalToken, type);
                BaseEntity folderEntity = ExternalStorageHelper.createExternalStorageFolder(entity.siteName, entity.storageId, response.actionsJson, System.currentTimeMillis());
                // The storage row is inserted before the folder row. The folder was built from
                // that entity's site name and storage id.
                getContentResolver().insert(ExternalStorageEntity.CONTENT_URI, entity.toContentValues());
                getContentResolver().insert(FolderEntity.CONTENT_URI, folderEntity.toContentValues());
                String summary = response.externalToken + ", " + response.actionsJson;
                Bundle b = new Bundle();
                // The caller gets the new folder entity back in the result bundle.
                b.putSerializable(INTENT_SUCCESSFUL_LOGIN_FOLDER_ENTITY, folderEntity);
                return new ServiceResult(b);
            }
        }
        // Also reached for any action other than login.
        return ServiceResult.failure();
    }
}
