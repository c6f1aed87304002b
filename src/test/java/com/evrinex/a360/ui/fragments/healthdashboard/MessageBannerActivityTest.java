/*
 * The tests announce maintenance windows on the served cloud through ServerData, start the login
 * screen in a host rooted at target/health, and wait for the health dashboard's answer. A window
 * that is under way opens MessageBannerActivity. A window five days ahead leaves no alert
 * fragment, while one a day ahead adds it. A banner started with an end time returns to the login
 * screen after its five-minute recheck. Cloud.keepConfig is called before each host is created.
 */
package com.evrinex.a360.ui.fragments.healthdashboard;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.LoginActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import host.Cloud;
import host.ProgramHost;
import server.ServerData;

/**
 * A screen asks the health dashboard on start; a maintenance window going on shows the banner, whose details link
 * opens the status page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBannerActivityTest {
    /**
     * One hour in milliseconds; the windows below are built as offsets from the current time using
     * this and DAY.
     */
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();
    private ProgramHost host;

    @Before
    public void setUp() throws Exception {
        Cloud.keepConfig();
        host = new ProgramHost(new File("target/health"));
    }

    @Test
    public void maintenanceGoingOnShowsTheBanner() {
        long now = System.currentTimeMillis();
        // The window began an hour ago and ends in an hour, so it is under way when the login
        // screen asks.
        ServerData.announceMaintenance(cloud.server, now - HOUR, now + HOUR);
        host.start(new Intent(host.app(), LoginActivity.class), null, -1);
        ProgramHost.Screen banner = host.runUntil(s -> s.activity() instanceof MessageBannerActivity, 20000);
        String text = ProgramHost.texts(banner.activity()).toString();
        // The end time is formatted in the default locale and time zone, so the banner is expected
        // to show the window's end in that same form.
        assertTrue(text, text.contains(new java.text.SimpleDateFormat("MMM dd yyyy, HH:mm").format(now + HOUR)));
        banner.activity().findViewById(R.id.hyperLinkTextView).performClick();
        // One step lets the link's browser launch reach the host log before it is read.
        host.step();
        assertTrue(host.log.toString(), host.log.contains("browser " + cloud.server.baseUrl() + "status"));
    }

    /** A coming window is announced in a dialog only when it starts within two days. */
    @Test
    public void comingMaintenanceIsAnnouncedWithinTwoDays() {
        long now = System.currentTimeMillis();
        PreferenceUtil prefs = ((A360Application) host.app()).getPrefs();
        // Five days ahead is beyond the two-day limit, so no alert is expected for this window.
        ServerData.announceMaintenance(cloud.server, now + 5 * DAY, now + 5 * DAY + HOUR);
        ProgramHost.Screen far = host.start(new Intent(host.app(), LoginActivity.class), null, -1);
        // HEALTH_LAST_UPDATE_TIME being written shows that the dashboard answered, so the null
        // check below is not made before the answer arrives.
        host.runUntil(s -> prefs.getRawString("HEALTH_LAST_UPDATE_TIME") != null, 20000);
        assertNull(far.activity().getFragmentManager().findFragmentByTag("HealthDashboardAlertTag"));

        // The second window starts one day ahead, inside the limit, and is asked about from a
        // fresh login screen.
        ServerData.announceMaintenance(cloud.server, now + DAY, now + DAY + HOUR);
        host.start(new Intent(host.app(), LoginActivity.class), null, -1);
        host.runUntil(s -> s.activity().getFragmentManager().findFragmentByTag("HealthDashboardAlertTag") != null, 20000);
    }

    /** The banner asks again every five minutes and closes once the dashboard reports no window. */
    @Test
    public void bannerClosesWhenTheWindowIsOver() {
        host.start(new Intent(host.app(), LoginActivity.class), null, -1);
        // The end time passed in is an hour away, and this test announces no window, so the
        // dashboard's answer is what closes the banner.
        host.start(new Intent(host.app(), MessageBannerActivity.class)
                .putExtra("HEALTH_STATUS_END_TIME", System.currentTimeMillis() + HOUR), null, -1);
        // Advancing the main looper by five minutes runs the banner's delayed recheck without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Returning to LoginActivity shows that the banner has finished.
        host.runUntil(s -> s.activity() instanceof LoginActivity, 20000);
    }
}
