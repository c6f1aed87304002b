/*
 * Serves two service calls of the launcher activity, chosen by mode. Mode 0 is a background call:
 * success notifies observers of the storage content URI, and failure is reported to analytics only
 * when online. Any other mode opens a public viewer link: success stores the response in the
 * pending PublicViewerLaunchData and opens the file, while failure tells the user and continues
 * the launch without the link.
 */
package app.launcher.callbacks;

import android.os.Bundle;
import android.widget.Toast;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.launch.LaunchData;
import com.evrinex.sdk.model.launch.PublicViewerLaunchData;
import com.evrinex.sdk.model.responses.OpenPublicLinkResponse;

import app.analytics.AnalyticsDispatcher;
import app.analytics.ApiStatusException;
import app.analytics2.AppUtils;
import app.fileopen.FileOpener;

public final class PublicViewerCallback implements ServiceCallback {
    public final int mode;
    public final A360LauncherActivity activity;

    public PublicViewerCallback(A360LauncherActivity a360LauncherActivity, int mode) {
        this.mode = mode;
        this.activity = a360LauncherActivity;
    }

    @Override
    public final void onServiceFailure(int i, String str) {
        switch (mode) {
            case 0:
                // Failures while offline are dropped without a report; the error code is sent as a
                // string together with the message and an ApiStatusException wrapping it.
                if (AppUtils.isNetworkAvailable(this.activity)) {
                    AnalyticsDispatcher.dispatchRequest(this.activity, String.valueOf(i), str, new ApiStatusException(str), null);
                }
                return;
            default:
                AnalyticsHelper.trackFileEvent(this.activity, R.string.analytics_event_name_url_scheme_public_viewer, null, null);
                this.activity.launchData = null;
                // An expired viewer manifest gets its own message and every other code gets the
                // generic one; duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(this.activity,
                        i == ErrorEnum.ErrorViewerManifestExpired.getErrorCode() ? R.string.fetching_file_is_expired
                        : R.string.fetching_file_is_not_available, 1).show();
                this.activity.continueLaunch(true);
                return;
        }
    }

    @Override
    public final void onServiceSuccess(Bundle bundle) {
        switch (mode) {
            case 0:
                // A null observer means none is skipped, so every observer registered for
                // StorageEntity.CONTENT_URI is notified of the change.
                this.activity.getContentResolver().notifyChange(StorageEntity.CONTENT_URI, null);
                return;
            default:
                if (bundle.containsKey(StorageService.PUBLIC_LINK_DATA_RESULT_KEY)) {
                    OpenPublicLinkResponse openPublicLinkResponse = (OpenPublicLinkResponse) bundle.getSerializable(StorageService.PUBLIC_LINK_DATA_RESULT_KEY);
                    LaunchData launchData = this.activity.launchData;
                    // The file opens only if the pending launch data is still a viewer link. The
                    // activity finishes either way once the key is present, and a bundle without
                    // the key leaves the activity running.
                    if (launchData instanceof PublicViewerLaunchData) {
                        ((PublicViewerLaunchData) launchData).data = openPublicLinkResponse;
                        AnalyticsHelper.trackFileEvent(this.activity, R.string.analytics_event_name_url_scheme_public_viewer, openPublicLinkResponse.fileInfo, null);
                        new FileOpener().openPublicLink(openPublicLinkResponse, this.activity);
                    }
                    this.activity.finish();
                }
                return;
        }
    }
}
