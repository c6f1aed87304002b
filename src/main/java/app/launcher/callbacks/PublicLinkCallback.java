/*
 * Finishes fetching a public link for the launcher activity. On success it records the response in
 * the activity's pending PublicLinkLaunchData, either opens the main page or hands the response to
 * the FileOpener, and then closes the launcher. On failure it separates a fetch made with a user
 * password, which goes back to public-link handling, from one without, which drops the link and
 * continues the ordinary launch.
 */
package app.launcher.callbacks;

import android.os.Bundle;
import android.widget.Toast;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.launch.LaunchData;
import com.evrinex.sdk.model.launch.PublicLinkLaunchData;
import com.evrinex.sdk.model.responses.OpenPublicLinkResponse;

import app.fileopen.FileOpener;

public final class PublicLinkCallback implements ServiceCallback {
    public final A360LauncherActivity activity;
    public final PublicLinkLaunchData launchData;
    public final String password;
    public final boolean useViewer;
    public final FileOpener viewerLauncher;

    public PublicLinkCallback(A360LauncherActivity a360LauncherActivity, String str, PublicLinkLaunchData publicLinkLaunchData, boolean z, FileOpener fileOpener) {
        this.activity = a360LauncherActivity;
        this.password = str;
        this.launchData = publicLinkLaunchData;
        this.useViewer = z;
        this.viewerLauncher = fileOpener;
    }

    @Override
    public final void onServiceSuccess(Bundle bundle) {
        // A bundle without the result key is ignored, and the activity stays open.
        if (bundle.containsKey(StorageService.PUBLIC_LINK_DATA_RESULT_KEY)) {
            OpenPublicLinkResponse openPublicLinkResponse = (OpenPublicLinkResponse) bundle.getSerializable(StorageService.PUBLIC_LINK_DATA_RESULT_KEY);
            FileEntity fileInfo = openPublicLinkResponse.fileInfo;
            AnalyticsHelper.trackFileEvent(this.activity, R.string.analytics_event_name_url_scheme_public_link, fileInfo, this.launchData.isProtected);
            LaunchData launchData = this.activity.launchData;
            // The response is stored only if the activity's launch data is still a public link;
            // otherwise nothing is opened, but the activity still finishes.
            if (launchData instanceof PublicLinkLaunchData) {
                ((PublicLinkLaunchData) launchData).data = openPublicLinkResponse;
                if (this.useViewer) {
                    this.activity.launchMainPage(false);
                } else {
                    this.viewerLauncher.openPublicLink(openPublicLinkResponse, this.activity);
                }
            }
            this.activity.finish();
        }
    }

    @Override
    public final void onServiceFailure(int i, String str) {
        // A non-null password means the user typed one. FileNotAccessible is then reported as a
        // wrong password and any other code as unavailable, and the link is handled again with the
        // same launch data.
        if (this.password != null) {
            if (i == ErrorEnum.FileNotAccessible.getErrorCode()) {
                Toast.makeText(this.activity, R.string.public_link_wrong_password_message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, R.string.fetching_file_is_not_available, Toast.LENGTH_LONG).show();
            }
            this.activity.handlePublicLink(this.launchData);
            return;
        }
        // Without a password, the pending launch data is cleared, the user is told the file is
        // unavailable, and the launch continues.
        this.activity.launchData = null;
        Toast.makeText(this.activity, R.string.fetching_file_is_not_available, Toast.LENGTH_LONG).show();
        this.activity.checkLoginThenLaunch(!this.useViewer);
    }
}
