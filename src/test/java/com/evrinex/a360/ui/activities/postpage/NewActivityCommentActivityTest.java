package com.evrinex.a360.ui.activities.postpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.account.AccountService;
import com.evrinex.sdk.controller.service.content.activity.ActivitiesService;
import com.evrinex.sdk.model.entities.activity.ActivityCommentsEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;
import com.evrinex.sdk.model.entities.activity.MessageAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.network.RequestInfo;
import client.ApiConfig;
import app.util3.AppUtils;
import host.ProgramHost;
import server.CloudServer;

/** J35: a comment written on a post of the signed-in user's feed reaches the server and replaces the local copy. */
@RunWith(RobolectricTestRunner.class)
public class NewActivityCommentActivityTest {
    private CloudServer server;
    private final ProgramHost host = new ProgramHost(new File("target/screens/comment"));

    @After
    public void stopServer() {
        server.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            host.step();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int count(String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ActivityCommentsEntity.CONTENT_URI, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void commentIsPosted() throws Exception {
        server = new CloudServer(0, null);
        server.start();
        SdkAppInfo.getInstance().loginHelper.baseUrl = ApiConfig.baseUrl = server.baseUrl();
        ProgramHost.installProviders();
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.sendAccessorIntent(app, AccountService.getLoginIntent(app,
                new RequestInfo(null, "owner@example.test", "secret", 0, null), true, true, false), null);
        await(() -> SdkAppInfo.getInstance().getAccountInfo() != null && SdkAppInfo.getInstance().getDefaultHub() != null);
        AppUtils.sendAccessorIntent(app, new Intent(BroadcastingService.getAction(app,
                R.string.Action_ActivitiesService_getActivitiesByUser, ActivitiesService.class)), null);
        ActivityEntity[] post = new ActivityEntity[1];
        await(() -> {
            try (Cursor c = app.getContentResolver().query(ActivityEntity.CONTENT_URI, null,
                    ActivityEntity.COLUMNS.TYPE + "=?", new String[] {ActivityEntity.ACTIVITY_TYPE_MESSAGE}, null)) {
                post[0] = c.moveToFirst() ? BaseEntity.createFromCursor(MessageAct.class, c) : null;
            }
            return post[0] != null;
        });

        Intent intent = new Intent(app, NewActivityCommentActivity.class).putExtra("INTENT_EXTRA_ACTIVITY", post[0]);
        NewActivityCommentActivity page = Robolectric.buildActivity(NewActivityCommentActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.new_comment_text)).setText("Looks good");
        page.findViewById(R.id.new_comment_send).performClick();
        assertTrue(page.isFinishing());
        String text = ActivityCommentsEntity.COLUMNS.CONTENT + "=?";
        await(() -> count(text + " AND " + ActivityCommentsEntity.COLUMNS.IS_SYNCING + "=0", "Looks good") == 1);
        assertEquals(1, count(text, "Looks good"));
    }
}
