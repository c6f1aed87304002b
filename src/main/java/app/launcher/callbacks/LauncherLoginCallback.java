/*
 * Continues the launcher once a login service call returns. Success opens the main page, and
 * failure does too while the network is available, so only an offline failure stops the launch and
 * shows a retry message.
 */
package app.launcher.callbacks;

import android.os.Bundle;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.helpers.controller.service.ServiceCallback;

import app.analytics2.AppUtils;

public final class LauncherLoginCallback implements ServiceCallback {
    public final A360LauncherActivity activity;
    public final boolean forceRefresh;

    public LauncherLoginCallback(A360LauncherActivity a360LauncherActivity, boolean z) {
        this.activity = a360LauncherActivity;
        this.forceRefresh = z;
    }

    @Override
    public final void onServiceSuccess(Bundle bundle) {
        this.activity.launchMainPage(this.forceRefresh);
    }

    @Override
    public final void onServiceFailure(int i, String str) {
        if (AppUtils.isNetworkAvailable(this.activity)) {
            this.activity.launchMainPage(this.forceRefresh);
        } else {
            this.activity.showRetryMessage(null, false);
        }
    }
}
