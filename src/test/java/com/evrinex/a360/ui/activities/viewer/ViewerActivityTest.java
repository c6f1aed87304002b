package com.evrinex.a360.ui.activities.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evrinex.fusion.R;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import host.ProgramHost;
import host.Viewer;

/** Opening the seed's model as the file list does: the viewer fetches its sheets and shows the web viewer on the model. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramHost.AccountHost.class, Viewer.Page.class})
public class ViewerActivityTest {
    private Viewer viewer;

    @Before
    public void open() throws Exception {
        viewer = Viewer.open();
    }

    @After
    public void stop() {
        viewer.stop();
    }

    @Test
    public void opensTheModelInTheWebViewer() {
        String url = shadowOf(viewer.page()).getLastLoadedUrl();
        assertTrue(url, url.contains("model.svf"));
    }

    @Test
    public void partsListIsolatesHidesAndShowsAll() {
        LmvInteractions.PartIsolationEvent.postIsolationEvent(EventOrigin.PartsList, new long[]{2, 3});
        assertEquals("viewer.isolate([2, 3])", viewer.lastScript());
        LmvInteractions.PartVisibilityEvent.postHidePartEvent(EventOrigin.PartsList, new long[]{3});
        assertEquals("viewer.visibility([3], false)", viewer.lastScript());
        LmvInteractions.PartVisibilityEvent.postShowAllEvent(EventOrigin.PartsList, new long[0]);
        assertEquals("viewer.select([])", viewer.lastScript());
    }

    @Test
    public void renderedModelFillsThePartsList() {
        viewer.js().setLoadingProgress(2, 100);
        viewer.until(v -> v.activity().partsLoaded).activity().findViewById(R.id.viewer_docked_bar_parts).performClick();
        viewer.until(v -> ProgramHost.texts(v.activity()).containsAll(List.of("Plate", "Bolt")));
    }

    @Test
    public void pageErrorWhileLoadingIsShown() {
        viewer.js().onError("{\"code\": 5, \"message\": \"Could not read the model\"}");
        viewer.until(v -> v.activity().findViewById(R.id.activity_viewer_load_fail).isShown());
    }
}
