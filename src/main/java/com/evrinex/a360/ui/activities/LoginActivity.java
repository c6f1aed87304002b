/*
 * Runs the native sign-in and sign-up forms and passes the outcome to the account system. onCreate
 * binds the fields, offers the device's accounts of the SDK account type as email suggestions,
 * wires the listeners and keeps any authenticator response from the launching intent. attemptLogin
 * and attemptRegistration each show a non-cancelable progress dialog and send one service intent
 * through AppUtils.sendAccessorIntent with a LoginServiceCallback. While the screen is resumed, a
 * local receiver listens for successful registration. completeLogin then reports to the
 * authenticator response, which it clears, and finishes.
 */
package com.evrinex.a360.ui.activities;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.controller.service.account.AccountService;
import com.evrinex.sdk.model.errors.ErrorEnum;

import app.analytics.AnalyticsDispatcher;
import app.network.RequestInfo;
import app.ui.listeners.AppBroadcastReceiver;
import app.ui.listeners.DropdownFocusListener;
import app.ui.listeners.LoginClickListener;
import app.ui.listeners.LoginEditorActionListener;
import app.ui.listeners.LoginServiceCallback;
import app.ui.listeners.LoginTextWatcher;
import app.util3.AppUtils;
import progress.ProgressDialogBuilder;

import java.util.ArrayList;

/**
 * Native sign-in and sign-up, used instead of the web sign-in when pref web_login_enabled is false: the account
 * service logs in or registers with the typed credentials, and the account authenticator gets the result.
 */
