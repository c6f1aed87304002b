/*
 * Exercises the comment features of a rendered viewer by faking the page's JavaScript callbacks
 * through viewer.js(). The tests then read the scripts sent back from Viewer.Page.scripts. This
 * test instance subscribes to the shared CommentsBus between setUp and tearDown. Through onMarkup
 * it collects the sources of MarkupCreatedEvent. The post() helper fills and submits the comment
 * dialog that several tests open.
 */
package com.evrinex.a360.ui.fragments.viewer.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinex.fusion.R;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.events.CommentsBus;
import app.events.MarkupCreatedEvent;
import app.events.MarkupEvent;
import host.ProgramHost;
import host.Viewer;

/** Comments on the rendered model: markup saved as a comment, comments pinned on objects. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramHost.AccountHost.class, Viewer.Page.class})
public class ViewerCommentsTest {
    private static final String DIALOG = "TAG_CREATE_COMMENT_DIALOG_FRAGMENT";
    private Viewer viewer;
    // Receives the source of every MarkupCreatedEvent posted while this test is registered on the
    // bus.
    private final List<Object> markupEvents = new ArrayList<>();

    @Before
    public void open() throws Exception {
        viewer = Viewer.rendered();
        // Registers with the bus after the viewer is built. tearDown unregisters before stopping,
        // so the shared bus does not keep this instance between tests.
        CommentsBus.instance.register(this);
    }

    @After
    public void stop() {
        CommentsBus.instance.unregister(this);
        viewer.stop();
    }

    @Subscribe
    public void onMarkup(MarkupCreatedEvent event) {
        markupEvents.add(event.source);
    }

    @Test
    public void markupIsPostedAsAComment() {
        viewer.click(R.id.viewer_docked_bar_create_markup);
        assertTrue(viewer.sent("viewer.beginMarkup()"));
        // Feeds the page's markup-history callback before the post button is clicked.
        viewer.js().onMarkupHistoryChanged("true", "false");
        viewer.click(R.id.markup_post);
        assertTrue(viewer.sent("viewer.saveMarkup()"));
        // Simulates the page answering saveMarkup with an empty SVG, an empty camera and a picture
        // from Viewer.picture() as the screenshot. Success is seen as a MarkupCreationSuccess
        // source on the bus.
        viewer.js().onMarkupCreated("{\"svg\": \"<svg xmlns='http://www.w3.org/2000/svg'/>\", \"cameraJson\": \"{}\", \"screenshot\": \""
                + Viewer.picture() + "\"}");
        viewer.until(v -> markupEvents.contains(MarkupEvent.MarkupCreationSuccess));
    }

    @Test
    public void commentOnAnObjectIsPinnedListedAndReplied() {
        // Simulates a context menu at screen point (100, 200) on object 2, with two point triples
        // and a camera. The pin check below expects the second triple.
        viewer.js().onTriggerContextMenu(100, 200, 2, new float[]{1, 2, 3}, new float[]{4, 5, 6}, "{\"position\": [0, 0, 10]}");
        viewer.tap("Comment");
        post("Check this plate");
        // The pin stands at the tapped point on the part.
        viewer.until(v -> Viewer.Page.scripts.stream().anyMatch(s -> s.startsWith("viewer.addPin(") && s.endsWith("[4.0, 5.0, 6.0])")));
        viewer.until(v -> ProgramHost.texts(v.activity()).contains("Check this plate"));
        viewer.tap("Reply");
        post("Looks fine");
        viewer.until(v -> ProgramHost.texts(v.activity()).contains("Looks fine"));
        // The parent of the shown reply text is its row; the name field is read from that row.
        View reply = (View) viewer.shown("Looks fine").getParent();
        assertEquals("Olive Owner", ((TextView) reply.findViewById(R.id.viewer_comment_reply_name)).getText().toString());
    }

    /** A comment gone from the store (as a refresh finds it deleted) leaves the panel's list and its pin leaves the model. */
    @Test
    public void lastCommentGoneFromTheStoreLeavesTheListAndThePin() {
        viewer.js().onTriggerContextMenu(100, 200, 2, new float[]{1, 2, 3}, new float[]{4, 5, 6}, "{\"position\": [0, 0, 10]}");
        viewer.tap("Comment");
        post("Check this plate");
        viewer.until(v -> Viewer.Page.scripts.stream().anyMatch(s -> s.startsWith("viewer.addPin(")));
        viewer.until(v -> ProgramHost.texts(v.activity()).contains("Check this plate"));
        // Deletes the file's comments straight from the provider, as a refresh that finds them
        // gone would. The UI must then drop both the text and the pin.
        viewer.activity().getContentResolver().delete(FileCommentEntity.CONTENT_URI, "file_comment__fileId = ? ", new String[]{"file-7"});
        viewer.until(v -> !ProgramHost.texts(v.activity()).contains("Check this plate"));
        // Checks the panel's adapter directly, so that the list is empty and not just scrolled out
        // of view.
        assertEquals(0, CommentsPanelFragment.getCommentsAdapter(viewer.activity().commentsPanel).getItemCount());
        viewer.until(v -> Viewer.Page.scripts.stream().anyMatch(s -> s.startsWith("viewer.removePin(")));
    }

    /** The camera the viewer returns for a selected object opens the comment dialog on that object. */
    @Test
    public void objectCameraOpensTheCommentDialog() {
        // Posts a camera event for object 2 with Source.Object and no other ids. The handler alone
        // must open the dialog.
        LmvViewerBus.CameraEvent.FromViewer.postSendCurrentCameraObject("{\"position\": [0, 0, 10]}",
                LmvViewerBus.CameraEvent.Source.Object, new long[]{2}, new long[0], new long[0]);
        viewer.until(v -> v.fragment(DIALOG) != null);
    }

    /** Writes the message in the open comment or reply dialog and posts it. */
    private void post(String message) {
        viewer.until(v -> v.fragment(DIALOG) != null);
        // The post button is disabled while the input is empty, so the text must be set before the
        // click can post.
        assertFalse(viewer.dialogView(DIALOG, R.id.fragment_dialog_viewer_comment_post).isEnabled());
        ((EditText) viewer.dialogView(DIALOG, R.id.fragment_dialog_viewer_comment_input)).setText(message);
        viewer.dialogView(DIALOG, R.id.fragment_dialog_viewer_comment_post).performClick();
    }
}
