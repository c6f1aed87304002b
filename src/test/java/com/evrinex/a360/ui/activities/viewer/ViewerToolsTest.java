/*
 * Tests the viewer's tools on a model that is already rendered. Each test drives a tool through
 * its button, menu item, settings dialog or a page callback simulated through viewer.js(). It then
 * checks the script sent to the page through sent() or lastScript(), or waits for a view, fragment
 * or dialog to appear. Tests on a drawing first go through openDrawing, which waits for a new URL
 * to load, reports loading as finished and waits for modelRendered. Results that arrive later are
 * awaited with until rather than asserted at once.
 */
package com.evrinex.a360.ui.activities.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evrinex.a360.ui.activities.viewpager.ViewerTutorialActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.bridge.LmvWebFragment;
import com.evrinex.lmv.controller.service.PartsListService;
import com.evrinex.lmv.model.LmvPartEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.HashMap;

import host.Cloud;
import host.ProgramHost;
import host.Viewer;

/** The viewer's tools on a rendered model, each reached from its button or menu as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramHost.AccountHost.class, Viewer.Page.class})
public class ViewerToolsTest {
    // Replaced in every @Before, so no viewer state carries from one test to the next.
    private Viewer viewer;

    @Before
    public void open() throws Exception {
        viewer = Viewer.rendered();
    }

    @After
    public void stop() {
        // @After runs even when an assertion fails, so each test's viewer is stopped either way.
        viewer.stop();
    }

    /** Switches to the model's drawing from the sheets list and has the page render it. */
    private void openDrawing() {
        // The model's URL is taken before switching, so the wait below can tell when the page has
        // loaded something else.
        String model = shadowOf(viewer.page()).getLastLoadedUrl();
        viewer.click(R.id.viewer_docked_bar_sheets).tap("Sheet 1");
        // Progress is reported only once the loaded URL differs from the model's, so the
        // completion that the next line waits for belongs to the drawing.
        viewer.until(v -> !model.equals(shadowOf(v.page()).getLastLoadedUrl())).js().setLoadingProgress(2, 100);
        viewer.until(v -> v.activity().modelRendered);
    }

    @Test
    public void homeButtonAndViewCubeMoveTheCamera() {
        viewer.click(R.id.viewer_docked_bar_home);
        assertTrue(viewer.sent("viewer.home()"));
        viewer.click(R.id.viewcube_overlay);
        PopupMenu cube = ShadowPopupMenu.getLatestPopupMenu();
        // The popup item is picked by the plain id 1; the assertion that follows expects that item
        // to send the back view.
        cube.getMenu().performIdentifierAction(1, 0);
        assertTrue(viewer.sent("viewer.setView('back')"));
    }

    @Test
    public void tappedObjectsMenuIsolatesAndHidesIt() {
        // The third argument (2 here, 3 below) is the object id that the isolate and visibility
        // scripts then carry.
        viewer.js().onTriggerContextMenu(100, 200, 2, new float[]{1, 2, 3}, new float[]{1, 2, 3}, "Plate");
        viewer.tap("Isolate");
        assertTrue(viewer.sent("viewer.isolate([2])"));
        viewer.js().onTriggerContextMenu(100, 200, 3, new float[]{1, 2, 3}, new float[]{1, 2, 3}, "Bolt");
        viewer.tap("Hide");
        assertTrue(viewer.sent("viewer.visibility([3], false)"));
    }

    @Test
    public void propertiesOfTheTappedObjectShowInThePanel() {
        viewer.until(v -> v.activity().partsLoaded);
        viewer.js().onTriggerContextMenu(100, 200, 2, new float[]{1, 2, 3}, new float[]{1, 2, 3}, "Plate");
        viewer.tap("Properties");
        // Steel is a property of the Plate object, the same value that the next test finds in the
        // stored parts.
        viewer.until(v -> ProgramHost.texts(v.activity()).contains("Steel"));
    }

    /** A drawing's parts are stored with their properties as they are listed, where the panel reads them. */
    @Test
    public void partsOfADrawingAreListedWithTheirProperties() {
        viewer.until(v -> v.activity().partsLoaded);
        // The service is given the URL, model GUID and auth headers that the viewer fragment was
        // created with, so it lists the parts of the model that the viewer shows.
        Bundle args = viewer.fragment("TAG_VIEWER_FRAGMENT").getArguments();
        Cloud.run(PartsListService.class, PartsListService.getPartsListIntent(viewer.activity(),
                args.getString("com.evrinex.lmv.bridge.LmvFragment.url"), args.getString(LmvWebFragment.ARG_MODEL_GUID),
                null, false, true, PartsListService.NO_LIMIT_FOR_PARTS_COUNT, PartsListService.NO_LIMIT_FOR_PROPERTIES_COUNT,
                (HashMap<String, String>) args.getSerializable("com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_AUTH_HEADERS_LIST")));
        // Part id 2 is the Plate, the same id the context-menu tests use; its properties are
        // stored as a JSON string.
        LmvPartEntity plate = BaseEntity.queryEntityById(LmvPartEntity.class, LmvPartEntity.CONTENT_URI,
                viewer.activity().getContentResolver(), "2");
        // The null check keeps a missing value from throwing NullPointerException; the assertion
        // fails with the value as its message instead.
        assertTrue(plate.propertiesJson, plate.propertiesJson != null && plate.propertiesJson.contains("Steel"));
    }

    /** The drawing's warning is announced when it opens; Details shows its text. */
    @Test
    public void drawingWarningShowsItsDetails() {
        openDrawing();
        // The announcement carries the warning count (1 for this drawing), and Details is tapped
        // on the same until chain once the announcement shows.
        viewer.until(v -> ProgramHost.texts(v.activity()).contains("This sheet contains 1 warning")).tap("Details");
        // trim lets the check ignore any whitespace around the dialog message.
        assertEquals("A referenced file is missing: washer",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().trim());
    }

    @Test
    public void layersOfTheDrawingHideFromTheirBulb() {
        openDrawing();
        // The layers button is not assumed to be visible as soon as openDrawing returns, so the
        // test waits for it.
        viewer.until(v -> v.activity().findViewById(R.id.viewer_docked_bar_layers).isShown());
        viewer.click(R.id.viewer_docked_bar_layers).until(v -> ProgramHost.texts(v.activity()).contains("Outline"));
        ((View) viewer.shown("Outline").getParent()).findViewById(R.id.layer_object_visibility).performClick();
        // Hiding Outline must send exactly this script, with layer index 0 and both flags false.
        assertEquals("viewer.layers([0], false, false)", viewer.lastScript());
    }

    @Test
    public void settingsConstrainTheOrbit() {
        viewer.menu(R.id.menu_action_viewer_settings);
        // dialogView finds the view inside the dialog fragment tagged SettingsFragment.
        viewer.dialogView("SettingsFragment", R.id.fragment_viewer_settings_orbit_constraint).performClick();
        assertTrue(viewer.sent("viewer.setting('orbitPastWorldPoles', false)"));
    }

    @Test
    public void walkWithGravityFromSettingsAndItsButton() {
        viewer.menu(R.id.menu_action_viewer_settings);
        ((CompoundButton) viewer.dialogView("SettingsFragment", R.id.fragment_viewer_settings_walkthrough)).setChecked(true);
        assertTrue(viewer.sent("viewer.firstPerson(true)"));
        // The gravity button is clicked only after walk mode has been turned on.
        viewer.click(R.id.viewer_walkthrough_gravity_button);
        assertTrue(viewer.sent("viewer.enableGravity(true)"));
    }

    @Test
    public void screenshotIsOfferedForSharing() {
        viewer.click(R.id.viewer_docked_bar_snapshot);
        // Only the end of the script is checked; it names onScreenShotTaken, the callback that the
        // next line simulates with Viewer.picture().
        assertTrue(viewer.lastScript(), viewer.lastScript().endsWith(", 'onScreenShotTaken')"));
        viewer.js().onScreenShotTaken(Viewer.picture());
        // Sharing is judged by the share fragment's tag appearing in the fragment manager.
        viewer.until(v -> v.fragment("TAG_VIEWER_SCREENSHOT_SHARE_FRAGMENT") != null);
    }

    @Test
    public void fullScreenComesBack() {
        viewer.menu(R.id.menu_action_viewer_fullScreen);
        // In full screen the exit control is visible, and clicking it must bring the bottom dock
        // back.
        assertTrue(viewer.activity().findViewById(R.id.viewer_fullscreen_off).isShown());
        viewer.click(R.id.viewer_fullscreen_off);
        assertTrue(viewer.activity().findViewById(R.id.viewer_docked_bar_wrapper_bottom).isShown());
    }

    @Test
    public void measureOnTheDrawingStartsWithDistance() {
        openDrawing();
        viewer.click(R.id.viewer_docked_bar_measure).until(v -> v.fragment(ViewerActivity.measureFragmentTag) != null);
        assertTrue(viewer.sent("viewer.measureMode('distance')"));
    }

    @Test
    public void tutorialOpensFromTheMenu() {
        viewer.menu(R.id.menu_action_viewer_tutorial);
        // The tutorial is checked on the host's top screen, which is the activity that the menu
        // item started.
        assertEquals(ViewerTutorialActivity.class, viewer.host.top().activity().getClass());
    }
}
