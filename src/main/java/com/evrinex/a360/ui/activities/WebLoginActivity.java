/*
 * Runs web sign-in or sign-up for an account and finishes with a result for its caller. `onCreate`
 * builds a login URL from the API base URL, a sign-in or sign-up resource pattern and a language
 * code, or restores the URL and mode from saved state. It then sends that URL to the account
 * service's fetch-login-url action with a `WebLoginServiceCallback`. When a result with request
 * code 3718 arrives, `onActivityResult` takes the returned callback URL, builds a progress dialog
 * and sends a login intent with a `LoginServiceCallback`. `completeLogin` records analytics,
 * answers any account authenticator request and finishes with `RESULT_OK`; `onResume` and
 * `onPause` pair the registration of a broadcast receiver, and `onResume` also finishes early when
 * an account already exists.
 */
package com.evrinex.a360.ui.activities;

import static app.analytics2.AppUtils.trackSignInButtonClicked;
import static app.analytics2.AppUtils.trackSignUpButtonClicked;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import com.evrinex.helpers.CommonUtils;
import android.webkit.WebSettings;
import android.widget.Toast;

import app.ui.listeners.AppBroadcastReceiver;
import app.ui.listeners.DialogClickListener;
import app.ui.listeners.LoginServiceCallback;
import app.ui.listeners.WebLoginServiceCallback;

import app.network.RequestInfo;
import app.analytics.AnalyticsDispatcher;
import app.util3.AppUtils;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.base.BaseWebPageActivity;
import com.evrinex.a360.ui.components.A360WebView;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.interfaces.ConnectionStatusInterface;
import com.evrinex.sdk.controller.service.account.AccountService;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;
import java.util.Locale;

import android.app.ProgressDialog;
import progress.ProgressDialogBuilder;

import client.ApiConfig;

public class WebLoginActivity extends BaseWebPageActivity implements ConnectionStatusInterface {

    /**
     * Built in `onCreate` on a fresh start and carried across recreation through
     * `onSaveInstanceState`.
     */
    public String loginUrl;
    /**
     * Selects the register or login URL pattern, the progress message, the analytics calls and the
     * no-connection toast text.
     */
    public boolean isSignUp = false;
    public AppBroadcastReceiver connectionReceiver;
    public ProgressDialog progressDialog;
    /**
     * Null unless the launching intent carried an authenticator response; `completeLogin` clears
     * it after answering, so it is answered at most once.
     */
    public AccountAuthenticatorResponse authenticatorResponse;
    /**
     * Keeps the base class's `webView` so `onDestroy` can tear it down and drop the reference.
     */
    public A360WebView webView2;
    /**
     * At most one error dialog is shown, because `showErrorDialog` dismisses the previous one
     * first.
     */
    public AlertDialog alertDialog;

    @Override
    public final boolean shouldShowA360RetirementDialog() {
        return false;
    }

