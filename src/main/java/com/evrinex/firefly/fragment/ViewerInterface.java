package com.evrinex.firefly.fragment;

import android.opengl.GLSurfaceView;

public interface ViewerInterface {
    /**
     * FireflyFragment returns its FireflyViewer here. It is null before the first load and after
     * the view is destroyed.
     */
    GLSurfaceView getViewer();

    /**
     * Set the view's controller - to which to route callbacks.
     * @param controller The controller receiving the view's events.
     */
    void initialize(FireflyViewComponent controller);

    /**
     * Load the given design data into the view.
     *
     * @param path          String path to the requested data.
     * @param dataType      String type of data comprising the design.
     * @param setBackground Runnable to set the background.
     * @param delayToLoad   Time in milliseconds to delay loading the design data.
     */
    void loadDesignData(String path, String dataType, Runnable setBackground, long delayToLoad);
}
