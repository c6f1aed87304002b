/*
 * Opens the main page through the MainPage helpers on a ProgramHost that uses the account shadow
 * and a fixed 411 by 891 dp screen. One test walks the drawer rows, one ends the session through a
 * refused token refresh, and one follows search into a folder.
 */
package com.evrinex.a360.ui.activities.main;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.a360.ui.activities.WebLoginActivity;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.users.HubService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Cloud;
import host.MainPage;
import host.ProgramHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class MainPageActivityTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** The launcher opens the main page on the hub's projects; each drawer row shows its tab. */
    @Test
    public void drawerRowsShowTheirTabs() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        // rows and shown are parallel: tapping row 4 must show "No uploads", row 0 "Garden shed",
        // and so on; the order is not ascending, so each tap moves the selection.
        int[] rows = {4, 3, 2, 0, 1};
        String[] shown = {"No uploads", "No offline files", "No recent files", "Garden shed", "Local device"};
        for (int i = 0; i < rows.length; i++) {
            MainPage.drawerRow(host, main, rows[i]);
            MainPage.shows(host, shown[i]);
            // The drawer's selected index must follow the tapped row.
            assertEquals(rows[i], main.getDrawerLayout().getSelectedIndex());
        }
    }

    /** A session the service ends (its refresh refused with 182) asks to sign in again; OK opens the sign-in. */
    @Test
    public void endedSessionOpensTheSignIn() {
        ProgramHost host = MainPage.host();
        MainPage.open(host);
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        // The stored token and refresh action are overwritten so the next request has to refresh;
        // the hub fetch's result is ignored because only its effect on the session matters.
        appInfo.getAccountInfo().setUserToken("expired");
        appInfo.getAccountInfo().setRefreshActions("[{\"rel\":\"refresh\",\"href\":\"v1/auth/refresh?refresh_token=gone\",\"method\":\"POST\"}]");
        HubService.fetchHubs(appInfo.networkClient, host.app().getContentResolver(), appInfo, 1);
        // One step lets the sign-in dialog appear before its OK button is clicked.
        host.step();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(screen -> screen.activity() instanceof WebLoginActivity, 30000);
    }

    /** The main page's search finds a folder; choosing it opens that folder on the main page. */
    @Test
    public void searchedFolderOpensOnTheMainPage() {
        ProgramHost host = MainPage.host();
        MainPage.tap(host, MainPage.open(host).findViewById(R.id.menu_action_search_button));
        // Assumes the search tap left SearchStorageActivity as the top screen.
        SearchStorageActivity search = (SearchStorageActivity) host.top().activity();
        search.searchView.setQuery("Draw", true);
        // shows waits for the Drawings result and returns its screen, whose row is then tapped.
        MainPage.tapText(host, MainPage.shows(host, "Drawings").activity(), "Drawings");
        // notes.txt appearing on a MainPageActivity shows the chosen folder's contents are listed.
        host.runUntil(screen -> screen.activity() instanceof MainPageActivity && ProgramHost.texts(screen.activity()).contains("notes.txt"), 30000);
    }
}
