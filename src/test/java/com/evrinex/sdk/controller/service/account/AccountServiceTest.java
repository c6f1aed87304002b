package com.evrinex.sdk.controller.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.HubEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Cloud;
import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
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

    private int hubRows() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(HubEntity.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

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
