/*
 * Static wrappers that each make a single JsCmd call for the viewer's view cube, so callers need
 * no instance.
 */
package com.evrinex.lmv.bridge.tools;

import com.evrinex.lmv.bridge.model.JsCmd;

/**
 * Thin forwarder to JsCmd for the view cube of the viewer page.
 */
public class ViewCubeTool {

    /**
     * The view text is passed on unchanged; this class does not check it.
     */
    public static void setViewCubeView(String view) {
        JsCmd.setViewCubeView(view);
    }

    public static void showViewCube() {
        JsCmd.showViewCube();
    }

    public static void hideViewCube() {
        JsCmd.hideViewCube();
    }

    public static void hideHomeButton() {
        JsCmd.hideViewCubeHomeButton();
    }

    public static void hideMenuButton() {
        JsCmd.hideViewCubeMenuButton();
    }

    public static void addViewCubeMarginRight(int margin) {
        JsCmd.addViewCubeMarginRight(margin);
    }

    public static void addViewCubeMarginTop(int margin) {
        JsCmd.addViewCubeMarginTop(margin);
    }
}
