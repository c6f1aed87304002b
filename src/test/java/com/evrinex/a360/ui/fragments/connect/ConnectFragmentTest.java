package com.evrinex.a360.ui.fragments.connect;

import static org.junit.Assert.assertEquals;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.fusion.R;

import org.robolectric.shadows.ShadowToast;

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
public class ConnectFragmentTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** A storage app that is not installed is told; the device's own entry opens the file picker. */
    @Test
    public void appsAndDevicePickFiles() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        MainPage.drawerRow(host, main, 1);
        MainPage.tapText(host, MainPage.shows(host, "Local device").activity(), "Dropbox");
        assertEquals(main.getString(R.string.connect_apps_app_not_installed, "Dropbox"), ShadowToast.getTextOfLatestToast());
        MainPage.tapText(host, main, "Local device");
        host.runUntil(screen -> host.log.contains("started NewContentPickFileActivity"), 30000);
    }
}
