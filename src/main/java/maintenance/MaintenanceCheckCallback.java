/*
 * Decides the launcher's next step once the config request returns. A success ignores the bundle
 * and reads only the in_maintenance preference. It then either keeps the retry message or runs the
 * resume step.
 */
package maintenance;

import static app.analytics2.AppUtils.isNetworkAvailable;

import android.os.Bundle;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;

import launcher.FitLauncherResume;

/**
 * The launcher's config re-fetch while in maintenance: when the fresh config ends the maintenance the launch
 * resumes, otherwise the retry message stays.
 */
public final class MaintenanceCheckCallback implements ServiceCallback {
    public final A360Application app;
    public final A360LauncherActivity activity;
    public final FitLauncherResume resume;

    public MaintenanceCheckCallback(A360Application app, A360LauncherActivity activity, FitLauncherResume resume) {
        this.app = app;
        this.activity = activity;
        this.resume = resume;
    }

    @Override
    public void onServiceSuccess(Bundle bundle) {
        if (app.getPrefs().getBoolean(R.string.in_maintenance, false)) {
            // Still in maintenance, so the retry message stays. On success the second argument is
            // always true, while on failure it follows network availability.
            activity.showRetryMessage(null, true);
        } else {
            // resume.run() does anything only when the resume step was built for a first launch.
            resume.run();
        }
    }

    @Override
    public void onServiceFailure(int errorCode, String message) {
        // Any failure keeps the retry message, and the second argument tells whether a network is
        // available right now.
        activity.showRetryMessage(null, isNetworkAvailable(activity));
    }
}
