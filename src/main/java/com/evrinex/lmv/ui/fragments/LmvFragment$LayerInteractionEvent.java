/*
 * Reports a tapped layer; onObjectSelected posts it only when the viewer gives a layer id of zero
 * or more.
 */
package com.evrinex.lmv.ui.fragments;

import java.io.Serializable;

public class LmvFragment$LayerInteractionEvent implements Serializable {
    public final LmvFragment$LayerInteractionEvent$ACTION action;
    public final long layerId;

    public LmvFragment$LayerInteractionEvent(LmvFragment$LayerInteractionEvent$ACTION action, long layerId){
        this.action = action;
        this.layerId = layerId;
    }
}
