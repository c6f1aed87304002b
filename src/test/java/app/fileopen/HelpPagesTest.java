/*
 * Checks that the help, what's-new and how-to-upload entry points each start the right screen and
 * that it loads what it should. Each open call is followed by started, which pops the next
 * activity the application recorded as started and checks its class. It then builds that activity
 * through setup with the same intent, so the screen runs as it would when launched.
 */
package app.fileopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.main.HelpWebPageActivity;
import com.evrinex.a360.ui.activities.viewpager.HowToUploadActivity;
import com.evrinex.a360.ui.activities.welcomescreen.WhatIsNewActivity;
import com.evrinex.a360.ui.base.BaseWebPageActivity;
import com.evrinex.fusion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Help page, how-to-upload tutorial and what's-new page, opened as the menus open them. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    private <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so calls must follow the opens in
        // the same order; a missing start gives null and fails at getComponent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loaded(BaseWebPageActivity page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @Test
    public void helpAndWhatsNewLoadTheConfiguredPages() {
        A360Application app = (A360Application) RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Analytics.openHelp(host, R.string.analytics_value_source_navigation);
        // The web view's last loaded URL is compared, so the page must already be loading by the
        // end of setup.
        assertEquals("http://127.0.0.1:8765/pages/help", loaded(started(HelpWebPageActivity.class)));
        Analytics.showWhatsNew(host, app, true);
        assertEquals("http://127.0.0.1:8765/pages/whats_new", loaded(started(WhatIsNewActivity.class)));
    }

    @Test
    public void howToUploadShowsItsSlides() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Analytics.showHowToUpload(host, R.string.analytics_value_source_navigation, true);
        HowToUploadActivity tutorial = started(HowToUploadActivity.class);
        assertEquals(6, tutorial.adapter.getCount());
    }
}
