package com.evrinex.a360.ui.fragments.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.ui.activities.postpage.NewActivityCommentActivity;
import com.evrinex.a360.ui.activities.wiki.WikiWebPageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import host.Cloud;
import host.MainPage;
import host.ProgramHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class UserActivitiesFragmentTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** The home page's activity feed shows the hub's posts and the wiki page's post; a post's Comment button opens the comment page. */
    @Test
    public void feedShowsTheHubsPosts() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        MainPage.tapText(host, main, "Activity");
        MainPage.shows(host, "Project started");
        assertTrue(ProgramHost.texts(main).contains("Welcome"));
        // The seed's posts have no comments: their count reads as a count, not "View all 0 comments".
        assertTrue(ProgramHost.texts(main).contains("0 comments"));
        MainPage.tapText(host, main, "Comment");
        host.runUntil(s -> s.activity() instanceof NewActivityCommentActivity, 30000);
    }

    /** The project's wiki folder lists its pages; a page opens in the wiki web page. */
    @Test
    public void wikiPageOpens() throws Exception {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        MainPage.tapText(host, main, "Bracket");
        // The home feed shows "Wiki" and "Welcome" too: the project's folders, then its wiki list, are waited for.
        MainPage.tapText(host, MainPage.shows(host, "Drawings").activity(), "Wiki");
        MainPage.tapText(host, MainPage.shows(host, "Created by").activity(), "Welcome");
        WikiWebPageActivity page = (WikiWebPageActivity) host.runUntil(screen -> screen.activity() instanceof WikiWebPageActivity
                && ((WikiWebPageActivity) screen.activity()).fileUri != null, 30000).activity();
        assertEquals("Welcome", page.getTitle().toString());
        assertTrue(Files.readString(Paths.get(URI.create(page.fileUri))).contains("Notes on the bracket project."));
    }
}
