package com.evrinex.a360.ui.activities.launcher;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util3.AppUtils;
import host.Cloud;
import server.ServerData;

/** The launcher starts the feature flag client on the configured flag source, whose flags then steer the program. */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    @Test
    public void serverFlagChoosesTheViewerEnvironment() throws Exception {
        ServerData.setFlag(cloud.server, "data-ft-mobile-enable-svf2-migration", true);
        Robolectric.buildActivity(A360LauncherActivity.class).create();
        assertEquals("AutodeskProduction2", AppUtils.getEnvironmentName());
    }
}
