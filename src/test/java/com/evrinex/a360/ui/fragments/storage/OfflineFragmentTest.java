package com.evrinex.a360.ui.fragments.storage;

import android.widget.TextView;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.fusion.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Cloud;
import host.Downloads;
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

    /** J33, J56: the info panel makes the model available offline (its package downloaded); Offline then lists it. */
    @Test
    public void modelMadeAvailableOfflineIsListed() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        MainPage.tapText(host, main, "Bracket");
        MainPage.tap(host, MainPage.inRow(MainPage.shows(host, "bracket.f3d").activity(), "bracket.f3d", R.id.component_storage_file_cell_info));
        // The info panel's drawer slides open.
        MainPage.frames(main);
        MainPage.tap(host, main.findViewById(R.id.info_page_actions_offline_link));
        String done = main.getString(R.string.offline_file_download_completed);
        host.runUntil(s -> Downloads.complete(host.app()) && message(ShadowDialog.getLatestDialog()).equals(done), 30000);
        MainPage.drawerRow(host, main, 3);
        host.runUntil(s -> ProgramHost.texts(main).contains("bracket.f3d") && !ProgramHost.texts(main).contains("Drawings"), 30000);
    }

    private static String message(android.app.Dialog dialog) {
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
