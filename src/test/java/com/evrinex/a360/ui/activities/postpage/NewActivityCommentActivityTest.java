package com.evrinex.a360.ui.activities.postpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.Cloud;
import host.MainPage;
import host.ProgramHost;

/**
 * Comments written from the post page's own Comment button, on a post of the signed-in user's feed, reach the
 * server and replace the local copies; the post page shows them all.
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

        // Each comment is written from the post page's own Comment button.
        ProgramHost host = MainPage.host();
        Activity postPage = host.start(new Intent(app, PostPageActivity.class).putExtra("INTENT_EXTRA_ACTIVITY", post), null, -1).activity();
        List<String> comments = List.of("Looks good", "Two", "Three");
        for (String comment : comments) {
            MainPage.tapText(host, MainPage.shows(host, "Comment").activity(), "Comment");
            Activity page = host.runUntil(s -> s.activity() instanceof NewActivityCommentActivity, 30000).activity();
            ((EditText) page.findViewById(R.id.new_comment_text)).setText(comment);
            MainPage.tap(host, page.findViewById(R.id.new_comment_send));
        }

        // The post page shows every comment and their count, and offers no "Show all" or "View all"; the server's
        // copy of a comment replaces the local one.
        String text = ActivityCommentsEntity.COLUMNS.CONTENT + "=?";
        host.runUntil(s -> s.activity() == postPage && ProgramHost.texts(postPage).containsAll(comments) && count(text, "Looks good") == 1
                && count(text + " AND " + ActivityCommentsEntity.COLUMNS.IS_SYNCING + "=0", "Looks good") == 1, 30000);
        assertTrue(ProgramHost.texts(postPage).contains("3 comments"));
        assertFalse(ProgramHost.texts(postPage).contains(postPage.getString(R.string.comments_comment_show_all)));
    }
}
