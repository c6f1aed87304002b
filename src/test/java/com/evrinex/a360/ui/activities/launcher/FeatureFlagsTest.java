package com.evrinex.a360.ui.activities.launcher;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util3.AppUtils;
import host.Cloud;
import server.CloudServer;
import server.ServerData;

/** J71: the launcher starts the feature flag client on the configured flag source, whose flags then steer the program. */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {
    private CloudServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void serverFlagChoosesTheViewerEnvironment() throws Exception {
        server = Cloud.startOnAppPort();
        ServerData.setFlag(server, "data-ft-mobile-enable-svf2-migration", true);
        Robolectric.buildActivity(A360LauncherActivity.class).create();
        assertEquals("AutodeskProduction2", AppUtils.getEnvironmentName());
    }
}
