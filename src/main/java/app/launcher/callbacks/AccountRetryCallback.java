/*
 * Handles an account manager result in one of two ways chosen by mode. Mode 0 treats the stored
 * object as a ServiceCallbackAdapter and runs the launcher's login check again. Any other mode
 * treats it as a Context and starts the intent found in the result bundle. The caller must pass an
 * object that matches the mode, since each branch casts it.
 */
package app.launcher.callbacks;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.a360.ui.base.ServiceCallbackAdapter;

import java.io.IOException;

public final class AccountRetryCallback implements AccountManagerCallback {
    public final int mode;
    public final Object context;

    public AccountRetryCallback(Object obj, int button) {
        this.mode = button;
        this.context = obj;
    }

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
        switch (mode){
            case 0:
                // The future's result is not read on this path.
                A360LauncherActivity a360LauncherActivity = (A360LauncherActivity) ((ServiceCallbackAdapter) this.context).activity;
                a360LauncherActivity.checkLoginThenLaunch(true);
                break;
            default:
                try {
                    // Cancellation, I/O and authenticator failures are each only printed, so
                    // nothing is started and the user gets no further prompt.
                    Bundle bundle = (Bundle) accountManagerFuture.getResult();
                    if (bundle != null && bundle.get("intent") != null) {
                        Intent intent = (Intent) bundle.get("intent");
                        // The platform requires a new task when starting an activity from a Context
                        // that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((Context) this.context).startActivity(intent);
                    }
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
