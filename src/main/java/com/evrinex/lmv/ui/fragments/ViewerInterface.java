package com.evrinex.lmv.ui.fragments;

import android.opengl.GLSurfaceView;

/**
 * What a viewer fragment offers the viewer activity, whichever renderer it holds.
 */
public interface ViewerInterface {

    GLSurfaceView getViewer();

    long[] getSelectedNodes();

    void loadDesignData(String url, String guid, Runnable afterFetchingPartsList, long startTime);

    void onScreenshotClicked();

    /**
     * A viewer that cannot tell whether its model has topology reports none.
     */
    default boolean hasTopology() {
        return false;
    }

    default boolean isMeasureAvailable() {
        return false;
    }
}
