/*
 * Walk mode state reported by walkStatusChanged and posted on the fragment bus.
 */
package com.evrinex.lmv.ui.fragments;

import java.io.Serializable;

public class LmvFragment$WalkStatusEvent implements Serializable {

    public boolean walking;
    public boolean isEmbedded;

    public LmvFragment$WalkStatusEvent(boolean walking, boolean isEmbedded) {
        this.walking = walking;
        this.isEmbedded = isEmbedded;
    }
}
