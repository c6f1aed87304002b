/*
 * When the web login service succeeds and its bundle holds a location, starts the callback-handler
 * activity with that URL as the login_url extra and waits for its result under request code 3718.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.evrinex.a360.ui.activities.Login.CustomLoginCallbackUriHandlerActivity;
import com.evrinex.a360.ui.activities.WebLoginActivity;
import com.evrinex.helpers.controller.service.ServiceFailureCallback;

public final class WebLoginServiceCallback implements ServiceFailureCallback {
    public final WebLoginActivity webActivity;

    public WebLoginServiceCallback(WebLoginActivity webLoginActivity) {
        this.webActivity = webLoginActivity;
    }

    @Override
    public final void onServiceSuccess(Bundle bundle) {
        // A null bundle, or one without a location key, is ignored.
        if (bundle != null && bundle.containsKey("location")) {
            String string = bundle.getString("location");
            WebLoginActivity webLoginActivity = this.webActivity;
            Intent intent = new Intent(webLoginActivity, CustomLoginCallbackUriHandlerActivity.class);
            intent.putExtra("login_url", string);
            // The result comes back to the web login activity's onActivityResult under request
            // code 3718.
            webLoginActivity.startActivityForResult(intent, 3718);
        }
    }

    @Override
    public final void onServiceFailure(int i, String str) {
    }

    @Override
    public final void onServiceFailure(int i, String str, Bundle bundle) {
    }
}