    /**
     * The field is cleared only when the dialog was showing; a built dialog that is not showing
     * keeps its reference.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void completeLogin() {
        AnalyticsDispatcher.dispatchUserProperty(this,
                getString(R.string.analytics_key_user_property_ever_logged_in),
                getString(R.string.analytics_value_yes));

        // Only Set a new value for the First Sign up Property once EVER
        if (!mSdk.preferences.getBoolean(R.string.pref_first_signup_reported, false)) {
            // The timestamp is sent as `Date.toString` text, and saving the flag afterwards means
            // later logins skip this block.
            Date now = new Date();
            AnalyticsDispatcher.dispatchUserProperty(this,
                    getString(R.string.analytics_key_user_property_first_sign_up_timestamp),
                    now.toString());

            mSdk.preferences.saveBoolean(R.string.pref_first_signup_reported, true);
        }

        // Answered before `finish` so the authenticator gets its reply while the activity still
        // exists; nulling it prevents a second reply.
        sendAuthenticatorResult(this, authenticatorResponse);
        authenticatorResponse = null;

        // Set the intent result for the activity results
        setResult(RESULT_OK);

        dismissProgressDialog();

        finish();
    }

    /** Hands the sign-in screen's extras to the account authenticator, or tells it the sign-in was canceled. */
    public static void sendAuthenticatorResult(Activity activity, AccountAuthenticatorResponse authenticatorResponse) {
        // Passes the activity's own launch extras as the result, and null extras turn into a
        // canceled error.
        Bundle result = activity.getIntent().getExtras();
        if (authenticatorResponse != null) {
            if (result != null) {
                authenticatorResponse.onResult(result);
            } else {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
        }
    }

    public final void showErrorDialog(String message) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        String buttonText = getString(android.R.string.ok);
        DialogClickListener listener = new DialogClickListener(this, 2);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(message);
        // Not cancelable, so only the positive button, handled by `DialogClickListener` with code
        // 2, closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(buttonText, listener);
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a non-OK result or missing data cancels and finishes, e.g. a
        // `RESULT_CANCELED` from the browser step ends sign-in here.
        if (requestCode == 3718 && resultCode == RESULT_OK && data != null) {
            // Uses the same key that `CustomLoginCallbackUriHandlerActivity.setResultAndFinish`
            // writes its callback URL under.
            String callbackURL = data.getStringExtra("nova_callback_url");
            // Captured before the request is sent and passed to the callback.
            long loginStartTime = System.currentTimeMillis();

            ProgressDialogBuilder builder = new ProgressDialogBuilder(this);

            if (isSignUp) {
                builder.message = getString(R.string.register_booting_your_account);
            } else {
                // Sign-in text comes through `CommonUtils.getAppString`, while sign-up uses plain
                // `getString`.
                builder.message = CommonUtils.getAppString(getResources(), R.string.login_to_your_account);
            }

            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            builder.progress();
            progressDialog = builder.build();
            //Add an account for the activity if required
            boolean isAddAccount = getIntent().getBooleanExtra("ARG_IS_ADDING_NEW_ACCOUNT", false);

            // Builds the login intent from the callback URL, the add-account flag and the
            // `should_create_first_project` preference, which defaults to false.
            AppUtils.sendAccessorIntent(
                    this,
                    AccountService.getLoginIntent(this, new RequestInfo(callbackURL, null, null, 0, null),
                            isAddAccount, true,
                            ((A360Application) mApp).getPrefs().getBoolean(R.string.should_create_first_project, false)),
                    new LoginServiceCallback(this, loginStartTime, 2));
        } else {
            setResult(RESULT_CANCELED);
            dismissProgressDialog();

            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The result is set and the dialog dismissed after the base handling, so a back press
        // always leaves a canceled result.
        setResult(RESULT_CANCELED);
        dismissProgressDialog();
        finish();
    }

    @Override
    public final int getMenuActions() {
        return 0;
    }

    @SuppressLint("StringFormatInvalid")
    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both settings are applied only when the base class supplied a web view.
        if (webView != null) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        webView2 = webView;

        // Saved state wins over the intent, and the restored URL is reused as is rather than
        // rebuilt.
        if (savedInstanceState != null) {
            // restore the url and the sign-up state
            loginUrl = savedInstanceState.getString("SAVED_INSTANCE_URL");
            isSignUp = savedInstanceState.getBoolean("SAVED_INSTANCE_IS_SIGNUP");
        } else {
            if ((getIntent() != null)
                    && (getIntent().hasExtra("INTENT_EXTRA_START_AS_SIGNUP"))) {
                isSignUp = getIntent().getBooleanExtra("INTENT_EXTRA_START_AS_SIGNUP",
                        false);
            }

            String language = Locale.getDefault().getLanguage().toLowerCase();
            // Maps the default locale to the language code in the URL: "zh" becomes "zh_cn" for
            // Hans script or country CN or SG and "zh_tw" otherwise (e.g. zh-TW gives "zh_tw"),
            // the listed languages pass through unchanged, and any other language (e.g. "nl")
            // becomes "en".
            switch (language) {
                case "zh":
                    Locale zhLocale = Locale.getDefault();
                    language = ("Hans".equals(zhLocale.getScript()) || "CN".equals(zhLocale.getCountry())
                            || "SG".equals(zhLocale.getCountry())) ? "zh_cn" : "zh_tw";
                    break;
                case "zh-rCN":
                case "zh-cn":
                    language = "zh_cn";
                    break;
                case "de":
                case "en":
                case "es":
                case "fr":
                case "it":
                case "ja":
                case "ko":
                case "pt":
                case "ru":
                case "tr":
                    language = Locale.getDefault().getLanguage().toLowerCase();
                    break;
                default:
                    language = "en";
                    break;
            }

            // The chosen pattern is formatted with the language code and prefixed with
            // `ApiConfig.baseUrl`; the appended text begins with "&", so it relies on the pattern
            // already holding a query string.
            loginUrl = ApiConfig.baseUrl + String.format((isSignUp ? getString(R.string.api_register_web) : getString(R.string.api_login_web)),language);
            loginUrl += "&deviceType=" + "Android".toLowerCase();
        }

        authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) {
            // Tells the account manager that the request is still in progress while the web page
            // is shown.
            authenticatorResponse.onRequestContinued();
        }
        registerToConnectionStatusBroadcast(this);

