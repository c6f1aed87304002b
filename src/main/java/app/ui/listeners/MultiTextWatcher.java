/*
 * Reacts to edits in text fields, with the mode given at construction picking the behaviour; mode
 * 1 does nothing in any callback. In mode 0, every text change enables or disables the login
 * button from the activity's required-field check. In mode 2, the create-folder dialog's confirm
 * button is enabled only for a usable name. Other modes switch a password field to a monospace
 * face when text is first entered into it, and back to the default face once it is emptied.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;
import com.evrinex.a360.utils.FileNameSanitizer;
import com.evrinex.helpers.view.components.PasswordView;

import app.newcontent.folder.CreateFolderFragment;

/**
 * Mode fixes the target type: 0 is BuzzsawLoginActivity, 2 CreateFolderFragment,
 * any other value PasswordView. Each callback acts only for some modes.
 */
public final class MultiTextWatcher implements TextWatcher {
    public final int mode;
    public final Object target;

    public MultiTextWatcher(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    private final void handleEditable(Editable editable) {
    }

    private final void handleEditableAlt(Editable editable) {
    }

    private final void onSequenceBefore(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void onSequenceChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void onSequenceCommitted(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void onSequenceReplaced(CharSequence charSequence, int i, int i2, int i3) {
    }

    private final void onSequenceCleared(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = this.mode;
        if (i == 0 || i == 1) {
            return;
        }
        if (i == 2) {
            CreateFolderFragment createFolderFragment = (CreateFolderFragment) this.target;
            String obj = editable.toString();
            AlertDialog alertDialog = createFolderFragment.dialog;
            // The edit is ignored while the fragment has no dialog.
            if (alertDialog != null) {
                View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                String stripInvalidFileChars = FileNameSanitizer.stripInvalidFileChars(obj, false);
                // The name is judged after invalid file characters are stripped and whitespace is
                // trimmed. A name made only of spaces leaves the button disabled, and a null
                // result from the sanitizer also disables it.
                button.setEnabled((stripInvalidFileChars == null || stripInvalidFileChars.trim().isEmpty()) ? false : true);
            }
            return;
        }
        String obj2 = editable.toString();
        if (obj2.isEmpty()) {
            ((PasswordView) this.target).setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.mode;
        if (i4 == 0 || i4 == 1 || i4 == 2) {
            return;
        }
        // Fires when the field goes from empty to holding text: the length before the edit is 0
        // and the count i3 of new characters is above 0. For example, pasting three characters
        // into an empty field triggers it.
        if (charSequence.length() == 0 && i3 > 0) {
            PasswordView passwordView = (PasswordView) this.target;
            passwordView.setTypeface(Typeface.MONOSPACE);
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                BuzzsawLoginActivity buzzsawLoginActivity = (BuzzsawLoginActivity) this.target;
                buzzsawLoginActivity.loginButton.setEnabled(buzzsawLoginActivity.hasRequiredFields());
                return;
            default:
                return;
        }
    }
}