public class LoginActivity extends BaseActivity {
    public final String className = LoginActivity.class.getSimpleName();
    public AutoCompleteTextView emailField;
    public EditText passwordField;
    public AutoCompleteTextView signUpEmailField;
    /** The same view as signUpEmailField. */
    public EditText signUpEmailEdit;
    public EditText signUpPasswordField;
    public EditText signUpNameField;
    public EditText signUpSurNameField;
    /**
     * Set by attemptLogin; the field outlives that call, so code holding this activity can still
     * reach the shown dialog.
     */
    public ProgressDialog signInDialog;
    /**
     * Set by attemptRegistration in the same way as signInDialog.
     */
    public ProgressDialog signUpDialog;
    /** The sign-in was reached from the sign-up alert. */
    public boolean analyticsSentForScreen;
    /** The sign-in was reached from a failed sign-up. */
    public boolean animateTransition;
    /**
     * Null unless the launching intent carried an authenticator response; completeLogin sends the
     * result to it and then clears it.
     */
    public AccountAuthenticatorResponse authenticatorResponse;
    /**
     * A new receiver is made in each onResume and unregistered in onPause, so it only hears
     * broadcasts while the screen is in the foreground.
     */
    public AppBroadcastReceiver progressReceiver;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_login;
    }

    @Override
    public int getMenuActions() {
        return 0;
    }

    /**
     * Returning false keeps this screen out of the retirement dialog that the base class checks
     * through this method.
     */
    @Override
    public boolean shouldShowA360RetirementDialog() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailField = findViewById(R.id.login_email);
        passwordField = findViewById(R.id.login_password);
        signUpEmailField = findViewById(R.id.sign_up_email);
        // Both fields point at one view, so text set through either one shows in the same box.
        signUpEmailEdit = signUpEmailField;
        signUpPasswordField = findViewById(R.id.sign_up_password);
        signUpNameField = findViewById(R.id.sign_up_name);
        signUpSurNameField = findViewById(R.id.sign_up_surname);

        // The email suggestions are the accounts of this app already on the device.
        ArrayList<String> emails = new ArrayList<>();
        for (Account account : AccountManager.get(this).getAccountsByType(mSdk.loginHelper.accountType)) {
            emails.add(account.name);
        }
        emailField.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, emails));
        signUpEmailField.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, emails));
        // Each listener gets this activity plus a distinct integer, so one listener class serves
        // several fields and buttons.
        emailField.setOnClickListener(new LoginClickListener(this, 0));
        signUpEmailField.setOnClickListener(new LoginClickListener(this, 1));
        emailField.setOnFocusChangeListener(new DropdownFocusListener(this, 0));
        signUpEmailField.setOnFocusChangeListener(new DropdownFocusListener(this, 1));
        findViewById(R.id.sign_in_button).setOnClickListener(new LoginClickListener(this, 2));
        findViewById(R.id.sign_up_button).setOnClickListener(new LoginClickListener(this, 3));
        findViewById(R.id.login_show_sign_up).setOnClickListener(new LoginClickListener(this, 4));
        findViewById(R.id.login_forgot_password).setOnClickListener(new LoginClickListener(this, 5));
        findViewById(R.id.sign_up_terms_of_use).setOnClickListener(new LoginClickListener(this, 6));
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this, 0));
        signUpPasswordField.setOnEditorActionListener(new LoginEditorActionListener(this, 1));
        // One watcher is shared by both sign-in fields, and a second one by all four sign-up
        // fields; the boolean tells them apart.
        LoginTextWatcher signInWatcher = new LoginTextWatcher(this, true);
        emailField.addTextChangedListener(signInWatcher);
        passwordField.addTextChangedListener(signInWatcher);
        LoginTextWatcher signUpWatcher = new LoginTextWatcher(this, false);
        for (EditText field : new EditText[]{signUpEmailField, signUpPasswordField, signUpNameField, signUpSurNameField}) {
            field.addTextChangedListener(signUpWatcher);
        }
        // The sign-in button starts disabled whatever the fields hold at creation.
        findViewById(R.id.sign_in_button).setEnabled(false);

        // When the AccountManager launched this screen, onRequestContinued tells it the request is
        // still in progress while the user types.
        authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) {
            authenticatorResponse.onRequestContinued();
        }
        // Without the extra, the sign-in form is shown, with no animation.
        showSignUp(getIntent().getBooleanExtra("INTENT_EXTRA_START_AS_SIGNUP", false), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        progressReceiver = new AppBroadcastReceiver(this, 0);
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
                new IntentFilter(AccountService.BROADCAST_REGISTRATION_SUCCESSFUL_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
    }

    /** Shows the sign-up form, or the sign-in form. */
    public final void showSignUp(boolean signUp, boolean animate) {
        // The two containers are always set opposite, so exactly one form is visible; animate is
        // not read.
        findViewById(R.id.login_sign_up_container).setVisibility(signUp ? View.VISIBLE : View.GONE);
        findViewById(R.id.login_sign_in_container).setVisibility(signUp ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears both sign-in fields, which also fires the shared sign-in text watcher.
     */
    public final void resetLoginViews() {
        emailField.setText("");
        passwordField.setText("");
    }

    public final void attemptLogin() {
        // The email is trimmed but the password is not; the third value is the minimum password
        // length. For example, a password of "ab" has length 2, which is under 3, so it is refused
        // without a network call.
        RequestInfo loginRequest = new RequestInfo(null, emailField.getText().toString().trim(), passwordField.getText().toString(), 3, null);
        // The form tells what AccountService.getLoginIntent refuses: no e-mail, or a password under the minimum.
        if (TextUtils.isEmpty(loginRequest.value) || loginRequest.category.length() < loginRequest.code) {
            // No message is passed, so the user sees the generic unknown-error text rather than a
            // credentials message.
            handleRegistrationError(ErrorEnum.WrongCredentials.getErrorCode(), null);
            return;
        }
        ProgressDialogBuilder builder = new ProgressDialogBuilder(this);
        builder.content(R.string.login_to_your_account);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        signInDialog = builder.progress().show();
        // The intent also carries whether an account is being added, taken from the launching
        // intent, and the should_create_first_project pref. The callback gets the send time and
        // the value 0, which marks it as the login callback.
        AppUtils.sendAccessorIntent(this,
                AccountService.getLoginIntent(this, loginRequest, getIntent().getBooleanExtra("ARG_IS_ADDING_NEW_ACCOUNT", false), true,
                        ((A360Application) getApplication()).getPrefs().getBoolean(R.string.should_create_first_project, false)),
                new LoginServiceCallback(this, System.currentTimeMillis(), 0));
    }

    /**
     * Nothing here checks the form; the registration is sent with whatever the sign-up fields
     * hold.
     */
    public static void attemptRegistration(LoginActivity activity) {
        String email = activity.signUpEmailField.getText().toString().trim();
        ProgressDialogBuilder builder = new ProgressDialogBuilder(activity);
        builder.content(R.string.register_booting_your_account);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        activity.signUpDialog = builder.progress().show();
        Intent intent = new Intent(BroadcastingService.getAction(activity, R.string.Action_AccountService_register, AccountService.class));
        intent.putExtra(AccountService.INTENT_REGISTER_FIRST_NAME_KEY, activity.signUpNameField.getText().toString().trim());
        intent.putExtra(AccountService.INTENT_REGISTER_LAST_NAME_KEY, activity.signUpSurNameField.getText().toString().trim());
        intent.putExtra(AccountService.INTENT_REGISTER_EMAIL_KEY, email);
        // The trimmed email is sent both as the email and as the user name.
        intent.putExtra(AccountService.INTENT_REGISTER_USER_NAME_KEY, email);
        intent.putExtra(AccountService.INTENT_REGISTER_PASSWORD_KEY, activity.signUpPasswordField.getText().toString());
        intent.putExtra(AccountService.INTENT_USING_ACCOUNT_MANAGER_KEY, true);
        intent.putExtra(AccountService.INTENT_TO_PROCESS_HUBS_LIST_KEY, true);
        intent.putExtra("INTENT_SHOULD_CREATE_FIRST_PROJECT",
                ((A360Application) activity.getApplication()).getPrefs().getBoolean(R.string.should_create_first_project, false));
        // The callback gets the send time and the value 1, unlike the 0 used for login.
        AppUtils.sendAccessorIntent(activity, intent, new LoginServiceCallback(activity, System.currentTimeMillis(), 1));
    }

    /** Shows the server's message, or the generic one when there is none. */
    public final void handleRegistrationError(int errorCode, String message) {
        new AlertDialog.Builder(this)
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.error_unknown) : message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Hands the signed-in account to the account authenticator and returns to the caller. */
    public final void completeLogin() {
        // The analytics property is set before the result goes out, so it is sent even though the
        // activity finishes right after.
        AnalyticsDispatcher.dispatchUserProperty(this, getString(R.string.analytics_key_user_property_ever_logged_in),
                getString(R.string.analytics_value_yes));
        WebLoginActivity.sendAuthenticatorResult(this, authenticatorResponse);
        // Clearing the response after sending means it is reported at most once from here.
        authenticatorResponse = null;
        setResult(RESULT_OK);
        finish();
    }
}
