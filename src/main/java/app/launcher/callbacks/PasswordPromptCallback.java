/*
 * Reacts to the public-link password dialog for the launcher activity. Dismissing it logs the
 * public-link analytics event with no file, drops the pending launch data and falls back to the
 * normal login-and-launch path. Submitting shows the progress bar and fetches the link again with
 * the typed password.
 */
package app.launcher.callbacks;

import android.view.View;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.a360.ui.fragments.storage.PasswordDialogFragment;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.launch.PublicLinkLaunchData;

public final class PasswordPromptCallback implements PasswordDialogFragment.onPasswordSubmitted {
    public final A360LauncherActivity activity;
    public final PublicLinkLaunchData launchData;
    public final boolean useViewer;

    public PasswordPromptCallback(A360LauncherActivity a360LauncherActivity, PublicLinkLaunchData publicLinkLaunchData, boolean z) {
        this.activity = a360LauncherActivity;
        this.launchData = publicLinkLaunchData;
        this.useViewer = z;
    }

    @Override
    public final void onPasswordDismissed() {
        AnalyticsHelper.trackFileEvent(this.activity, R.string.analytics_event_name_url_scheme_public_link, null, Boolean.TRUE);
        this.activity.launchData = null;
        // The argument is the inverse of useViewer, as in PublicLinkCallback's failure path.
        this.activity.checkLoginThenLaunch(!this.useViewer);
    }

    @Override
    public final void onPasswordSubmitted(String str) {
        this.activity.findViewById(R.id.activity_launcher_progress_bar).setVisibility(View.VISIBLE);
        this.activity.fetchPublicLinkData(this.launchData, str, this.useViewer);
    }
}
