/*
 * WebViewClient for an A360WebView. It forwards page-finished notifications to the view's listener
 * and answers HTTP authentication requests with a username and password dialog. It also decides
 * which URLs stay in the WebView: http and https load normally, tel opens the dialer, mailto opens
 * a send intent, and every other scheme is consumed.
 */
package app.ui.widgets;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import app.ui.listeners.MultiEditorActionListener;
import app.tutorial.DialogCancelListener;
import app.tutorial.DialogClickListener;

import com.evrinex.a360.ui.components.A360WebView;
import com.evrinex.fusion.R;

public final class AuthWebViewClient extends WebViewClient {
    public final A360WebView webView;

    public AuthWebViewClient(final A360WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        // The listener is optional; without one the notification is dropped.
        if (webView.pageFinishedListener != null) {
            webView.pageFinishedListener.onPageFinished();
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler,
            final String host, final String realm) {
        Context context = view.getContext();
        // Without a context no dialog is built, and the handler is neither proceeded nor cancelled
        // here.
        if (context != null) {
            HttpAuthDialog authDialog = new HttpAuthDialog();
            authDialog.host = host;
            authDialog.realm = realm;
            // The proceed and cancel holders each wrap the same handler.
            authDialog.proceedHolder = new HttpAuthHandlerHolder(handler);
            authDialog.cancelHolder = new HttpAuthHandlerHolder(handler);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.http_authentication,
                    null);
            authDialog.usernameView = (TextView)dialogView.findViewById(R.id.username_edit);
            TextView passwordEdit = (TextView)dialogView.findViewById(R.id.password_edit);
            authDialog.passwordView = passwordEdit;
            // Hooks the password field's keyboard action into the same dialog state.
            passwordEdit.setOnEditorActionListener(new MultiEditorActionListener(authDialog, 2));

            // %s1 and %s2 are literal markers rather than format specifiers, so String.replace
            // substitutes the host and realm directly.
            String title = context.getText(R.string.action_sign_in_short).toString().replace(
                    "%s1", host).replace("%s2", realm);
            // Both buttons and the cancel listener share authDialog, with 1 given for the positive
            // button and 0 for the negative one; this method never calls the handler itself.
            authDialog.dialog = new AlertDialog.Builder(context).setTitle(title)
                    .setIconAttribute(android.R.attr.alertDialogIcon).setView(dialogView)
                    .setPositiveButton(R.string.video_player_dialog_ok,
                            new DialogClickListener(authDialog, 1))
                    .setNegativeButton(R.string.cancel, new DialogClickListener(authDialog, 0))
                    .setOnCancelListener(new DialogCancelListener(authDialog)).create();
            // Follows create() because the window exists only from then; it asks for the keyboard
            // to open along with the dialog.
            authDialog.dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            authDialog.dialog.show();
            authDialog.usernameView.requestFocus();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Context context = view.getContext();
        // Returning false lets the WebView load web pages itself.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        if (url.startsWith(WebView.SCHEME_TEL))
        {
            // ACTION_DIAL only fills in the number; the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            if (context != null) {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No dialer is installed on this device.
                }
            }
            // The tel link is consumed even with no context or dialer, so the WebView never tries
            // to load it.
            return true;
        }
        if (url.startsWith("mailto:")) {
            MailTo mt = MailTo.parse(url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
            intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            // CC stays null when the link names none, rather than becoming an array holding null.
            intent.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[] { mt.getCc() });
            intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
            if (context != null) {
                context.startActivity(intent);
            }
            return true;
        }
        // Any other scheme is consumed with no action, so the WebView does not load it.
        return true;
    }

}
