/*
 * Opens the main page and the drawer, taps the header to list the hubs and picks Team hub. It then
 * waits for a MainPageActivity other than the first, and checks that the SDK's default hub became
 * hub-team and that the new page's drawer shows Team hub.
 */
package com.evrinex.a360.ui.fragments.hubs;

import static org.junit.Assert.assertEquals;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.sdk.SdkAppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Cloud;
import host.MainPage;
import host.ProgramHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class HubsFragmentTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** The drawer header lists the hubs; a tap on another makes it the default and the main page starts again on it. */
    @Test
    public void tappedHubBecomesTheMainPagesHub() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        // Passing false opens the drawer without animation, and the step after it lets the header
        // lay out before it is tapped.
        main.getDrawerLayout().openDrawer(android.view.Gravity.START, false);
        host.step();
        MainPage.tap(host, main.getDrawerLayout().headerTextLayout);
        MainPage.tapText(host, main, "Team hub");
        // Comparing against main leaves out the old instance, so only a restarted page ends the
        // wait.
        ProgramHost.Screen again = host.runUntil(screen -> screen.activity() != main && screen.activity() instanceof MainPageActivity, 30000);
        assertEquals("hub-team", SdkAppInfo.getInstance().getDefaultHub().id);
        assertEquals("Team hub", ((MainPageActivity) again.activity()).getDrawerLayout().hubNameView.getText().toString());
    }
}
