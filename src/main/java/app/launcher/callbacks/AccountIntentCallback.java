/*
 * Receives an account manager result for the launcher activity and, depending on mode, either
 * starts the intent returned in the result bundle or asks the activity to check login and launch
 * again.
 */
package app.launcher.callbacks;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;

import java.io.IOException;

public final class AccountIntentCallback implements AccountManagerCallback {
    public final int mode;
    public final A360LauncherActivity activity;

    public AccountIntentCallback(A360LauncherActivity a360LauncherActivity, int mode) {
        this.mode = mode;
        this.activity = a360LauncherActivity;
    }

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
        switch (mode) {
            case 0:
                try {
                    Bundle bundle = (Bundle) accountManagerFuture.getResult();
                    if (bundle != null && bundle.get("intent") != null) {
                        // Request code 999 is what identifies this result when it returns to the
                        // activity; nothing is started if the bundle has no intent.
                        this.activity.startActivityForResult((Intent) bundle.get("intent"), 999);
                    }
                } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                    e.printStackTrace();
                }
                return;
            default:
                // Any mode other than 0 ignores the future entirely.
                this.activity.checkLoginThenLaunch(true);
                return;
        }
    }
}
