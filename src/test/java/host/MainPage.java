package host;

import android.view.Gravity;
import android.view.View;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.ui.activities.welcomescreen.WhatIsNewActivity;

import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.users.HubService;

import org.junit.Assert;

import java.io.File;

/** The main page as a signed-in person reaches it (hubs known): the launcher, past the what's-new page, on the hub's projects. */
public final class MainPage {
    private MainPage() {
    }

    public static MainPageActivity open(ProgramHost host) {
        Cloud.signIn("owner@example.test");
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        Assert.assertTrue(HubService.fetchHubs(appInfo.networkClient, appInfo.context.getContentResolver(), appInfo, 1).isSuccess());
        host.launch(null);
        host.runUntil(screen -> screen.activity() instanceof WhatIsNewActivity, 60000).activity().onBackPressed();
        return (MainPageActivity) shows(host, "Bracket").activity();
    }

    public static ProgramHost host() {
        return new ProgramHost(new File("target/screens"));
    }

    /** Runs the program until the top screen shows the text. */
    public static ProgramHost.Screen shows(ProgramHost host, String text) {
        return host.runUntil(screen -> ProgramHost.texts(screen.activity()).contains(text), 30000);
    }

    /** A person's tap on a showing view, then the device's turn. */
    public static void tap(ProgramHost host, View view) {
        Assert.assertTrue(view != null && view.isShown());
        view.performClick();
        host.step();
    }

    /** Taps the drawer's row of the given position. */
    public static void drawerRow(ProgramHost host, MainPageActivity main, int position) {
        main.getDrawerLayout().openDrawer(Gravity.START, false);
        host.step();
        tap(host, main.getDrawerLayout().actionsListView.getChildAt(position));
    }
}
