/*
 * Focal-length event on the fragment bus; the one-argument constructor leaves focalLength at 0.0,
 * which is how FocalLengthReset is posted.
 */
package com.evrinex.lmv.ui.fragments;

import java.io.Serializable;

public class LmvFragment$LmvFocalEvent implements Serializable {
    public final LmvFragment$LmvFocalEvent$ACTION action;
    public double focalLength;

    public LmvFragment$LmvFocalEvent(LmvFragment$LmvFocalEvent$ACTION action){
        this.action = action;
    }

    public LmvFragment$LmvFocalEvent(LmvFragment$LmvFocalEvent$ACTION action, double focalLength) {
        this.action = action;
        this.focalLength = focalLength;
    }
}
