/*
 * Pin event sent from the viewer side: pin selections from the interaction callback, and the reply
 * to GetSelectedPin, with pinId holding the selected pin.
 */
package com.evrinex.lmv.ui.fragments;

import java.io.Serializable;

public class LmvFragment$PinEvent$FromViewer extends LmvFragment$PinEvent<LmvFragment$PinEvent$FromViewer$ACTION> implements Serializable {
    public LmvFragment$PinEvent$FromViewer(LmvFragment$PinEvent$FromViewer$ACTION action){
        super(action);
    }

    public LmvFragment$PinEvent$FromViewer(LmvFragment$PinEvent$FromViewer$ACTION action, int pinId) {
        super(action, pinId);
    }

    public String cameraJson;
}
