/*
 * Dispatches clicks on the sign-in and sign-up screen by a mode fixed at construction. Modes 0 and
 * 1 open the email suggestion drop-downs, 2 logs in, 3 registers, 4 switches to sign-up, 5 opens
 * the forgot-password page, and any other mode opens the terms of use. Both web pages use URLs
 * stored in the application preferences and open in whichever app handles a VIEW intent.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.LoginActivity;
import com.evrinex.fusion.R;

import app.analytics.AnalyticsDispatcher;

public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity, int i) {
        this.mode = i;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.emailField.showDropDown();
                return;
            case 1:
                this.activity.signUpEmailField.showDropDown();
                return;
            case 2:
                LoginActivity loginActivity = this.activity;
                // Login is only tried when both the email and password fields hold text. If either
                // is empty, the tap does nothing and shows no message.
                if (TextUtils.isEmpty(loginActivity.emailField.getText().toString()) || TextUtils.isEmpty(loginActivity.passwordField.getText().toString())) {
                    return;
                }
                loginActivity.attemptLogin();
                return;
            case 3:
                LoginActivity.attemptRegistration(this.activity);
                return;
            case 4:
                LoginActivity loginActivity2 = this.activity;
                // The analytics event is sent before the sign-up view is shown, with the activity
                // itself as the context.
                AnalyticsDispatcher.dispatchEvent(loginActivity2, 2, loginActivity2.getString(R.string.sign_up_button_clicked_from_sign_in), null);
                loginActivity2.showSignUp(true, true);
                return;
            case 5:
                LoginActivity loginActivity3 = this.activity;
                AnalyticsDispatcher.dispatchEvent(loginActivity3.getBaseContext(), 2, loginActivity3.getString(R.string.analytics_event_name_auth_forgot_password), null);
                // If no forgot-password URL is stored, the analytics event has still been sent but
                // nothing opens. The preference is read twice: once to test it and once to parse
                // it.
                if (TextUtils.isEmpty(((A360Application) loginActivity3.getApplication()).preferences.getString(R.string.forgot_password_url, null))) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(((A360Application) loginActivity3.getApplication()).preferences.getString(R.string.forgot_password_url, null)));
                loginActivity3.startActivity(intent);
                return;
            default:
                LoginActivity loginActivity4 = this.activity;
                // Follows the same pattern for the terms-of-use URL, but sends no analytics event.
                if (TextUtils.isEmpty(((A360Application) loginActivity4.getApplication()).preferences.getString(R.string.terms_of_use, null))) {
                    return;
                }
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(((A360Application) loginActivity4.getApplication()).preferences.getString(R.string.terms_of_use, null)));
                loginActivity4.startActivity(intent2);
                return;
        }
    }
}
