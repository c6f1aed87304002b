/*
 * Turns show and hide requests for objects or layers into the matching JsCmd calls, with no state
 * or callbacks of its own.
 */
package com.evrinex.lmv.bridge.functionalities;

import com.evrinex.lmv.bridge.model.JsCmd;

public class VisibilityFunctionality {

    public void hideObjects(long[] ids){
        JsCmd.hide(ids);
    }

    public void showObjects(long[] ids){
        JsCmd.show(ids);
    }

    public void setObjectsVisibility(long[] ids, Boolean visible){
        // visible is a boxed Boolean, so passing null throws NullPointerException on unboxing
        // before JsCmd is called.
        if (visible) {
            JsCmd.show(ids);
        } else {
            JsCmd.hide(ids);
        }
    }

    public void setLayerVisibility(long[] ids, boolean visible){
        if (visible) {
            JsCmd.showLayer(ids);
        } else {
            JsCmd.hideLayer(ids);
        }
    }

    public void showAllObjects(){
        JsCmd.showAllObjects();
    }

    public void showAllLayers(){
        JsCmd.showAllLayers();
    }
}
