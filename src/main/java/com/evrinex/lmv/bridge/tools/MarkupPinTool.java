package com.evrinex.lmv.bridge.tools;

import com.evrinex.lmv.bridge.control.Observer;
import com.evrinex.lmv.bridge.model.JsCmd;

/**
 * Places, selects and hides the comment pins in the viewer page; pin selections made in the page
 * go to every listener.
 */
public class MarkupPinTool extends Observer<MarkupPinTool.MarkupPinListener> {

    public interface MarkupPinListener {
        void onMarkupPinSelectionChanged(int id);
    }

    public void addMarkupPin(int id, long[] ids, float[] position) {
        JsCmd.addMarkupPin(id, ids, position);
    }

    public void removeMarkupPinById(int id) {
        JsCmd.removeMarkupPinById(id);
    }

    public void selectMarkupPinById(int id) {
        JsCmd.selectMarkupPinById(id);
    }

    public void clearMarkupPinSelection() {
        JsCmd.clearMarkupPinSelection();
    }

    public void hideAllPins(boolean hide) {
        JsCmd.hideAllPins(hide);
    }

    public void onMarkupPinSelectionChanged(int id) {
        for (MarkupPinListener l : getObservers()) {
            l.onMarkupPinSelectionChanged(id);
        }
    }
}
