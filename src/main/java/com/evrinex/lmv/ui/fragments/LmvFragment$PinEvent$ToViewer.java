/*
 * Pin request sent to the fragment; for AddMarkupPin, getPinType decides which pins-tool call
 * places the pin.
 */
package com.evrinex.lmv.ui.fragments;

public class LmvFragment$PinEvent$ToViewer extends LmvFragment$PinEvent<LmvFragment$PinEvent$ToViewer$ACTION> {
    public LmvFragment$PinEvent$ToViewer(){
    }

    public LmvFragment$PinEvent$ToViewer(LmvFragment$PinEvent$ToViewer$ACTION action){
        super(action);
    }

    public LmvFragment$PinEvent$ToViewer$PIN_TYPE getPinType() {
        // The type follows which arrays are non-empty: parts {5} with points {1,2,3} give
        // PART_W_POINT, parts alone give PART_ONLY, points alone give POINT_ONLY, and neither
        // gives SVG.
        LmvFragment$PinEvent$ToViewer$PIN_TYPE type = LmvFragment$PinEvent$ToViewer$PIN_TYPE.SVG;
        if (partIds != null && partIds.length > 0) {
            if (pointsArray != null && pointsArray.length > 0) {
                type = LmvFragment$PinEvent$ToViewer$PIN_TYPE.PART_W_POINT;
            } else {
                type = LmvFragment$PinEvent$ToViewer$PIN_TYPE.PART_ONLY;
            }
        } else {
            if (pointsArray != null && pointsArray.length > 0) {
                type = LmvFragment$PinEvent$ToViewer$PIN_TYPE.POINT_ONLY;
            } else {
                type = LmvFragment$PinEvent$ToViewer$PIN_TYPE.SVG;
            }
        }
        return type;
    }
}
