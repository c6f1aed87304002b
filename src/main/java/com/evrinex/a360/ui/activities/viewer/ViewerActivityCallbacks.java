/*
 * Declares four viewer-screen actions: toolbar refresh, immersive mode, panel dismissal, loading
 * display.
 */
package com.evrinex.a360.ui.activities.viewer;

public interface ViewerActivityCallbacks {

    void updateToolbar();

    void setImmersiveMode(boolean isImmersive);

    void dismissPanels();

    void showLoading();
}
