/*
 * View cube event on the fragment bus. The one-argument form leaves touchLocation and viewOption
 * null; cube taps fill touchLocation, and LmvFragment.setViewOption fills viewOption for
 * SetViewOption.
 */
package com.evrinex.lmv.ui.fragments;

import java.io.Serializable;

public class LmvFragment$ViewCubeEvent implements Serializable{
    public final LmvFragment$ViewCubeEvent$ACTION action;
    public final Float[] touchLocation;
    public final Integer viewOption;

    public LmvFragment$ViewCubeEvent(LmvFragment$ViewCubeEvent$ACTION action){
        this(action, null, null);
    }

    public LmvFragment$ViewCubeEvent(LmvFragment$ViewCubeEvent$ACTION action, Float[] touchLocation, Integer viewOption){
        this.action = action;
        this.touchLocation = touchLocation;
        this.viewOption = viewOption;
    }
}
