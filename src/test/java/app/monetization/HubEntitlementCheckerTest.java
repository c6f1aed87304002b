package app.monetization;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.users.HubService;
import com.evrinex.sdk.model.entities.HubEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Cloud;
import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class HubEntitlementCheckerTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = Cloud.start();
        Cloud.signIn("owner@example.test");
    }

    @After
    public void stop() {
        server.stop();
    }

    private boolean checkTeamHub() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        assertTrue(HubService.fetchHubs(appInfo.networkClient, resolver, appInfo, 1).isSuccess());
        appInfo.setDefaultHub(BaseEntity.queryEntityById(HubEntity.class, HubEntity.CONTENT_URI, resolver, "hub-team"));
        return HubEntitlementChecker.checkHubNotSuspended(context, appInfo);
    }

    /** J72: a suspended subscription hub is refused with a message naming it; once paid it passes. */
    @Test
    public void suspendedHubIsRefusedUntilPaid() {
        assertFalse(checkTeamHub());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Team hub"));
        server.setHubActive("hub-team", true);
        assertTrue(checkTeamHub());
    }
}
