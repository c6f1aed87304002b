/*
 * Checks the upgrade prompts the main page shows when the served remote config asks for them. Each
 * test sets config values on the cloud rule's server and opens the main page or launches the
 * program. It then finds the upgrade dialogs by their Download button. A blocked version hides the
 * negative button, and Download logs a browser launch. An upgrade put off with the negative button
 * does not come back on resume.
 */
package com.evrinex.a360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.a360.controller.ConfigService;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import host.Cloud;
import host.MainPage;
import host.ProgramHost;
import server.ServerData;

/** After the remote config asks for it, the main page offers the upgrade; a blocked version can only download it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class UpgradeDialogTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();
    private ProgramHost host;

    @Before
    public void setUp() throws Exception {
        host = MainPage.host();
    }

    /** The upgrade dialogs shown so far. */
    private static List<AlertDialog> upgradeDialogs() {
        // Collects every AlertDialog shown since the test began whose positive button reads
        // Download, so a size check also counts dialogs already dismissed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "Download".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText()))
                .map(d -> (AlertDialog) d).collect(Collectors.toList());
    }

    @Test
    public void blockedVersionCanOnlyDownload() {
        ServerData.setConfig(cloud.server, "block_app", true);
        MainPage.open(host);
        AlertDialog dialog = upgradeDialogs().get(0);
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // step runs the work queued by the click, after which the host's log holds the browser
        // launch of the server's app page.
        host.step();
        assertTrue(host.log.toString(), host.log.contains("browser " + cloud.server.baseUrl() + "pages/android_app"));
    }

    /** "Not now" puts an optional upgrade off for the configured hours. */
    @Test
    public void notNowPutsTheUpgradeOff() {
        ServerData.setConfig(cloud.server, "show_upgrade_message", true);
        MainPage.open(host);
        upgradeDialogs().get(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step();
        // Pausing and resuming the top screen gives the main page a chance to ask again; one
        // dialog in all means it was not shown a second time.
        host.top().controller.pause().resume();
        assertEquals(1, upgradeDialogs().size());
    }

    /** A stored account's sign-in that the service refuses for this version (107) blocks the launcher with the upgrade. */
    @Test
    public void refusedVersionAtSignInBlocks() {
        ServerData.setConfig(cloud.server, "block_app", true);
        ServerData.setConfig(cloud.server, "min_app_version", 20970000);
        // The config is fetched and stored before the launch, so the block and the minimum version
        // are in place when the stored account signs in.
        assertTrue(Cloud.run(ConfigService.class, ConfigService.getConfigIntent(host.app(), true)).isSuccess());
        ((A360Application) host.app()).getPrefs().saveBoolean(R.string.web_login_enabled, false);
        AccountManager.get(host.app()).addAccountExplicitly(util.AppUtils.accountFromEmail(SdkAppInfo.getInstance(),
                "owner@example.test"), "secret1", null);
        host.launch(null);
        host.runUntil(screen -> !upgradeDialogs().isEmpty(), 30000);
        assertEquals(View.GONE, upgradeDialogs().get(0).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
