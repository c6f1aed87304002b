/*
 * Receives the results of three service calls and routes each one by the type field. Type 0 parses
 * a health-status JSON and reports to a HealthStatusCallback target, and type 1 handles native
 * login on an A360LauncherActivity. Any other type, including 2 from the ProgressDialog
 * constructor, closes the logout progress dialog. Because target holds a different object for each
 * type, it is cast according to type.
 */
package com.evrinex.a360.ui.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.launcher.callbacks.AccountRetryCallback;
import com.evrinex.a360.model.HealthStatus;
import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.a360.utils.HealthStatusCallback;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.controller.service.account.AccountService;
import com.evrinex.sdk.model.errors.ErrorEnum;

import java.util.Objects;

import android.app.ProgressDialog;
import app.analytics2.AppUtils;

/**
 * Service callback shared by the health status check (type 0),
 * the native login (type 1) and the logout (other types).
 */
public final class ServiceCallbackAdapter implements ServiceCallback {
    public final Activity activity;
    /**
     * Holds a HealthStatusCallback for type 0, an Account for type 1, and a ProgressDialog
     * otherwise; a mismatched target fails with a ClassCastException when the callback runs.
     */
    public final Object target;

    public final int type;

    public ServiceCallbackAdapter(Activity activity, Object target, int type) {
        this.type = type;
        this.activity = activity;
        this.target = target;
    }

    /**
     * Logout constructor: fixes type to 2, so both callbacks take the default branch.
     */
    public ServiceCallbackAdapter(ProgressDialog dialog, Activity activity) {
        this.type = 2;
        this.target = dialog;
        this.activity = activity;
    }

    @Override
    public final void onServiceSuccess(final Bundle bundle) {
        switch (type) {
            case 0:
                HealthStatus healthStatus = new HealthStatus();
                // A missing RESULT_CONFIG_JSON key yields null, which is passed on to
                // parseHealthStatus unchanged.
                String successHealthStatus = bundle.getString("RESULT_CONFIG_JSON");
                healthStatus.parseHealthStatus(successHealthStatus);
                HealthStatusCallback healthStatusCallback = (HealthStatusCallback) target;
                healthStatusCallback.onHealthStatusSuccess(healthStatus);
                break;
            case 1:
                // The flag defaults to false when absent; true maps to the value 2 and false to 1
                // in the authentication event below.
                final boolean isNewUser = bundle.getBoolean(AccountService.RESPONSE_IS_HUB_CREATED_KEY, false);
                final A360LauncherActivity a360LauncherActivity = (A360LauncherActivity) activity;
                AppUtils.trackAuthentication(a360LauncherActivity, R.string.analytics_value_type_auto, isNewUser
                                ? 2
                                : 1,
                        R.string.analytics_value_type_account_manager, R.string.analytics_value_login_type_native);
                a360LauncherActivity.checkLoginThenLaunch(false);
                break;
            default: // This is for logout
                ((ProgressDialog) target).dismiss();
                if (activity != null) {
                    // Bring us back to the Launcher
                    Intent launcherIntent = new Intent(activity, A360LauncherActivity.class);
                    // NEW_TASK together with CLEAR_TASK makes the launcher the only activity in a
                    // fresh task, dropping the back stack.
                    launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(launcherIntent);
                    activity.finish();
                }
                break;
        }
    }

    @Override
    public final void onServiceFailure(final int responseCode, final String responseMessage) {
        switch (type) {
            case 0:
                String tag = ((BaseActivity) activity).TAG;
                HealthStatusCallback healthStatusCallback = (HealthStatusCallback) target;
                healthStatusCallback.onHealthStatusFailure();
                break;
            case 1:
                final A360LauncherActivity a360LauncherActivity = (A360LauncherActivity) activity;
                // The failure is tracked before one of three recovery paths is chosen.
                AppUtils.trackSignInFailed(a360LauncherActivity.getBaseContext(), responseCode, true, 0, 0, 0, 0);
                // For an invalid server version, the app handles it and the launcher progress bar
                // is hidden. With no network, a retry message is shown. Otherwise the stored
                // account is removed, and AccountRetryCallback handles completion.
                if (responseCode == ErrorEnum.InvalidServerVersion.getErrorCode()) {
                    a360LauncherActivity.app.handleInvalidServerVersion(a360LauncherActivity);
                    a360LauncherActivity.findViewById(R.id.activity_launcher_progress_bar).setVisibility(View.INVISIBLE);
                } else if (!AppUtils.isNetworkAvailable(a360LauncherActivity)) {
                    a360LauncherActivity.showRetryMessage(null, false);
                } else {
                    Context applicationContext = a360LauncherActivity.getApplicationContext();
                    Account account = (Account) target;
                    AccountRetryCallback callback = new AccountRetryCallback(this, 0);
                    Objects.toString(account);
                    AccountManager.get(applicationContext).removeAccount(account, callback, null);
                }
                break;
            default:
                ((ProgressDialog) target).dismiss();
        }
    }
}
