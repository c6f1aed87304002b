/*
 * Both tests open the seeded main page, open drawer row 1 and wait for the Local device entry
 * before tapping anything. The first test expects a toast naming Dropbox as not installed, then
 * checks the host log for the start of NewContentPickFileActivity. The second test registers an
 * app that answers ACTION_OPEN_DOCUMENT and reaches the picker screen. It reads the permissions
 * that screen requested, recreates the screen and answers the request with every permission
 * granted. The recreated picker must then start the document picker for a result.
 */
package com.evrinex.a360.ui.fragments.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.ui.activities.newContent.NewContentPickFileActivity;
import com.evrinex.fusion.R;

import org.robolectric.shadows.ShadowToast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Cloud;
import host.Device;
import host.MainPage;
import host.ProgramHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class ConnectFragmentTest {
    /**
     * Serves the seeded cloud on the app's port for the length of each test.
     */
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** A storage app that is not installed is told; the device's own entry opens the file picker. */
    @Test
    public void appsAndDevicePickFiles() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        MainPage.drawerRow(host, main, 1);
        MainPage.tapText(host, MainPage.shows(host, "Local device").activity(), "Dropbox");
        // The expected text is built from the same string resource with Dropbox as its argument,
        // so a change of wording does not break the test.
        assertEquals(main.getString(R.string.connect_apps_app_not_installed, "Dropbox"), ShadowToast.getTextOfLatestToast());
        MainPage.tapText(host, main, "Local device");
        // The wait goes by the host log, which records the started activity by name.
        host.runUntil(screen -> host.log.contains("started NewContentPickFileActivity"), 30000);
    }

    /** Permissions allowed after the picker screen is recreated (as on rotation) still open the document picker. */
    @Test
    public void recreatedPickerOpensOnAllow() throws Exception {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        // Registers an app for ACTION_OPEN_DOCUMENT with any type in the openable category, which
        // is the kind of intent the final assertion expects.
        Device.installApp(Intent.ACTION_OPEN_DOCUMENT, "*/*", Intent.CATEGORY_OPENABLE);
        MainPage.drawerRow(host, main, 1);
        MainPage.tapText(host, MainPage.shows(host, "Local device").activity(), "Local device");
        ProgramHost.Screen picker = host.runUntil(screen -> screen.activity() instanceof NewContentPickFileActivity, 30000);
        // The permissions are read before recreating, so that the answer matches the request the
        // first instance made.
        String[] asked = shadowOf(picker.activity()).getLastRequestedPermission().requestedPermissions;
        picker.controller.recreate();
        // All granted, as the answer to the request made before the recreation.
        picker.activity().onRequestPermissionsResult(22, asked, new int[asked.length]);
        // The intent is read from the recreated activity's shadow, which shows that the new
        // instance, not the old one, acted on the result.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(picker.activity()).getNextStartedActivityForResult().intent.getAction());
    }
}
