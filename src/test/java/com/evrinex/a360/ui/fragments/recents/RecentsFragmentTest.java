package com.evrinex.a360.ui.fragments.recents;

import static org.junit.Assert.assertEquals;

import com.evrinex.a360.ui.activities.main.ImageViewerActivity;
import com.evrinex.a360.ui.activities.main.MainPageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Cloud;
import host.Downloads;
import host.MainPage;
import host.ProgramHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class RecentsFragmentTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /**
     * J21, J22, J32, J33: a tapped image opens in the image viewer, which downloads it and shows it; the download service
     * keeps it for Offline, which lists it; Recents lists it, and it opens again from there.
     */
    @Test
    public void openedFileIsListedAndOpensAgain() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        MainPage.tapText(host, main, "Garden shed");
        MainPage.tapText(host, MainPage.shows(host, "plan.png").activity(), "plan.png");
        ImageViewerActivity viewer = (ImageViewerActivity) host.runUntil(screen -> Downloads.complete(host.app())
                && screen.activity() instanceof ImageViewerActivity && ((ImageViewerActivity) screen.activity()).imageView.getDrawable() != null, 30000).activity();
        assertEquals("plan.png", viewer.getSupportActionBar().getTitle());
        viewer.finish();
        host.step();
        MainPage.drawerRow(host, main, 3);
        host.runUntil(screen -> Downloads.complete(host.app()) && ProgramHost.texts(main).contains("plan.png"), 30000);
        MainPage.drawerRow(host, main, 2);
        MainPage.tapText(host, MainPage.shows(host, "plan.png").activity(), "plan.png");
        host.runUntil(screen -> screen.activity() instanceof ImageViewerActivity, 30000);
    }
}
