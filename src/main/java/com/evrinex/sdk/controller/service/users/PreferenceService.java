/*
 * Reads or updates the drive preference through the shared network client and wraps the reply in a
 * ServiceResult. doWork returns null when the action matches neither case. It also returns null
 * for a get request whose bundle does not set INTENT_IS_DRIVE_APP to true, and for a set request
 * without an INTENT_SHOW_DRIVE key.
 */
package com.evrinex.sdk.controller.service.users;

import android.app.Application;
import android.os.Bundle;

import app.network3.A360NetworkClient;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.responses.DrivePreferenceResponse;

public class PreferenceService extends BroadcastingService {
    public static final int DEFAULT_FLAG = 0;
    public A360NetworkClient apiClient;

    static {
        PreferenceService.class.getPackage().getName();
    }

    public PreferenceService() {
        super("PreferenceService");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Application app = (Application) getApplicationContext();
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        // Copies the client from the SdkAppInfo singleton, so onCreate must run before doWork.
        this.apiClient = appInfo.networkClient;
    }

    @Override
    public final ServiceResult doWork(String action, Bundle bundle) {
        ServiceResult result = null;
        DrivePreferenceResponse drivePreferenceResponse;
        if (actionEqual(R.string.Action_PreferenceService_getDrivePreference, action)) {
            if (bundle != null && bundle.getBoolean("INTENT_IS_DRIVE_APP")) {
                drivePreferenceResponse = this.apiClient.updateDrivePreference(NovaActions.NovaActionsEnum.getDrivePreference, null);
                result = new ServiceResult(drivePreferenceResponse);
            }
        } else if (actionEqual(R.string.Action_PreferenceService_setDrivePreference, action) && bundle != null
                && bundle.containsKey("INTENT_SHOW_DRIVE")) {
            // containsKey is checked first, so a missing key yields null rather than a default
            // false being sent.
            boolean showDrive = bundle.getBoolean("INTENT_SHOW_DRIVE");
            drivePreferenceResponse = this.apiClient.updateDrivePreference(NovaActions.NovaActionsEnum.setDrivePreference, showDrive);
            result = new ServiceResult(drivePreferenceResponse);
        }
        return result;
    }
}
