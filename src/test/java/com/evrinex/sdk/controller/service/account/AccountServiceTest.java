/*
 * Runs account flows against a signed-in cloud rule. One test plants an expired user token and
 * checks that a hub fetch still succeeds and leaves a new token. The other loads hub-team's
 * projects and sends the logout intent. It then checks that no hub or project row is left and the
 * account info is gone.
 */
package com.evrinex.sdk.controller.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.controller.service.users.HubService;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.ProjectEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Cloud;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();

    private int rows(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** A call answered 105 (user token expired) refreshes the tokens and is retried. */
    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() {
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        // A token the test server does not accept, to force the refresh path.
        appInfo.getAccountInfo().setUserToken("expired");
        assertTrue(HubService.fetchHubs(appInfo.networkClient, RuntimeEnvironment.getApplication().getContentResolver(), appInfo, 1).isSuccess());
        // The stored token must have changed, which shows the refresh replaced it.
        assertNotEquals("expired", appInfo.getAccountInfo().getUserTokenWithoutPrefix());
    }

    /** No row of any hub is left, the current hub's or another's. */
    @Test
    public void signOutWipesLocalData() {
        Intent teamProjects = new Intent(BroadcastingService.getAction(RuntimeEnvironment.getApplication(),
                R.string.Action_StorageService_getProjects, StorageService.class)).putExtra(StorageService.HUB_ID_KEY, "hub-team");
        // Loads another hub's projects, so the wipe is checked beyond the current hub.
        assertTrue(Cloud.run(StorageService.class, teamProjects).isSuccess());
        Uri projects = Uri.parse(ProjectEntity.CONTENT_URI + "?hub_id=ALL");
        // Both tables must hold rows first, so the zero after logout means something was deleted.
        assertTrue(rows(HubEntity.CONTENT_URI) > 0 && rows(projects) > 0);
        Intent logout = new Intent(BroadcastingService.getAction(RuntimeEnvironment.getApplication(),
                R.string.Action_AccountService_logout, AccountService.class))
                .putExtra(BroadcastingService.INTENT_ACCESSOR_TOKEN, "sign-out"); // as AppUtils.sendAccessorIntent sends it
        assertTrue(Cloud.run(AccountService.class, logout).isSuccess());
        // The sum is 0 only if both tables are empty.
        assertEquals(0, rows(HubEntity.CONTENT_URI) + rows(projects));
        assertNull(SdkAppInfo.getInstance().getAccountInfo());
    }
}
