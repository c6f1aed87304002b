package com.evrinex.a360.ui.activities.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evrinex.fusion.R;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
        // The model has no warnings, so no Warn.
        assertFalse(viewer.activity().toolbar.getMenu().findItem(R.id.menu_action_view_warnings).isVisible());
    }

    /** A model whose translation has warnings turns Warn on, and Warn lists them. */
    @Test
    public void modelWarningsShowFromWarn() throws Exception {
        viewer = Viewer.open("file-8");
        viewer.until(v -> v.activity().toolbar.getMenu().findItem(R.id.menu_action_view_warnings).isVisible());
        viewer.activity().toolbar.getMenu().performIdentifierAction(R.id.menu_action_view_warnings, 0);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("A feature could not be translated: Fillet3"));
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

    /** The parts list opens in the left panel, for which the dock slides out of the way and back in. */
    @Test
    public void renderedModelFillsThePartsList() {
        View dock = viewer.activity().findViewById(R.id.viewer_docked_bar_wrapper_bottom);
        viewer.js().setLoadingProgress(2, 100);
        viewer.until(v -> v.activity().partsLoaded).activity().findViewById(R.id.viewer_docked_bar_parts).performClick();
        assertEquals(View.GONE, dock.getVisibility());
        viewer.until(v -> ProgramHost.texts(v.activity()).containsAll(List.of("Plate", "Bolt")));
        viewer.activity().closeDrawer();
        viewer.until(v -> dock.isShown());
        assertEquals(2, shadowOf(dock).getAnimations().stream().filter(a -> a instanceof TranslateAnimation).count());
    }

    @Test
    public void pageErrorWhileLoadingIsShown() {
        viewer.js().onError("{\"code\": 5, \"message\": \"Could not read the model\"}");
        viewer.until(v -> v.activity().findViewById(R.id.activity_viewer_load_fail).isShown());
    }

    /** An error code the viewer does not know counts as an unknown failure and is shown. */
    @Test
    public void pageErrorWithAnUnknownCodeIsShown() {
        viewer.js().onError("{\"code\": 0, \"message\": \"Something went wrong\"}");
        viewer.until(v -> v.activity().findViewById(R.id.activity_viewer_load_fail).isShown());
    }
}
