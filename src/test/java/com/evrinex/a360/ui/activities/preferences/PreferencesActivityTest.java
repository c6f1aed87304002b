/*
 * Drives the settings screens as a user would. The test finds the improve-screen preference in the
 * first activity's fragment and calls its click listener. It then builds a second
 * PreferencesActivity from the intent that click started and clicks the first row of that screen's
 * list. Finally it checks that the usage-report checkbox is ticked and that the opt-in flag reads
 * true in both the application's preferences and ConfigPreferences.
 */
package com.evrinex.a360.ui.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import preferences.ConfigPreferences;

/** The settings screen's "improve" page; its usage switch writes both opt-in stores. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * Looks the fragment up by the content container's id, so it returns null unless
     * PreferencesActivity puts its fragment in android.R.id.content; both activity instances are
     * read through it.
     */
    private static PreferenceFragment prefs(PreferencesActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void usageSwitchWritesTheOptIn() {
        A360Application app = (A360Application) RuntimeEnvironment.getApplication();
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        PreferenceFragment main = prefs(settings);
        Preference more = main.findPreference(settings.getString(R.string.pref_screen_improve_a360));
        more.getOnPreferenceClickListener().onPreferenceClick(more);
        // Robolectric does not launch the next activity by itself; it only records the started
        // intent on the shadow, so the intent is read back here and used to build the improve
        // screen.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        PreferencesActivity improve = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        ListView list = prefs(improve).getView().findViewById(android.R.id.list);
        // Position 0 is taken to be the usage-report switch; the assertions below are what confirm
        // that the click landed on it.
        list.performItemClick(list.getChildAt(0), 0, 0);

        CheckBoxPreference usage = (CheckBoxPreference) prefs(improve).findPreference(improve.getString(R.string.pref_usage_report));
        assertTrue(usage.isChecked());
        // Both stores are read with false as the default, so an unwritten key fails the assertion
        // instead of passing.
        assertTrue(app.getPrefs().getBoolean(R.string.analytics_opt_in_status, false));
        assertTrue(ConfigPreferences.getInstance().preferences.getBoolean("user_authorized_analytics", false));
    }
}
