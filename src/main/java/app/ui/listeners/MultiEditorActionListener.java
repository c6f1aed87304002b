package app.ui.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.ui.widgets.HttpAuthDialog;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;
import com.evrinex.a360.ui.activities.markup.DrawableImageView;

/**
 * Mode fixes the type target is cast to: 0 is a BuzzsawLoginActivity, 1 a DrawableImageView, any
 * other value an HttpAuthDialog. A mismatched pair throws
 * ClassCastException.
 */
public final class MultiEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final Object target;

    public MultiEditorActionListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Object obj = this.target;
        boolean z = false;
        switch (this.mode) {
            case 0:
                if (keyEvent != null && keyEvent.getKeyCode() == 66 && keyEvent.getAction() == 0) {
                    z = ((BuzzsawLoginActivity) obj).attemptLogin();
                }
                return z;
            case 1:
                if (i == 6) {
                    ((DrawableImageView) obj).finishTextInput();
                }
                // Always returns false, so the keyboard's default done handling still runs after
                // editing finishes.
                return false;
            default:
                // Pressing done acts like tapping the dialog's positive button.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    ((HttpAuthDialog) obj).dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    z = true;
                }
                return z;
        }
    }
}
