/*
 * Runs ConfigService once against the cloud rule's server and checks what it writes to
 * preferences: the maintenance flag, the web viewer version and the last sync time.
 */
package com.evrinex.a360.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Cloud;

@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** A fetched config ends a stored maintenance; version values override the environment's. */
    @Test
    public void fetchedConfigIsStoredInPreferences() {
        A360Application app = (A360Application) RuntimeEnvironment.getApplication();
        PreferenceUtil prefs = app.getPrefs();
        // Maintenance is stored as on beforehand and read back with true as the default, so the
        // check passes only if the fetched config wrote false.
        prefs.preferences.edit().putBoolean(app.getString(R.string.in_maintenance), true).commit();

        assertTrue(Cloud.run(ConfigService.class, ConfigService.getConfigIntent(app, true)).isSuccess());

        assertFalse(prefs.getBoolean(R.string.in_maintenance, true));
        assertEquals("7.0", prefs.getString(R.string.web_viewer_version, null));
        // The sync time defaults to 0, so a positive value shows that a time was stored.
        assertTrue(prefs.getLong(R.string.remote_config_last_sync_time, 0L) > 0);
    }
}
