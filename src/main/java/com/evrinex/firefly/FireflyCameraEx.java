package com.evrinex.firefly;

import android.os.Bundle;

/**
 * Advanced camera methods
 */
public class FireflyCameraEx {

    /**
     * The three keys are written by saveViewData and read back by restoreViewData, so renaming one
     * means bundles saved under the old name no longer restore.
     */
    private static final String KEY_HOME_VIEW = "com.evrinex.home_view";
    private static final String KEY_CURRENT_VIEW = "com.evrinex.current_view";
    /**
     * The COI is stored only by 3D saves, so bundles saved in 2D mode do not contain this key.
     */
    private static final String KEY_CURRENT_COI = "com.evrinex.coi";

    static native void nativeApplyInitialView(FireflyViewer viewer);
    static native void nativeApplyPublishedViewByIndex(FireflyViewer viewer, int index);

    static native void nativeResetFOVWithData(FireflyViewer viewer, float[] viewData);

    static native void nativeSet3DViewWithData(FireflyViewer viewer, float[] viewData);

    static native void nativeSet2DViewWithData(FireflyViewer viewer, float[] viewData);

    static native void nativeSetCurrentViewAsHomeView(FireflyViewer viewer, boolean recalculateZoomLimits,
                                                      boolean sendEvent);

    static native void nativeSetCOIandZoomSelected(FireflyViewer viewer);

    static native void nativeApplyToHomeView(FireflyViewer viewer);

    private static native boolean nativeCenterToPoint(FireflyViewer viewer, float[] coiIn, float width, float height);

    private static native boolean nativeCenterToArea(FireflyViewer viewer, float minX, float minY, float minZ,
                                                     float maxX, float maxY, float maxZ);

