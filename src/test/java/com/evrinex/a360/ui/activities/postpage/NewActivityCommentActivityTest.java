package com.evrinex.a360.ui.activities.postpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.service.content.activity.ActivitiesService;
import com.evrinex.sdk.model.entities.activity.ActivityCommentsEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;
import com.evrinex.sdk.model.entities.activity.MessageAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.Cloud;
import host.ProgramHost;

/**
 * J35: comments written on a post of the signed-in user's feed reach the server and replace the local copies; the post
 * page shows them all.
 */
@RunWith(RobolectricTestRunner.class)
public class NewActivityCommentActivityTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();

    private static int count(String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ActivityCommentsEntity.CONTENT_URI, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void commentIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Cloud.run(ActivitiesService.class, new Intent(BroadcastingService.getAction(app,
                R.string.Action_ActivitiesService_getActivitiesByUser, ActivitiesService.class))
                .putExtra("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", true));
        ActivityEntity post;
        try (Cursor c = app.getContentResolver().query(ActivityEntity.CONTENT_URI, null,
                ActivityEntity.COLUMNS.TYPE + "=?", new String[] {ActivityEntity.ACTIVITY_TYPE_MESSAGE}, null)) {
            assertTrue(c.moveToFirst());
            post = BaseEntity.createFromCursor(MessageAct.class, c);
        }

        List<String> comments = List.of("Looks good", "Two", "Three", "Four");
        for (String comment : comments) {
            Intent intent = new Intent(app, NewActivityCommentActivity.class).putExtra("INTENT_EXTRA_ACTIVITY", post);
            NewActivityCommentActivity page = Robolectric.buildActivity(NewActivityCommentActivity.class, intent).setup().get();
            ((EditText) page.findViewById(R.id.new_comment_text)).setText(comment);
            page.findViewById(R.id.new_comment_send).performClick();
            assertTrue(page.isFinishing());
            assertTrue(Cloud.run(ActivitiesService.class, shadowOf(app).getNextStartedService()).isSuccess());
        }
        String text = ActivityCommentsEntity.COLUMNS.CONTENT + "=?";
        assertEquals(1, count(text + " AND " + ActivityCommentsEntity.COLUMNS.IS_SYNCING + "=0", "Looks good"));
        assertEquals(1, count(text, "Looks good"));

        // The post page shows every comment and their count, and offers no "Show all" or "View all".
        PostPageActivity postPage = Robolectric.buildActivity(PostPageActivity.class,
                new Intent(app, PostPageActivity.class).putExtra("INTENT_EXTRA_ACTIVITY", post)).setup().get();
        for (int i = 0; i < 250 && !ProgramHost.texts(postPage).contains("Four"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ProgramHost.texts(postPage).containsAll(comments));
        assertTrue(ProgramHost.texts(postPage).contains("4 comments"));
        assertFalse(ProgramHost.texts(postPage).contains(postPage.getString(R.string.comments_comment_show_all)));
    }
}
