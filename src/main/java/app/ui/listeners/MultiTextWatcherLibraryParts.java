package app.ui.listeners;

import android.support.v4.media.session.ViewTintHelper;

import dialogs.ProgressDialog;
import dialogs.ProgressDialogBuilder;

/**
 * Library internals cut from MultiTextWatcher: an input dialog's own watcher (mode 1), which the
 * optimizer merged into it; nothing in the project creates that mode. Stays out of the build.
 */
final class MultiTextWatcherLibraryParts {
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 1:
                int length = charSequence.toString().length();
                ProgressDialog progressDialog = (ProgressDialog) this.target;
                ProgressDialogBuilder progressDialogBuilder = progressDialog.builder;
                // An empty input disables the positive button.
                boolean z = length == 0;
                progressDialog.positiveButton.setEnabled(true ^ z);
                if (progressDialog.errorText != null) {
                    // 8 is View.GONE, so any edit hides a previously shown error.
                    progressDialog.errorText.setVisibility(8);
                    boolean z2 = (z && length == 0) || length < -1;
                    int i4 = !z2 ? progressDialogBuilder.widgetColor : 0;
                    ViewTintHelper.tintBackground(progressDialog.inputField, i4);
                    progressDialog.positiveButton.setEnabled(!z2);
                }
                return;
        }
    }
}