    /**
     * Apply the initial view.
     *
     * @param viewer The {@link FireflyViewer} instance to apply the view to.
     */
    public static void applyInitialView(final FireflyViewer viewer) {
        // This is deferred through queueEvent like the other setters here, so the method returns
        // before the native call has run.
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeApplyInitialView(viewer);
            }
        });
    }

    /**
     * Reset the field of view.
     *
     * @param viewer The {@link FireflyViewer} instance whose FOV needs to be set.
     * @param FOV the view data used to update the current FOV
     */
    public static void resetFieldOfView(final FireflyViewer viewer, final float[] FOV) {
        // The FOV array is captured by reference, so changes the caller makes to it before the
        // queued task runs are seen by the native call.
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeResetFOVWithData(viewer, FOV);
            }
        });
    }

    /**
     * Restore a viewer's state.
     *
     * @param viewer The {@link FireflyViewer} instance to be restored.
     * @param bundle The previously-saved view data.
     * @param is3D True if saved in 3D mode, False otherwise.
     */
    public static void restoreViewData(final FireflyViewer viewer, final Bundle bundle, final boolean is3D) {
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Both flags stay false, so restoring the home view neither recalculates zoom
                // limits nor notifies listeners.
                boolean notifyListeners = false;
                boolean recalculateZoomLimits = false;

                // The home view must be applied first, because nativeSetCurrentViewAsHomeView
                // records whatever the camera currently shows. The saved current view is applied
                // on top afterwards.
                float[] homeView = bundle.getFloatArray(KEY_HOME_VIEW);
                // is3D must match the mode used by saveViewData, since the arrays were produced by
                // get3DView or get2DView to match it.
                if (is3D) {
                    FireflyCameraEx.nativeSet3DViewWithData(viewer, homeView);
                } else {
                    FireflyCameraEx.nativeSet2DViewWithData(viewer, homeView);
                }

                FireflyCameraEx.nativeSetCurrentViewAsHomeView(viewer, recalculateZoomLimits, notifyListeners);

                // This replaces the home view, left on screen by the steps above, with the view
                // that was current when the bundle was saved.
                float[] currentView = bundle.getFloatArray(KEY_CURRENT_VIEW);
                if (is3D) {
                    FireflyCameraEx.nativeSet3DViewWithData(viewer, currentView);
                    // The COI key is present only in 3D saves, which is why it is read only in
                    // this branch.
                    float[] coi = bundle.getFloatArray(KEY_CURRENT_COI);
                    FireflyCamera.setCOIPosition(viewer, coi);
                } else {
                    FireflyCameraEx.nativeSet2DViewWithData(viewer, currentView);
                }
            }
        });
    }

    /**
     * Store the viewer's state.
     *
     * @param viewer The {@link FireflyViewer} instance whose state to save.
     * @param bundle The collection of bundled viewer data, with keys:
     *               {@link FireflyCameraEx#KEY_HOME_VIEW}
     *               {@link FireflyCameraEx#KEY_CURRENT_VIEW}
     *               {@link FireflyCameraEx#KEY_CURRENT_COI}
     * @param is3D True if 3D mode, False otherwise.
     */
    public static void saveViewData(final FireflyViewer viewer, Bundle bundle, final boolean is3D) {
        // This method is not queued: unlike restoreViewData, it runs every native call on the
        // calling thread.
        float[] currentView;
        if (is3D) {
            // The current view is captured before anything else, because reading the home view
            // below requires applying it to the camera.
            currentView = FireflyCameraEx.get3DView(viewer);
            bundle.putFloatArray(KEY_CURRENT_VIEW, currentView);
            bundle.putFloatArray(KEY_CURRENT_COI, FireflyCamera.getCOIPosition(viewer));
            // The home view is read by applying it and then querying the camera.
            FireflyCameraEx.nativeApplyToHomeView(viewer);
            bundle.putFloatArray(KEY_HOME_VIEW, FireflyCameraEx.get3DView(viewer));
            // This puts back the view captured above; without it the viewer would be left showing
            // the home view.
            FireflyCameraEx.nativeSet3DViewWithData(viewer, currentView);
        } else {
            // This is the same sequence as the 3D branch, minus the COI, which 2D saves do not
            // store.
            currentView = FireflyCameraEx.get2DView(viewer);
            bundle.putFloatArray(KEY_CURRENT_VIEW, currentView);
            FireflyCameraEx.nativeApplyToHomeView(viewer);
            bundle.putFloatArray(KEY_HOME_VIEW, FireflyCameraEx.get2DView(viewer));
            FireflyCameraEx.nativeSet2DViewWithData(viewer, currentView);
        }
    }

    /**
     * Set 2D view with view data.
     *
     * @param viewer   The {@link FireflyViewer} instance to set the 2D view data to.
     * @param viewData The view data to set.
     */
    public static void set2DView(final FireflyViewer viewer, final float[] viewData) {
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSet2DViewWithData(viewer, viewData);
            }
        });
    }

    /**
     * Set 3D view with view data.
     *
     * @param viewer   The {@link FireflyViewer} instance to set the 3D view data to.
     * @param viewData The view data to set.
     */
    public static void set3DView(final FireflyViewer viewer, final float[] viewData) {
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSet3DViewWithData(viewer, viewData);
            }
        });
    }

    /**
     * Set 3D view with view data directly, without queueing the request.
     *
     * @param viewer   The {@link FireflyViewer} instance to set the 3D view data to.
     * @param viewData The view data to set.
     */
    public static void set3DViewDirectly(final FireflyViewer viewer, final float[] viewData) {
        // Unlike set3DView, this runs the native call at once on the caller's thread.
        FireflyCameraEx.nativeSet3DViewWithData(viewer, viewData);
    }

    /**
     * Get 2D view data.
     *
     * @param viewer The {@link FireflyViewer} instance whose camera info needs to be fetched.
     * @return the current 2D view data.
     */
    private static native float[] nativeGet2DView(FireflyViewer viewer);

    /**
     * Get the current view as a float array.
     *
     * @param viewer The {@link FireflyViewer} instance whose camera info needs to be fetched.
     * @return the current 3D view data.
     */
    private static native float[] nativeGet3DView(FireflyViewer viewer);

    /**
     * Get 2D view data.
     *
     * @param viewer The {@link FireflyViewer} instance whose camera info needs to be fetched.
     * @return the current 2D view data.
     */
    public static float[] get2DView(FireflyViewer viewer) {
        // This is a synchronous read, so it may not reflect view changes that are still waiting in
        // the viewer's queue.
        return nativeGet2DView(viewer);
    }

    /**
     * Get the current 3D view as a float array.
     *
     * @param viewer The {@link FireflyViewer} instance whose camera info needs to be fetched.
     * @return the current 3D view data.
     */
    public static float[] get3DView(FireflyViewer viewer) {
        // This is a synchronous read, so it may not reflect view changes that are still waiting in
        // the viewer's queue.
        return nativeGet3DView(viewer);
    }

    /**
     * Get the total number of saved views in the scene.
     *
     * @param viewer The {@link FireflyViewer} instance to query.
     * @return The total number of saved views.
     */
    private static native int nativeGetPublishedViewCount(FireflyViewer viewer);

    /**
     * Get the title of a published view.
     *
     * @param viewer The {@link FireflyViewer} instance to query.
     * @param languageIndex The index used for the title query.
     * @return The requested title.
     */
    private static native String nativeGetPublishedViewTitle(FireflyViewer viewer, int languageIndex);

    /**
     * Load the view data for the published view with the given title
     *
     * @param viewer    The {@link FireflyViewer} instance where this view needs to be loaded
     * @param viewTitle the name of the view to be loaded
     * @return Returns "true" if the view was loaded successfully, returns "false" otherwise
     */
    private static native boolean nativeLoadPublishedView(FireflyViewer viewer, String viewTitle);

    /**
     * Converts a point in paper coordinates to screen coordinates.
     *
     * @param viewer The {@link FireflyViewer} instance to map the point to.
     * @param x      The x-coordinate of the point in paper coordinates.
     * @param y      The y-coordinate of the point in paper coordinates.
     * @return A pair of ints (x, y) representing the screen coordinates of the paper-system point.
     */
    public static int[] paper2Screen(FireflyViewer viewer, float x, float y) {
        // Paper and screen coordinates are linked through world space. z is fixed at 0, and only x
        // and y of the world point are passed on.
        float[] worldCoordinates = FireflyCamera.paper2World(viewer, x, y, 0.f);
        return FireflyCamera.world2Screen(viewer, worldCoordinates[0], worldCoordinates[1], 0.f);
    }

    /**
     * Converts a point in screen coordinates to paper coordinates.
     *
     * @param viewer The {@link FireflyViewer} instance to map the point to.
     * @param x      The x-coordinate of the point in screen coordinates.
     * @param y      The y-coordinate of the point in screen coordinates.
     * @return A pair of floats (x, y) representing the paper coordinates of the screen-system point.
     */
    public static float[] screen2Paper(FireflyViewer viewer, int x, int y) {
        // Only world x and y are used, and the paper conversion is done at z = 0.
        float[] worldCoordinates = FireflyCamera.screen2World(viewer, x, y);
        return FireflyCamera.world2Paper(viewer, worldCoordinates[0], worldCoordinates[1], 0.f);
    }

    /**
     * Load a camera view and switch the viewer's state to it.
     *
     * @param viewer     The {@link FireflyViewer} instance to apply the view to.
     * @param viewTitle  The title of the published view to switch to.
     * @return True if the view was loaded, False otherwise.
     */
    public static boolean loadPublishedView(final FireflyViewer viewer, final String viewTitle) {
        // This call is synchronous, unlike applyPublishedViewByIndex, so the returned flag reports
        // this load.
        return FireflyCameraEx.nativeLoadPublishedView(viewer, viewTitle);
    }

    /**
     * Set the center of interest indicator radius (how many pixels).
     *
     * @param viewer The {@link FireflyViewer} instance whose COI radius to set.
     * @param radius Desired radius in pixels
     */
    private static native void nativeSetCOIIndicatorRadius(FireflyViewer viewer, float radius);

    /**
     * This is not queued; the native call runs on the caller's thread.
     */
    public static void setCOIIndicatorRadius(FireflyViewer viewer, float radius) {
        nativeSetCOIIndicatorRadius(viewer, radius);
    }

    /*
     * Set the current view as the home view.
     *
     * @param viewer The {@link FireflyViewer} instance whose home view should be updated.
     * @param recalculateZoomLimits A flag to indicate if we should recalculate the zoom limits
     * @param sendEvent A flag to indicate whether we should notify the listeners.
     */
    public static void setCurrentViewAsHomeView(final FireflyViewer viewer, final boolean recalculateZoomLimits,
                                                final boolean sendEvent) {
        // Both flags are passed through unchanged. restoreViewData calls the native version
        // directly with both set to false.
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSetCurrentViewAsHomeView(viewer, recalculateZoomLimits, sendEvent);
            }
        });
    }

    /*
     * Sets the center of interest and zooms to the currently selected object.
     *
     * @param viewer The {@link FireflyViewer} instance whose center of interest should be set
     * and centered to the current selection.
     */
    public static void setCOIAndCenter(final FireflyViewer viewer) {
        // The current selection is used as it stands when the queued task runs, not when this
        // method is called.
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSetCOIandZoomSelected(viewer);
            }
        });
    }

    /**
     * Centers the camera on the specified area represented by its bounding box.
     *
     * @param viewer The {@link FireflyViewer} whose camera should be aligned to the area.
     * @param minX   Minimum x of the area.
     * @param minY   Minimum y of the area.
     * @param minZ   Minimum z of the area.
     * @param maxX   Maximum x of the area.
     * @param maxY   Maximum y of the area.
     * @param maxZ   Maximum z of the area.
     * @return True if alignment was successful, False otherwise.
     */
    public static boolean centerToArea(FireflyViewer viewer, float minX, float minY, float minZ,
                                       float maxX, float maxY, float maxZ) {
        // This runs synchronously, so the result describes this call rather than a queued request.
        return nativeCenterToArea(viewer, minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Centers the camera on the specified point.
     *
     * @param viewer The {@link FireflyViewer} whose camera should be aligned to the point.
     * @param coord  The point that the camera should center on.
     * @param width  The width passed to the native call.
     * @param height The height passed to the native call.
     * @return True if alignment was successful, False otherwise.
     */
    public static boolean centerToPoint(FireflyViewer viewer, float[] coord, float width, float height) {
        // coord, width and height reach the native call as given, and it runs synchronously.
        return nativeCenterToPoint(viewer, coord, width, height);
    }

    /**
     * Apply a published view by view index.
     *
     * @param viewer    The {@link FireflyViewer} instance to apply the view to.
     * @param viewIndex Index of the view.
     */
    public static void applyPublishedViewByIndex(final FireflyViewer viewer, final int viewIndex) {
        // No result is returned here, unlike loadPublishedView. viewIndex is fixed at the time the
        // task is queued.
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeApplyPublishedViewByIndex(viewer, viewIndex);
            }
        });
    }

    /**
     * Get the total number of saved views in the scene.
     *
     * @param viewer The {@link FireflyViewer} to query.
     * @return The total number of saved views.
     */
    public static int getPublishedViewCount(final FireflyViewer viewer) {
        // This count is read synchronously and is not queued.
        return FireflyCameraEx.nativeGetPublishedViewCount(viewer);
    }

    /**
     * Get the title of a published view.
     *
     * @param viewer        The {@link FireflyViewer} to query.
     * @param languageIndex The index used for the title query.
     * @return The requested title.
     */
    public static String getPublishedViewTitle(FireflyViewer viewer, int languageIndex) {
        // languageIndex is passed straight through as the native lookup value.
        return nativeGetPublishedViewTitle(viewer, languageIndex);
    }

    /**
     * Apply the 'Home' view.
     *
     * @param viewer The {@link FireflyViewer} instance to apply the view to.
     */
    public static void applyToHomeView(final FireflyViewer viewer) {
        // This is queued, whereas saveViewData calls nativeApplyToHomeView directly because it
        // must read the resulting view at once.
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                FireflyCameraEx.nativeApplyToHomeView(viewer);
            }
        });
    }
}