        // The sign-in screen event is sent only in sign-in mode.
        if (!isSignUp) {
            ArrayMap params = new ArrayMap();
            params.put(getString(R.string.analytics_key_login_type), getString(R.string.analytics_value_login_type_web));
            params.put(getString(R.string.analytics_key_source), getString(R.string.analytics_value_source_welcome));
            AnalyticsDispatcher.dispatchEvent(this,
                    1,
                    getString(R.string.analytics_event_name_screen_sign_in),
                    params);
        }

        if (isSignUp) {
            int slideNumber = 0;
            boolean isLastSlide = false;
            // Slide number and last-slide flag fall back to 0 and false when the intent has no
            // extras.
            if (getIntent().getExtras() != null) {
                slideNumber = getIntent().getExtras().getInt("INTENT_EXTRA_SLIDE_NUMBER", 0);
                isLastSlide = getIntent().getExtras().getBoolean("INTENT_EXTRA_IS_LAST_SLIDE", false);
            }
            trackSignUpButtonClicked(this,
                    -1,
                    slideNumber,
                    isLastSlide,
                    R.string.analytics_value_login_type_web);
        } else {
            int slideNumber = 0;
            boolean isLastSlide = false;
            if (getIntent().getExtras() != null) {
                slideNumber = getIntent().getExtras().getInt("INTENT_EXTRA_SLIDE_NUMBER", 0);
                isLastSlide = getIntent().getExtras().getBoolean("INTENT_EXTRA_IS_LAST_SLIDE", false);
            }
            trackSignInButtonClicked(this,
                    slideNumber,
                    isLastSlide,
                    R.string.analytics_value_login_type_web);
        }

        // Sends the built URL to the account service; what happens next is driven by
        // `WebLoginServiceCallback`.
        String action = BroadcastingService.getAction(this, R.string.Action_AccountService_fetchLoginUrl,
                AccountService.class);
        Intent intent = new Intent(action);
        intent.putExtra(AccountService.INTENT_LOGIN_NOVA_LOGIN_URL_KEY, loginUrl);
        AppUtils.sendAccessorIntent(
                this,
                intent,
                new WebLoginServiceCallback(this));
    }

    @Override
    public final void onDestroy() {
        // History, cache and content are cleared before the web view is destroyed, and all of this
        // runs before `super.onDestroy`.
        if (webView2 != null) {
            webView2.clearHistory();
            webView2.clearCache(true);
            webView2.loadUrl("about:blank"); // clear content first
            webView2.destroy();
            webView2 = null;
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public final void onConnectionOK() {
        // do nothing when connectoin comes back online
    }

    @Override
    public final void onNoConnection() {
        if (isSignUp) {
            Toast.makeText(this, R.string.error_no_internet_sign_up, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.error_no_internet_sign_in, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onSlowConnection() {
        // do nothing when the connection is slow
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregisters the receiver created in the matching `onResume`; each resume creates a fresh
        // one, so only one registration is live at a time.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        setTitle("");
        connectionReceiver = new AppBroadcastReceiver(this, 1);
        // Only the registration-successful broadcast reaches this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver,
                new IntentFilter(AccountService.BROADCAST_REGISTRATION_SUCCESSFUL_ACTION));

        Account account = util.AppUtils.getCurrentAccount(getApplicationContext(), mSdk);

        // If account info and a current account both exist, the user is already signed in, so the
        // activity finishes with `RESULT_OK` without waiting for the web flow.
        if (mSdk.getAccountInfo() != null && account != null) {
            setResult(RESULT_OK);
            dismissProgressDialog();
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Save the URL and the sign-up state
        outState.putString("SAVED_INSTANCE_URL", loginUrl);
        // Stored under the keys that `onCreate` reads back when restoring.
        outState.putBoolean("SAVED_INSTANCE_IS_SIGNUP", isSignUp);
        super.onSaveInstanceState(outState);
    }
}
