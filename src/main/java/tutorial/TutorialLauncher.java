/*
 * Records one analytics event with the source string under the source key, then starts
 * ViewerTutorialActivity.
 */
package tutorial;

import android.app.Activity;
import android.content.Intent;

import com.evrinex.a360.ui.activities.viewpager.ViewerTutorialActivity;

import app.analytics.AnalyticsDispatcher;

import com.evrinex.fusion.R;

import java.util.HashMap;

/**
 * Opens the viewer tutorial and records where it was opened from.
 */
public final class TutorialLauncher {

    public static void show(Activity activity, int sourceRes) {
        HashMap<String, String> params = new HashMap<>();
        // sourceRes must be a string resource, because the event stores its text rather than the
        // id.
        params.put(activity.getString(R.string.analytics_key_source), activity.getString(sourceRes));
        AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_tutorial_viewer), params);
        activity.startActivity(new Intent(activity, ViewerTutorialActivity.class));
    }
}
