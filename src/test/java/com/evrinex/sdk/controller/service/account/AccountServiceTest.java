package com.evrinex.sdk.controller.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.database.Cursor;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.users.HubService;
import com.evrinex.sdk.model.entities.HubEntity;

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

    private int hubRows() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(HubEntity.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** J12: a call answered 105 (user token expired) refreshes the tokens and is retried. */
    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() {
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        appInfo.getAccountInfo().setUserToken("expired");
        assertTrue(HubService.fetchHubs(appInfo.networkClient, RuntimeEnvironment.getApplication().getContentResolver(), appInfo, 1).isSuccess());
        assertNotEquals("expired", appInfo.getAccountInfo().getUserTokenWithoutPrefix());
    }

    /** J12: when the refresh itself is refused with 182, the program is told to sign in again. */
    @Test
    public void refusedRefreshForcesSignIn() {
        boolean[] forced = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forced[0] = true;
            }
        }, new IntentFilter("com.evrinex.helpers.controller.network.BaseNetworkClient.BROADCAST_FORCE_LOGIN"));
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        appInfo.getAccountInfo().setUserToken("expired");
        appInfo.getAccountInfo().setRefreshActions("[{\"rel\":\"refresh\",\"href\":\"v1/auth/refresh?refresh_token=gone\",\"method\":\"POST\"}]");
        HubService.fetchHubs(appInfo.networkClient, RuntimeEnvironment.getApplication().getContentResolver(), appInfo, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forced[0]);
    }

    /** J13 */
    @Test
    public void signOutWipesLocalData() {
        assertTrue(hubRows() > 0);
        Intent logout = new Intent(BroadcastingService.getAction(RuntimeEnvironment.getApplication(),
                R.string.Action_AccountService_logout, AccountService.class))
                .putExtra(BroadcastingService.INTENT_ACCESSOR_TOKEN, "sign-out"); // as AppUtils.sendAccessorIntent sends it
        assertTrue(Cloud.run(AccountService.class, logout).isSuccess());
        assertEquals(0, hubRows());
        assertNull(SdkAppInfo.getInstance().getAccountInfo());
    }
}
