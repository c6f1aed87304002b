package com.evrinex.a360.ui.fragments.storage;

import com.evrinex.a360.ui.activities.main.MainPageActivity;

import host.Downloads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Cloud;
import host.MainPage;
import host.ProgramHost;
import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class OfflineFragmentTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = Cloud.startOnAppPort();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** J33: a downloaded file is kept for offline use and listed under Offline. */
    @Test
    public void downloadedFileIsListed() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        MainPage.tapText(host, main, "Bracket");
        MainPage.tapText(host, MainPage.shows(host, "Drawings").activity(), "Drawings");
        MainPage.tapText(host, MainPage.shows(host, "notes.txt").activity(), "notes.txt");
        host.runUntil(screen -> Downloads.complete(host.app()) && host.log.contains("started NewContentLauncher"), 30000);
        MainPage.drawerRow(host, main, 3);
        MainPage.shows(host, "notes.txt");
    }
}
