/*
 * One click listener type serves both buttons of an HTTP auth dialog. Mode 0 cancels the held
 * request. Any other mode reads the typed username and password and passes them to the proceed
 * handler.
 */
package app.tutorial;

import android.content.DialogInterface;
import android.widget.TextView;

import app.ui.widgets.HttpAuthDialog;
import app.ui.widgets.HttpAuthHandlerHolder;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // 0 cancels the authentication, any other value proceeds with the entered credentials
    public final int mode;
    public final HttpAuthDialog holder;

    /**
     * The same dialog instance supplies both handler holders and the text views.
     */
    public DialogClickListener(HttpAuthDialog holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                {
                    // When no cancel holder is set, the click does nothing here.
                    HttpAuthHandlerHolder cancelHolder = this.holder.cancelHolder;
                    if (cancelHolder != null) {
                        cancelHolder.handler.cancel();
                    }
                    return;
                }
            default:
                {
                    HttpAuthDialog views = this.holder;
                    HttpAuthHandlerHolder proceedHolder = views.proceedHolder;
                    // Without a proceed holder, the fields are not read and nothing is sent.
                    if (proceedHolder != null) {
                        // Credentials are read when the button is clicked, so edits up to that
                        // moment count.
                        String username = views.usernameView.getText().toString();
                        String password = views.passwordView.getText().toString();
                        proceedHolder.handler.proceed(username, password);
                    }
                    return;
                }
        }
    }
}
