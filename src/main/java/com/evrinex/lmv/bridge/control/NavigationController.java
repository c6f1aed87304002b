/*
 * Keeps the last camera state handed in as a JSON string, and forwards home-view requests to the
 * JS command layer.
 */
package com.evrinex.lmv.bridge.control;

import com.evrinex.lmv.bridge.model.JsCmd;

public class NavigationController {

    private String cameraJson;

    public void setCurrentCamera(String json) {
        cameraJson = json;
    }

    public String getCurrentCamera() {
        return cameraJson;
    }

    public void applyHomeView() {
        JsCmd.applyHomeView();
    }
}
