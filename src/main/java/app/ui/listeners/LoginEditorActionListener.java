/*
 * Handles the keyboard action key in the sign-in and sign-up fields, choosing the branch by the
 * mode given at construction. Returning true tells the text view that the action was consumed.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evrinex.a360.ui.activities.LoginActivity;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity loginActivity, int i) {
        this.mode = i;
        this.activity = loginActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        LoginActivity loginActivity;
        boolean z = false;
        switch (this.mode) {
            case 0:
                // Enter counts on key-down only, so the key-up does not trigger a second login.
                // Done comes from the soft keyboard.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) || i == EditorInfo.IME_ACTION_DONE) {
                    loginActivity = this.activity;
                    // If either field is empty, z stays false, so the keyboard handles the action
                    // itself.
                    if (!TextUtils.isEmpty(loginActivity.emailField.getText().toString()) && !TextUtils.isEmpty(loginActivity.passwordField.getText().toString())) {
                        loginActivity.attemptLogin();
                        z = true;
                    }
                }
                return z;
            default:
                // Registration reacts only to a hardware Enter key-down (key code 66, action 0).
                // The soft keyboard's Done action is not checked here, and registration is
                // attempted without testing the fields first.
                if (keyEvent != null && keyEvent.getKeyCode() == 66 && keyEvent.getAction() == 0) {
                    loginActivity = this.activity;
                    LoginActivity.attemptRegistration(loginActivity);
                    z = true;
                }
                return z;
        }
    }
}
