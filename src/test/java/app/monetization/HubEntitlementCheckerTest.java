/*
 * Checks that the hub entitlement check refuses a suspended team hub and lets it pass once the
 * server marks it active. checkTeamHub fetches the hubs from the signed-in cloud rule's server and
 * makes the stored hub-team entity the default hub. It then runs the check, which returns false
 * and shows a toast when it refuses.
 */
package app.monetization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;

import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.users.HubService;
import com.evrinex.sdk.model.entities.HubEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Cloud;
import server.ServerData;

@RunWith(RobolectricTestRunner.class)
public class HubEntitlementCheckerTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();

    private boolean checkTeamHub() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        // Hubs are fetched again on every call, so the second check sees the state set on the
        // server in between rather than the stored suspended hub.
        assertTrue(HubService.fetchHubs(appInfo.networkClient, resolver, appInfo, 1).isSuccess());
        appInfo.setDefaultHub(BaseEntity.queryEntityById(HubEntity.class, HubEntity.CONTENT_URI, resolver, "hub-team"));
        return HubEntitlementChecker.checkHubNotSuspended(context, appInfo);
    }

    /** A suspended subscription hub is refused with the suspension message; once paid it passes. */
    @Test
    public void suspendedHubIsRefusedUntilPaid() {
        assertFalse(checkTeamHub());
        // The reason for the refusal is read from the latest toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_monetization_hub_suspended_subscription),
                ShadowToast.getTextOfLatestToast());
        ServerData.setHubActive(cloud.server, "hub-team", true);
        assertTrue(checkTeamHub());
    }
}
