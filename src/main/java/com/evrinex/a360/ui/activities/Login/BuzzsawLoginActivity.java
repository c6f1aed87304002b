/*
 * Shows a form that signs the user in to an external storage service with a site name, user name
 * and password. `createIntent` packs prefill values and a field-enable flag into extras, and
 * `onCreate` reads them back under the same keys to fill and lock the form. `onCreate` also wires
 * the input listeners and picks the first entry of the application's server list as
 * `serverDetails`. `attemptLogin` checks `hasRequiredFields`, shows the loading view, disables the
 * login button and sends a login intent with the credentials and the selected server's URLs
 * through `AppUtils.sendAccessorIntent` with a `ServiceResultHandler`.
 */
package com.evrinex.a360.ui.activities.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.listeners.BuzzsawLoginClickListener;
import app.ui.listeners.MultiClickListener;
import app.ui.listeners.MultiEditorActionListener;
import app.ui.listeners.MultiTextWatcher;
import app.ui.listeners.ServiceResultHandler;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper.ServerDetails;
import com.evrinex.sdk.controller.service.account.ExternalLoginService;

import java.util.ArrayList;

import app.util3.AppUtils;

/**
 * An activity that lets the user authenticate to an external storage service
 */
public class BuzzsawLoginActivity extends Activity {
    public final String className = getClass().getName();
    public EditText userNameField;
    public EditText siteNameField;
    public EditText passwordField;
    public View loadingView;
    public View loginButton;
    public TextView serverText;
    /**
     * Server whose URLs go into the login request; `onCreate` sets it to the first server in the
     * application's list and leaves it null when that list is null or empty.
     */
    public ServerDetails serverDetails;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buzzsaw_login);
        // A touch outside the window does not finish the activity, so text typed into the form is
        // kept.
        setFinishOnTouchOutside(false);

        userNameField = (EditText) findViewById(R.id.buzzsaw_user_name);
        siteNameField = (EditText) findViewById(R.id.buzzsaw_site_name);
        passwordField = (EditText) findViewById(R.id.buzzsaw_password);
        serverText = (TextView) findViewById(R.id.buzzsawServer);
        loginButton = findViewById(R.id.buzzsawLoginButton);
        loadingView = findViewById(R.id.external_login_status);


        Intent intent = getIntent();
        // These keys must match the ones `createIntent` writes, or the form is never prefilled.
        String userName = intent.getStringExtra("BuzzsawLoginActivity.INTENT_LOGIN_USER_NAME");
        String siteName = intent.getStringExtra("BuzzsawLoginActivity.INTENT_LOGIN_SITE_NAME");

        // Defaults to false, so prefilled fields stay locked unless the caller asks otherwise.
        boolean enableFields = intent.getBooleanExtra("INTENT_LOGIN_ENABLE_FIELDS",false);
        // Prefill only happens when both names are non-empty; if only one is given, the form stays
        // blank and editable.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(siteName)) {
            siteNameField.setText(siteName);
            siteNameField.setEnabled(false);
            siteNameField.setEnabled(enableFields);
            userNameField.setText(userName);
            userNameField.setEnabled(enableFields);
            serverText.setEnabled(enableFields);
            // move the focus to the password
            passwordField.requestFocus();
            // The prefilled site and user names already satisfy `hasRequiredFields`, so the button
            // can start out enabled.
            loginButton.setEnabled(true);
        }

        String loginDescription = intent.getStringExtra("INTENT_LOGIN_DESCRIPTION");
        // A null or empty description leaves the title from the layout or manifest.
        if (!TextUtils.isEmpty(loginDescription)) {
            setTitle(loginDescription);
        }

        // Set up the login form.
        passwordField.setOnEditorActionListener(new MultiEditorActionListener(this, 0));
        // One watcher is shared by the two fields that `hasRequiredFields` checks; the password
        // field has no watcher.
        MultiTextWatcher mTextWatcher = new MultiTextWatcher(this, 0);
        siteNameField.addTextChangedListener(mTextWatcher);
        userNameField.addTextChangedListener(mTextWatcher);
        // The login and cancel buttons use the same listener class, told apart only by the second
        // constructor argument.
        loginButton.setOnClickListener(new BuzzsawLoginClickListener(this, 0));
        findViewById(R.id.buzzsawCancelButton).setOnClickListener(new BuzzsawLoginClickListener(this, 1));

        ArrayList<ServerDetails> serverList = ((A360Application)getApplication()).getBuzzsawServers();
        ArrayList<ServerDetails> serversList =  ((A360Application) getApplication()).getBuzzsawServers();
        String[] serverArray;
        // Builds the display names in list order, e.g. two servers give a two-element array, while
        // a null or empty list gives an empty array.
        if (serversList != null && serversList.size() != 0){
            serverArray = new String[serversList.size()];
            int i = 0;
            for (ServerDetails server: serversList){
                String serverName = server.server;
                serverArray[i++] = serverName;
            }
        } else { serverArray = new String[0];}

        // Only a non-empty list sets a default server and makes the server text clickable;
        // otherwise `serverDetails` stays null and the text keeps its layout value.
        if (serverList != null && serverList.size() > 0) {
            serverDetails = serverList.get(0);
            serverText.setText(serverDetails.server);
            serverText.setOnClickListener(new MultiClickListener(this, serverArray, serverList));
        }
    }

    /**
     * Returns true once the request is sent, and false without side effects when the site or user
     * name is empty; the password is not checked and may be sent empty.
     */
    public final boolean attemptLogin() {
        if (hasRequiredFields()) {
            loadingView.setVisibility(View.VISIBLE);
            // default login button state change to grey
            loginButton.setEnabled(false);

            String userName = userNameField.getText().toString();
            String password = passwordField.getText().toString();
            String siteName = siteNameField.getText().toString();

            // The storage type is passed explicitly, together with the selected server's URLs.
            ExternalLoginService.ExternalStorageType storageType = ExternalLoginService.ExternalStorageType.BUZZSAW;
            // With no server selected, both URLs are sent as null extras.
            String serverBaseUrl = this.serverDetails != null ? this.serverDetails.site_base_url : null;
            String backend_baseUrl = this.serverDetails != null ? this.serverDetails.site_backend_base_url : null;

            String action = BroadcastingService.getAction(this, R.string.Action_ExternalLoginService_login,
                    ExternalLoginService.class);
            Intent intent = new Intent(action);
            intent.putExtra("com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_USERNAME", userName);
            intent.putExtra("com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_SITE_NAME",
                    siteName);
            intent.putExtra("com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_PASSWORD",
                    password);
            intent.putExtra("com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_STORAGE_TYPE",
                    storageType);
            intent.putExtra("com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_SITE_BASE_URL",
                    serverBaseUrl);
            intent.putExtra("com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_LOGIN_SITE_BACKEND_BASE_URL",
                    backend_baseUrl);

            // The outcome comes back through the `ServiceResultHandler`, not this method, so the
            // loading view and disabled button stay as set here until that handler acts.
            AppUtils.sendAccessorIntent(
                    BuzzsawLoginActivity.this,
                    intent,
                    new ServiceResultHandler(BuzzsawLoginActivity.this, 0));
            return true;
        }
        return false;
    }

    /**
     * Reads the current field text, and `TextUtils.isEmpty` checks length only, so a name of
     * spaces counts as present.
     */
    public final boolean hasRequiredFields() {
        String siteName = siteNameField.getText().toString();
        String userName = userNameField.getText().toString();
        return !TextUtils.isEmpty(siteName) && !TextUtils.isEmpty(userName);
    }

    /**
     * The activity serves only as the context for the explicit intent; `enableFields` has an
     * effect only when both `siteName` and `userName` are non-empty.
     */
    public static Intent createIntent(FragmentActivity activity, String description, boolean enableFields, String siteName, String userName) {
        Intent intent = new Intent(activity, BuzzsawLoginActivity.class);
        intent.putExtra("BuzzsawLoginActivity.INTENT_LOGIN_USER_NAME", userName);
        intent.putExtra("BuzzsawLoginActivity.INTENT_LOGIN_SITE_NAME", siteName);
        intent.putExtra("INTENT_LOGIN_ENABLE_FIELDS",enableFields);
        intent.putExtra("INTENT_LOGIN_DESCRIPTION", description);
        return intent;
    }
}
