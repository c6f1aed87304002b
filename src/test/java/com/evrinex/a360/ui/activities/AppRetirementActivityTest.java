/*
 * Checks the two retirement stages read from preferences. The block sends a starting login screen
 * to the retirement screen. The notice shows as a tagged alert fragment on PreferencesActivity.
 * The block test points the FAQ address at the cloud rule's server and expects the FAQ button to
 * log a browser launch of it.
 */
package com.evrinex.a360.ui.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.preferences.PreferencesActivity;
import com.evrinex.fusion.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import host.Cloud;
import host.ProgramHost;

/** While the app is retired, a screen gives way to the retirement screen, whose FAQ button opens the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class AppRetirementActivityTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onFreePort();

    @Before
    public void setUp() throws Exception {
        Cloud.keepConfig();
    }

    @Test
    public void retiredAppShowsTheRetirementScreen() {
        ProgramHost host = new ProgramHost(new File("target/retirement"));
        A360Application app = (A360Application) host.app();
        String faq = cloud.server.baseUrl() + "pages/app_retirement_faq";
        // Both values are committed before LoginActivity starts, so the first screen already runs
        // with the block on and the FAQ address set.
        app.getPrefs().preferences.edit().putBoolean("app_retirement_block_user_enabled", true)
                .putString(app.getString(R.string.app_retirement_faq_url), faq).commit();
        host.start(new Intent(app, LoginActivity.class), null, -1);
        // runUntil steps the host until the top screen is the retirement screen, with 20000 as its
        // limit.
        AppRetirementActivity retirement = (AppRetirementActivity) host.runUntil(
                s -> s.activity() instanceof AppRetirementActivity, 20000).activity();
        assertTrue(ProgramHost.texts(retirement).contains(app.getString(R.string.important_notice)));
        retirement.findViewById(R.id.faqButton).performClick();
        host.step();
        assertTrue(host.log.toString(), host.log.contains("browser " + faq));
    }

    /** Before the block, a retirement notice shows at most once a day. */
    @Test
    public void retirementNoticeShowsOnceADay() {
        A360Application app = (A360Application) RuntimeEnvironment.getApplication();
        app.getPrefs().preferences.edit().putBoolean("app_retirement_enabled", true).commit();
        PreferencesActivity first = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertNotNull(first.getFragmentManager().findFragmentByTag("AppRetirementAlertTag"));
        PreferencesActivity second = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // The second screen is built after the first has shown the notice, so no alert fragment
        // with that tag is added this time.
        assertNull(second.getFragmentManager().findFragmentByTag("AppRetirementAlertTag"));
    }
}
