/*
 * Forwards 2D view requests (layer visibility, background colour and paper visibility) straight to
 * native code on the calling thread, with no state of its own. The constructor ignores its
 * arguments, so each call depends only on the native side.
 */
package com.evrinex.nwviewer;

import android.content.Context;

public class Nw2DTools {

    public Nw2DTools(Context ctx, NwView mGLView) {}

    public void ShowLayer(int layerCode, boolean show) {
        nativeShowLayer(layerCode, show);
    }

    public void ShowAllLayers(boolean show) {
        nativeShowAllLayers(show);
    }

    public boolean IsLayerVisible(int layerCode) {
        return nativeIsLayerVisible(layerCode);
    }

    public double[] get2DBackground() {
        return nativeGet2DBackground();
    }

    /**
     * Passes the colour array and gradient flag through unchanged and returns the native method's
     * boolean result.
     */
    public boolean set2DBackground(double[] color, boolean isGradient) {
        return nativeSet2DBackground(color, isGradient);
    }

    public boolean isPaperVisible() {
        return nativeIsPaperVisible();
    }

    // Native methods
    protected native void nativeShowLayer(int layerCode, boolean show);

    protected native void nativeShowAllLayers( boolean show);

    protected native boolean nativeIsLayerVisible(int layerCode);

    protected native double[] nativeGet2DBackground();

    protected native boolean nativeSet2DBackground(double[] color, boolean isGradient);

    protected native boolean nativeIsPaperVisible();
}

// End of File.
