package com.evrinex.a360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.fusion.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.Cloud;
import host.ProgramHost;
import server.CloudServer;

/** J5: the main page offers the upgrade; a blocked version can only download it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {
    private CloudServer server;
    private ProgramHost host;
    private A360Application app;

    @Before
    public void signIn() throws Exception {
        server = Cloud.start();
        Cloud.signIn("owner@example.test");
        Cloud.startFeatureFlags(server);
        host = new ProgramHost(new File("target/upgrade"));
        app = (A360Application) host.app();
        app.getPrefs().saveLong(R.string.remote_config_last_sync_time, System.currentTimeMillis());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void blockedVersionCanOnlyDownload() {
        String store = server.baseUrl() + "pages/android_app";
        app.getPrefs().preferences.edit().putBoolean(app.getString(R.string.block_app), true)
                .putString(app.getString(R.string.android_app_url), store).commit();
        host.start(new Intent(app, MainPageActivity.class), null, -1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        assertTrue(host.log.toString(), host.log.contains("browser " + store));
    }

    /** "Not now" puts an optional upgrade off for the configured hours. */
    @Test
    public void notNowPutsTheUpgradeOff() {
        app.getPrefs().saveBoolean(R.string.show_upgrade_message, true);
        ProgramHost.Screen main = host.start(new Intent(app, MainPageActivity.class), null, -1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step();
        main.controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().equals(((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).getText())).count());
    }
}
