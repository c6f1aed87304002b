/*
 * Checks signing in to an external storage site whose server list comes from preferences. The
 * setup signs the owner in and stores a one-entry JSON list whose site and backend addresses are
 * both the cloud rule's server. The test submits the form twice on the started login screen, first
 * without a password and then with one. It then checks the toast, the screen's result and the
 * stored sites.
 */
package com.evrinex.a360.ui.activities.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.ExternalStorageEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Cloud;
import host.ProgramHost;

/** Signing in to an external storage site on a server of the configured list. */
@RunWith(RobolectricTestRunner.class)
public class BuzzsawLoginActivityTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onFreePort();
    private ProgramHost host;

    @Before
    public void signIn() throws Exception {
        Cloud.keepConfig();
        Cloud.signIn("owner@example.test");
        host = new ProgramHost(new File("target/site"));
        A360Application app = (A360Application) host.app();
        // The entry's server name is what the form shows in serverText.
        app.getPrefs().preferences.edit().putString(app.getString(R.string.buzzsaw_servers_array), "[{\"server\":\"Stand-in site\","
                + "\"site_base_url\":\"" + cloud.server.baseUrl() + "\",\"site_backend_base_url\":\"" + cloud.server.baseUrl() + "\"}]").commit();
    }

    /** A refused password leaves the form for another try; an accepted one adds the site and its root folder. */
    @Test
    public void siteSignIn() throws Exception {
        ProgramHost.Screen screen = host.start(new Intent(host.app(), BuzzsawLoginActivity.class), null, -1);
        BuzzsawLoginActivity login = (BuzzsawLoginActivity) screen.activity();
        assertEquals("Stand-in site", login.serverText.getText().toString());
        login.siteNameField.setText("plans");
        login.userNameField.setText("olive");
        login.loginButton.performClick();
        // Waits up to 500 rounds of a host step plus a 20 ms sleep for the login button to be
        // enabled again, which marks the end of the first attempt.
        for (int i = 0; i < 500 && !login.loginButton.isEnabled(); i++) {
            host.step();
            Thread.sleep(20);
        }
        assertEquals(host.app().getString(R.string.buzzsaw_failed_to_connect_message), ShadowToast.getTextOfLatestToast());

        login.passwordField.setText("secret");
        login.loginButton.performClick();
        // The accepted attempt finishes the screen, and the loop runs until the screen leaves the
        // host's stack.
        for (int i = 0; i < 500 && host.stack.contains(screen); i++) {
            host.step();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().hasExtra("ConnectFragment.RESULT_EXTERNAL_STORAGE_FOR_RESULT_FOLDER"));
        // Exactly one row: moveToFirst must succeed and moveToNext must not.
        try (Cursor sites = host.app().getContentResolver().query(ExternalStorageEntity.CONTENT_URI, null, null, null, null)) {
            assertTrue(sites.moveToFirst());
            assertFalse(sites.moveToNext());
        }
    }
}
