package com.evrinex.lmv.bridge.tools;

import android.webkit.ValueCallback;

import com.evrinex.lmv.bridge.model.JsCmd;

/**
 * Thin forwarder to JsCmd for the viewer camera; the camera comes back as JSON text.
 */
public class CameraTool {

    public void getCurrentCamera(ValueCallback<String> callback) {
        JsCmd.getCurrentCamera(callback);
    }

    public void setCurrentCamera(String cameraJson, boolean animate, ValueCallback<String> callback) {
        JsCmd.setCurrentCamera(cameraJson, animate, callback);
    }

    public void changeToPerspective() {
        JsCmd.changeToPerspective();
    }
}
