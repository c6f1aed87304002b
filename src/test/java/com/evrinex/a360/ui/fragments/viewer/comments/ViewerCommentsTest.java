package com.evrinex.a360.ui.fragments.viewer.comments;

import static org.junit.Assert.assertTrue;

import com.evrinex.fusion.R;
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

/** Comments on the rendered model: markup saved as a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramHost.AccountHost.class, Viewer.Page.class})
public class ViewerCommentsTest {
    private Viewer viewer;
    private final List<Object> markupEvents = new ArrayList<>();

    @Before
    public void open() throws Exception {
        viewer = Viewer.rendered();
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
        viewer.js().onMarkupHistoryChanged("true", "false");
        viewer.click(R.id.markup_post);
        assertTrue(viewer.sent("viewer.saveMarkup()"));
        viewer.js().onMarkupCreated("{\"svg\": \"<svg xmlns='http://www.w3.org/2000/svg'/>\", \"cameraJson\": \"{}\", \"screenshot\": \""
                + Viewer.picture() + "\"}");
        viewer.until(v -> markupEvents.contains(MarkupEvent.MarkupCreationSuccess));
    }
}
