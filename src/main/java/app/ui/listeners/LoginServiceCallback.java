/*
 * Receives the outcome of a login service request and turns it into analytics events and UI
 * updates on the requesting screen. Types 0 and 1 work on a LoginActivity, using its signInDialog
 * and signUpDialog respectively, while any other type works on a WebLoginActivity. On success each
 * branch records authentication and timing measured from requestId, then completes the login, and
 * types 0 and 1 also close their progress dialog. On failure the branches record the failure, show
 * an error and close the dialog. The bundle-taking failure method can hand off to the two-argument
 * overload, and the sign-up branch can open an alert whose button calls back into this object
 * through DialogClickListener.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import app.analytics.AnalyticsDispatcher;
import app.analytics2.AppUtils;
import androidx.collection.ArrayMap;
import com.evrinex.a360.ui.activities.LoginActivity;
import com.evrinex.a360.ui.activities.WebLoginActivity;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceFailureCallback;
import com.evrinex.sdk.controller.service.account.AccountService;
import com.evrinex.sdk.model.errors.ErrorEnum;

public final class LoginServiceCallback implements ServiceFailureCallback {

    /** Selects which login flow this callback reports for. */
    public final int type;
    public final BaseActivity activity;
    /**
     * Reference point handed to AnalyticsHelper.putElapsedSince when a successful request is
     * timed.
     */
    public final long requestId;

    public LoginServiceCallback(BaseActivity activity, long requestId, int type) {
        this.type = type;
        this.activity = activity;
        this.requestId = requestId;
    }

    private final void handleFailure(int errorCode, String message) {
    }

    @Override // com.evrinex.helpers.controller.service.ServiceFailureCallback
    public final void onServiceFailure(int errorCode, String message, Bundle bundle) {
        switch (this.type) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                String className = loginActivity.className;
                // The presence of either hub-failure key, whatever its value, marks the failure as
                // happening at the hub-list step rather than at sign-in.
                boolean failedOnHubs = bundle != null && (bundle.containsKey("HubServiceRESPONSE_ACCOUNT_CREATION_FAILED_ON_GET_HUBS") || bundle.containsKey("HubServiceBUNDLE_EXTRA_ACCOUNT_CREATION_FAILED_ON_CREATE_FIRST_HUB"));
                // The source is the sign-up alert when animateTransition or analyticsSentForScreen
                // is set, both of which the sign-up paths in this document set, and otherwise the
                // login screen. The yes/no value follows analyticsSentForScreen alone; for
                // example, after the account-created alert sets only animateTransition, a failed
                // retry reports the sign-up alert with no.
                AppUtils.trackSignInFailed(loginActivity.getBaseContext(), errorCode, false, (loginActivity.animateTransition || loginActivity.analyticsSentForScreen) ? R.string.analytics_value_source_sign_up_alert : R.string.analytics_value_source_login_screen, failedOnHubs ? R.string.analytics_value_step_get_hubs_list : R.string.analytics_value_step_sign_in, loginActivity.analyticsSentForScreen ? R.string.analytics_value_yes : R.string.analytics_value_no, R.string.analytics_value_login_type_native);
                // The error is handled before the sign-in dialog is closed, and the dialog is
                // dismissed only if it is still showing.
                loginActivity.handleRegistrationError(errorCode, message);
                Dialog progressDialog = loginActivity.signInDialog;
                if (progressDialog != null && progressDialog.isShowing()) {
                    loginActivity.signInDialog.dismiss();
                    return;
                }
                return;
            case 1:
                LoginActivity loginActivity2 = (LoginActivity) this.activity;
                // Unlike the sign-in branch, this branch reads the flags' values, so a key present
                // with false does not count. True means the account was created but the login that
                // followed it failed.
                boolean accountCreatedOnly = bundle != null && (bundle.getBoolean("HubServiceRESPONSE_ACCOUNT_CREATION_FAILED_ON_GET_HUBS", false) || bundle.getBoolean("HubServiceBUNDLE_EXTRA_ACCOUNT_CREATION_FAILED_ON_CREATE_FIRST_HUB", false));
                if (accountCreatedOnly) {
                    // Failure analytics are sent only while the network is available.
                    if (AppUtils.isNetworkAvailable(loginActivity2)) {
                        AppUtils.trackSignUpFailed(loginActivity2, errorCode, R.string.analytics_value_step_get_hubs_list);
                    }
                    Dialog progressDialog2 = loginActivity2.signUpDialog;
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        loginActivity2.signUpDialog.dismiss();
                    }
                    loginActivity2.resetLoginViews();
                    // Setting animateTransition here makes the retried sign-in report the sign-up
                    // alert as its source, in both the failure and the success analytics.
                    loginActivity2.animateTransition = true;
                    loginActivity2.showSignUp(false, true);
                    ArrayMap analyticsParams = new ArrayMap(0);
                    analyticsParams.put(loginActivity2.getString(R.string.analytics_key_source), loginActivity2.getString(R.string.analytics_value_source_sign_up_failed));
                    analyticsParams.put(loginActivity2.getString(R.string.analytics_key_login_type), loginActivity2.getString(R.string.analytics_value_login_type_native));
                    AnalyticsDispatcher.dispatchEvent(loginActivity2, 1, loginActivity2.getString(R.string.analytics_event_name_screen_sign_in), analyticsParams);
                    // Copies the sign-up email and password into the sign-in fields, so the
                    // alert's login button can retry with them.
                    loginActivity2.emailField.setText(loginActivity2.signUpEmailEdit.getText().toString());
                    loginActivity2.passwordField.setText(loginActivity2.signUpPasswordField.getText().toString());
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(loginActivity2);
                    alertDialogBuilder.setMessage(com.evrinex.helpers.CommonUtils.getAppString(loginActivity2.getResources(), R.string.register_account_created_but_not_logged_in));
                    // The positive button retries through DialogClickListener type 0, which
                    // reaches attemptLogin through this callback's activity; the negative button
                    // only closes the alert.
                    alertDialogBuilder.setPositiveButton(R.string.title_activity_login, new DialogClickListener(this, 0));
                    alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                    alertDialogBuilder.show();
                }
                // Every other sign-up failure goes to the two-argument overload, which tracks it
                // at the sign-up step and shows the error.
                if (!accountCreatedOnly) {
                    onServiceFailure(errorCode, message);
                    return;
                }
                return;
            default:
                WebLoginActivity webLoginActivity = (WebLoginActivity) this.activity;
                boolean webFailedOnHubs = bundle != null && (bundle.containsKey("HubServiceRESPONSE_ACCOUNT_CREATION_FAILED_ON_GET_HUBS") || bundle.containsKey("HubServiceBUNDLE_EXTRA_ACCOUNT_CREATION_FAILED_ON_CREATE_FIRST_HUB"));
                AppUtils.trackSignInFailed(webLoginActivity.getBaseContext(), errorCode, false, R.string.analytics_value_source_login_screen, webFailedOnHubs ? R.string.analytics_value_step_get_hubs_list : R.string.analytics_value_step_sign_in, R.string.analytics_value_no, R.string.analytics_value_login_type_web);
                // Only the two listed error kinds show the server's message. Any other known code,
                // or a code with no ErrorEnum match, shows the generic unknown-error text.
                ErrorEnum errorEnum = ErrorEnum.findByCode(errorCode);
                if (errorEnum != null) {
                    switch (errorEnum) {
                        case UnavailableAutodeskId:
                        case InvalidFirstLastName:
                            webLoginActivity.showErrorDialog(message);
                            break;
                        default:
                            webLoginActivity.showErrorDialog(webLoginActivity.getString(R.string.error_unknown));
                            break;
                    }
                } else {
                    webLoginActivity.showErrorDialog(webLoginActivity.getString(R.string.error_unknown));
                }
                // The progress dialog is closed after the error dialog has been requested,
                // whatever the error kind.
                webLoginActivity.dismissProgressDialog();
                return;
        }
    }

    @Override // com.evrinex.helpers.controller.service.ServiceFailureCallback
    public final void onServiceSuccess(Bundle bundle) {
        int type = this.type;
        long requestId = this.requestId;
        switch (type) {
            case 0:
                // The hub flag picks the value passed to trackAuthentication, 2 when a hub was
                // created and 1 otherwise, and it also decides whether sign-up completion is
                // tracked.
                boolean hubCreated = bundle.getBoolean(AccountService.RESPONSE_IS_HUB_CREATED_KEY, false);
                LoginActivity loginActivity = (LoginActivity) this.activity;
                AppUtils.trackAuthentication(loginActivity, R.string.analytics_value_type_manual, hubCreated ? 2 : 1, (loginActivity.animateTransition || loginActivity.analyticsSentForScreen) ? R.string.analytics_value_source_sign_up_alert : R.string.analytics_value_source_login_screen, R.string.analytics_value_login_type_native);
                if (hubCreated) {
                    AppUtils.trackSignUpCompleted(loginActivity);
                }
                ArrayMap analyticsParams = new ArrayMap(0);
                analyticsParams.put(loginActivity.getString(R.string.analytics_key_login_type), loginActivity.getString(R.string.analytics_value_login_type_native));
                // Adds the time elapsed since requestId to the params before the timing event is
                // dispatched.
                AnalyticsHelper.putElapsedSince(loginActivity, analyticsParams, requestId);
                AnalyticsDispatcher.dispatchEvent(loginActivity, 1, loginActivity.getString(R.string.analytics_event_name_time_sign_in), analyticsParams);
                // completeLogin runs before the sign-in dialog is dismissed, and the dismiss
                // happens only if that dialog is still showing.
                loginActivity.completeLogin();
                Dialog progressDialog = loginActivity.signInDialog;
                if (progressDialog != null && progressDialog.isShowing()) {
                    loginActivity.signInDialog.dismiss();
                    return;
                }
                return;
            case 1:
                LoginActivity loginActivity2 = (LoginActivity) this.activity;
                // A successful sign-up always passes 2 and always tracks sign-up completion,
                // without reading the bundle.
                AppUtils.trackAuthentication(loginActivity2, R.string.analytics_value_type_manual, 2, R.string.analytics_value_source_sign_up_screen, R.string.analytics_value_login_type_native);
                AppUtils.trackSignUpCompleted(loginActivity2);
                ArrayMap analyticsParams2 = new ArrayMap(0);
                analyticsParams2.put(loginActivity2.getString(R.string.analytics_key_login_type), loginActivity2.getString(R.string.analytics_value_login_type_native));
                AnalyticsHelper.putElapsedSince(loginActivity2, analyticsParams2, requestId);
                AnalyticsDispatcher.dispatchEvent(loginActivity2, 1, loginActivity2.getString(R.string.analytics_event_name_time_sign_up), analyticsParams2);
                loginActivity2.completeLogin();
                Dialog progressDialog2 = loginActivity2.signUpDialog;
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    loginActivity2.signUpDialog.dismiss();
                    return;
                }
                return;
            default:
                // Same steps as type 0, but tagged as a web login, with the login-screen source,
                // and with no dialog to dismiss here.
                boolean webHubCreated = bundle.getBoolean(AccountService.RESPONSE_IS_HUB_CREATED_KEY, false);
                WebLoginActivity webLoginActivity = (WebLoginActivity) this.activity;
                AppUtils.trackAuthentication(webLoginActivity, R.string.analytics_value_type_manual, webHubCreated ? 2 : 1, R.string.analytics_value_source_login_screen, R.string.analytics_value_login_type_web);
                if (webHubCreated) {
                    AppUtils.trackSignUpCompleted(webLoginActivity);
                }
                ArrayMap analyticsParams3 = new ArrayMap(0);
                analyticsParams3.put(webLoginActivity.getString(R.string.analytics_key_login_type), webLoginActivity.getString(R.string.analytics_value_login_type_web));
                AnalyticsHelper.putElapsedSince(webLoginActivity, analyticsParams3, requestId);
                AnalyticsDispatcher.dispatchEvent(webLoginActivity, 1, webLoginActivity.getString(R.string.analytics_event_name_time_sign_in), analyticsParams3);
                webLoginActivity.completeLogin();
                return;
        }
    }

    @Override // com.evrinex.helpers.controller.service.ServiceFailureCallback
    public final void onServiceFailure(int errorCode, String message) {
        switch (this.type) {
            case 0:
                String className = ((LoginActivity) this.activity).className;
                return;
            case 1:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                // As in the bundle-taking overload, sign-up failure analytics are skipped when
                // offline; the step reported here is sign-up instead of the hub list.
                if (AppUtils.isNetworkAvailable(loginActivity)) {
                    AppUtils.trackSignUpFailed(loginActivity, errorCode, R.string.analytics_value_step_sign_up);
                }
                loginActivity.handleRegistrationError(errorCode, message);
                Dialog progressDialog = loginActivity.signUpDialog;
                if (progressDialog != null && progressDialog.isShowing()) {
                    loginActivity.signUpDialog.dismiss();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
