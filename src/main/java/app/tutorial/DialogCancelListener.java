/*
 * Passes a dialog cancel on to the cancel handler held by an HttpAuthDialog.
 */
package app.tutorial;

import android.content.DialogInterface;

import app.ui.widgets.HttpAuthDialog;
import app.ui.widgets.HttpAuthHandlerHolder;

/**
 * On dialog cancel, the holder's cancel handler, when set, is cancelled.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final HttpAuthDialog holder;

    public DialogCancelListener(HttpAuthDialog holder) {
        this.holder = holder;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The holder is read at cancel time; when none is set, the cancel has no effect.
        HttpAuthHandlerHolder httpAuthHandlerHolder = this.holder.cancelHolder;
        if (httpAuthHandlerHolder != null) {
            httpAuthHandlerHolder.handler.cancel();
        }
    }
}
