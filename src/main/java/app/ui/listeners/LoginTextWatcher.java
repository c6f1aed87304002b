/*
 * Recomputes the state of the login or sign-up button on every text change by reading all the
 * relevant fields of the LoginActivity rather than the changed text. In sign-in mode it enables
 * the sign-in button only when the email and the password are both non-empty. In sign-up mode it
 * colours the sign-up button as enabled or disabled by whether all five sign-up fields are filled,
 * without changing its enabled state.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.evrinex.a360.ui.activities.LoginActivity;
import com.evrinex.fusion.R;

public final class LoginTextWatcher implements TextWatcher {
    public final LoginActivity activity;
    public final boolean signInMode;

    public LoginTextWatcher(LoginActivity loginActivity, boolean signInMode) {
        this.activity = loginActivity;
        this.signInMode = signInMode;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        LoginActivity loginActivity = this.activity;
        boolean allFilled = false;
        if (this.signInMode) {
            String email = loginActivity.emailField.getText().toString();
            String password = loginActivity.passwordField.getText().toString();
            View button = loginActivity.findViewById(R.id.sign_in_button);
            // Neither value is trimmed here, so an email or a password made only of spaces counts
            // as filled.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                allFilled = true;
            }
            button.setEnabled(allFilled);
            return;
        }
        // The email, the names and the second email field are trimmed, but the password is not. A
        // name of two spaces therefore counts as empty, while a password of two spaces counts as
        // filled.
        String signUpEmail = loginActivity.signUpEmailField.getText().toString().trim();
        String signUpPassword = loginActivity.signUpPasswordField.getText().toString();
        String signUpName = loginActivity.signUpNameField.getText().toString().trim();
        String signUpSurName = loginActivity.signUpSurNameField.getText().toString().trim();
        String signUpEmailEditText = loginActivity.signUpEmailEdit.getText().toString().trim();
        TextView textView = (TextView) loginActivity.findViewById(R.id.sign_up_button);
        if (!TextUtils.isEmpty(signUpPassword) && !TextUtils.isEmpty(signUpEmail) && !TextUtils.isEmpty(signUpName) && !TextUtils.isEmpty(signUpSurName) && !TextUtils.isEmpty(signUpEmailEditText)) {
            allFilled = true;
        }
        if (allFilled) {
            textView.setBackgroundColor(loginActivity.getResources().getColor(R.color.login_button_enabled_color));
        } else {
            textView.setBackgroundColor(loginActivity.getResources().getColor(R.color.login_button_disabled_color));
        }
    }
}
