package app.tutorial;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.widget.y4_2;
import app.ui.widgets.HttpAuthHandlerHolder;

/**
 * The cancel path uses the holder's g field and the proceed path uses f; a null field makes that
 * path do nothing.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    // 0 cancels the authentication, any other value proceeds with the entered credentials
    public final int mode;
    public final y4_2 holder;

    public DialogClickListener(y4_2 holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                {
                    HttpAuthHandlerHolder cancelHolder = (HttpAuthHandlerHolder) this.holder.g;
                    if (cancelHolder != null) {
                        cancelHolder.handler.cancel();
                    }
                    return;
                }
            default:
                {
                    y4_2 views = this.holder;
                    HttpAuthHandlerHolder proceedHolder = (HttpAuthHandlerHolder) views.f;
                    if (proceedHolder != null) {
                        Object first = views.a;
                        Object second = views.b;
                        // Credentials are read when the button is clicked, so edits up to that
                        // moment count. The holder's c and e must be TextViews or the casts throw.
                        String username = ((TextView) views.c).getText().toString();
                        String password = ((TextView) views.e).getText().toString();
                        proceedHolder.handler.proceed(username, password);
                    }
                    return;
                }
        }
    }
}
