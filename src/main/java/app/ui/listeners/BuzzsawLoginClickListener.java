/*
 * Routes a click on the server login screen to one of two actions, chosen by the mode fixed at
 * construction: mode 0 starts a login attempt on the activity, and any other mode closes the
 * activity.
 */
package app.ui.listeners;

import android.view.View;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;

public final class BuzzsawLoginClickListener implements View.OnClickListener {
    public final int mode;
    public final BuzzsawLoginActivity activity;

    public BuzzsawLoginClickListener(BuzzsawLoginActivity buzzsawLoginActivity, int i) {
        this.mode = i;
        this.activity = buzzsawLoginActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.attemptLogin();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
