package com.evrinex.a360.ui.activities.main;

import static org.junit.Assert.assertEquals;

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
public class MainPageActivityTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** J14: the launcher opens the main page on the hub's projects; each drawer row shows its tab. */
    @Test
    public void drawerRowsShowTheirTabs() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        int[] rows = {4, 3, 2, 0, 1};
        String[] shown = {"No uploads", "No offline files", "No recent files", "Garden shed", "Local device"};
        for (int i = 0; i < rows.length; i++) {
            MainPage.drawerRow(host, main, rows[i]);
            MainPage.shows(host, shown[i]);
            assertEquals(rows[i], main.getDrawerLayout().getSelectedIndex());
        }
    }
}
