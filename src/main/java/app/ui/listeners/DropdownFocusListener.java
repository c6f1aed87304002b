/*
 * Links a view's focus to a dropdown or to the keyboard. Type 0 shows the sign-in email field's
 * suggestion dropdown while the field has focus and hides it when focus leaves. Type 1 does the
 * same for the sign-up email field, and any other type expects a CreateFolderFragment target.
 */
package app.ui.listeners;

import android.view.View;

import app.newcontent.folder.CreateFolderFragment;
import com.evrinex.a360.ui.activities.LoginActivity;

public final class DropdownFocusListener implements View.OnFocusChangeListener {

    /** Selects which target and behaviour this listener serves. */
    public final int type;
    public final Object target;

    public DropdownFocusListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.type) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.target;
                if (hasFocus) {
                    loginActivity.emailField.showDropDown();
                    return;
                } else {
                    loginActivity.emailField.dismissDropDown();
                    return;
                }
            case 1:
                LoginActivity loginActivity2 = (LoginActivity) this.target;
                if (hasFocus) {
                    loginActivity2.signUpEmailField.showDropDown();
                    return;
                } else {
                    loginActivity2.signUpEmailField.dismissDropDown();
                    return;
                }
            default:
                CreateFolderFragment createFolderFragment = (CreateFolderFragment) this.target;
                // Only gaining focus matters here, and only once the fragment's dialog and its
                // window exist; the dialog window's soft input mode is then changed, and losing
                // focus leaves it as it was.
                if (hasFocus && createFolderFragment.dialog != null && createFolderFragment.dialog.getWindow() != null) {
                    createFolderFragment.dialog.getWindow().setSoftInputMode(5);
                    return;
                }
                return;
        }
    }
}
