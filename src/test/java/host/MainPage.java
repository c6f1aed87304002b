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
        // A device's shared storage is mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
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

    /** A person's tap on the shown text: on the nearest view that takes a tap, or on its list row. */
    public static void tapText(ProgramHost host, android.app.Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        Assert.assertNotNull(text + " not shown", view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        host.step();
    }

    /** The first shown view of the type under the view. */
    public static <T extends View> T shown(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = shown(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the given id in the list row that shows the text (a cell's own button). */
    public static View inRow(android.app.Activity activity, String text, int id) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        Assert.assertNotNull(text + " row not shown", view);
        return view.findViewById(id);
    }
}
