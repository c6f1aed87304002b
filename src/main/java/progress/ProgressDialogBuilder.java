/*
 * Chained setters each return the builder and only store values. build() then copies them onto a
 * new ProgressDialog, and show() builds and displays it. Both cancel flags start true and have no
 * setter, so only direct field writes change them.
 */
package progress;

import android.app.ProgressDialog;
import android.content.Context;

/** Builds the app's wait dialogs: an optional title, a message and an indeterminate spinner. */
public class ProgressDialogBuilder {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean progress;

    public ProgressDialogBuilder(Context context) {
        this.context = context;
    }

    public ProgressDialogBuilder title(int resId) {
        // getText keeps any styling in the resource text, and an unknown id throws
        // Resources.NotFoundException.
        title = context.getText(resId);
        return this;
    }

    public ProgressDialogBuilder content(int resId) {
        message = context.getText(resId);
        return this;
    }

    /** Shows an indeterminate spinner beside the message. */
    public ProgressDialogBuilder progress() {
        progress = true;
        return this;
    }

    public ProgressDialog build() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Unless progress() was called, false is passed here and the spinner is not indeterminate.
        dialog.setIndeterminate(progress);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    public ProgressDialog show() {
        // Each call builds a fresh dialog, so calling show() twice opens two dialogs.
        ProgressDialog dialog = build();
        dialog.show();
        return dialog;
    }
}
