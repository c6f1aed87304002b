/*
 * Builds the activity's single WebGL callbacks object, reads the cache-clearing and local-server
 * preference flags, and, when the activity is recreated, rebinds a restored viewer fragment to
 * those callbacks. The other methods act on activeCallbacks, which the constructor sets only when
 * a fragment tagged TAG_VIEWER_FRAGMENT is found; while it is null, getViewerConfig returns null
 * and applySettings does nothing.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrinex.a360.ui.fragments.viewer.settings.ViewerSettings;
import com.evrinex.a360.ui.fragments.viewer.webgl.LmvWebGlFragment;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.SheetEntity;
import viewerconfig.LmvViewerConfig;

/**
 * Implements a Viewer API which  {@link ViewerActivity} can use without directly referencing a specific Viewer.
 */
public final class ViewerController {

    public final ViewerWebGlCallbacks callbacks;
    public final boolean clearCacheEnabled;
    public final boolean localServerEnabled;
    public final boolean webGlEnabled;
    public ViewerWebGlCallbacks activeCallbacks;
    /**
     * The holder itself receives the load results and the errors of the viewer it configures.
     */
    public final LmvWebGlFragment.LmvWebGlInterface loadListener;
    public final LmvWebGlFragment.LmvWebGlInterface errorListener;

    /**
     * Creates the WebGL callbacks and reattaches a viewer fragment restored from saved state.
     */
    public ViewerController(ViewerActivity activity, FragmentManager fragmentManager, Bundle savedInstanceState) {
        callbacks = new ViewerWebGlCallbacks(activity);
        loadListener = callbacks;
        errorListener = callbacks;
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        // Fixed to true; no preference is read for it.
        webGlEnabled = true;
        clearCacheEnabled = appInfo.preferences.getBoolean(R.string.enable_web_gl_viewer_clear_cache, false);
        localServerEnabled = appInfo.preferences.getBoolean(R.string.enable_local_server_for_web_gl, false);
        /* check if activity is being recreated */
        if (savedInstanceState != null) {
            Fragment contentFragment = fragmentManager.findFragmentByTag("TAG_VIEWER_FRAGMENT");
            // instanceof is false for a null result, so a missing fragment leaves activeCallbacks
            // null and skips the block below, which also makes the cast there hold.
            if (contentFragment instanceof LmvWebGlFragment) {
                activeCallbacks = callbacks;
            }
            if (activeCallbacks != null) {
                LmvWebGlFragment webGlFragment = (LmvWebGlFragment) contentFragment;
                // The restored fragment gets these callbacks as its listener and is stored where
                // applySettings reads it.
                activeCallbacks.webGlFragment = webGlFragment;
                webGlFragment.setLmvInterface(activeCallbacks);
            }
        }
    }

    public LmvViewerConfig getViewerConfig() {
        LmvViewerConfig viewerConfig = null;
        if (activeCallbacks != null) {
            if (activeCallbacks.viewerConfig == null) {
                // The config is created lazily; createViewerConfig also replaces the callbacks'
                // state with the same new object.
                activeCallbacks.createViewerConfig();
            }
            viewerConfig = activeCallbacks.viewerConfig;
        }
        return viewerConfig;
    }

    public void applySettings(SheetEntity.SheetType sheetType, ViewerSettings settings) {
        if (activeCallbacks != null) {
            // 2D sheets only get the black-and-white swap, on for a dark background; every other
            // sheet type gets the orbit and walk settings instead.
            if (sheetType == SheetEntity.SheetType.VIEW_2D) {
                boolean swapBW;
                swapBW = settings.backgroundType == ViewerSettings.BackgroundTypeEnum.DARK;
                activeCallbacks.webGlFragment.settingsController.appearance.setSwapBlackAndWhite(swapBW);
            } else {
                boolean setOrbitPastWorldPoles;
                // Orbiting past the poles is allowed for every orbit type except CONSTRAINT, and
                // the first-person tool is active unless walking is WALKTHROUGH_OFF.
                setOrbitPastWorldPoles = !(settings.orbitType == ViewerSettings.OrbitTypesEnum.CONSTRAINT);
                activeCallbacks.webGlFragment.settingsController.navigation.setOrbitPastWorldPoles(setOrbitPastWorldPoles);
                activeCallbacks.webGlFragment.firstPersonTool.setActivate(!(settings.walkType == ViewerSettings.WalkThroughEnum.WALKTHROUGH_OFF));
            }
        }
    }
}
