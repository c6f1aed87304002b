package app.tutorial;

import android.content.DialogInterface;

import androidx.appcompat.widget.y4_2;
import app.ui.widgets.HttpAuthHandlerHolder;

/**
 * On dialog cancel, the holder's g field, when set, is cast to HttpAuthHandlerHolder and its
 * handler is cancelled.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final y4_2 holder;

    public DialogCancelListener(y4_2 holder) {
        this.holder = holder;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        HttpAuthHandlerHolder httpAuthHandlerHolder = (HttpAuthHandlerHolder) this.holder.g;
        if (httpAuthHandlerHolder != null) {
            httpAuthHandlerHolder.handler.cancel();
        }
    }
}
