package app.ui.widgets;

import android.app.AlertDialog;
import android.widget.TextView;

/** The web view's HTTP sign-in dialog: what it asks for, its fields, and the handler it answers. */
public final class HttpAuthDialog {
    public String host;
    public String realm;
    public TextView usernameView;
    public TextView passwordView;
    public AlertDialog dialog;
    public HttpAuthHandlerHolder proceedHolder;
    public HttpAuthHandlerHolder cancelHolder;
}
