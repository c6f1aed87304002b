package com.evrinex.lmv.bridge.functionalities;

import com.evrinex.lmv.bridge.control.Observer;
import com.evrinex.lmv.bridge.model.JsCmd;

/**
 * Asks the viewer page for a screenshot or a snapshot; the base64 image comes back through the
 * JS callbacks and goes to every listener.
 */
public class ScreenShotFunctionality extends Observer<ScreenShotFunctionality.ScreenShotListener> {

    public interface ScreenShotListener {
        void onScreenShotTaken(String base64Screenshot);

        void onSnapShotTaken(String base64Snapshot);
    }

    public void getScreenShot(int width, int height) {
        JsCmd.getScreenShot(width, height);
    }

    public void getSnapShot() {
        JsCmd.getSnapShot();
    }

    public void onScreenShotTaken(String base64Screenshot) {
        for (ScreenShotListener l : getObservers()) {
            l.onScreenShotTaken(base64Screenshot);
        }
    }

    public void onSnapShotTaken(String base64Snapshot) {
        for (ScreenShotListener l : getObservers()) {
            l.onSnapShotTaken(base64Snapshot);
        }
    }
}
