/*
 * View cube requests and taps routed through the fragment bus.
 */
package com.evrinex.lmv.ui.fragments;

public enum LmvFragment$ViewCubeEvent$ACTION {
    ShowViewCube,
    HideViewCube,
    SelectViewOption,
    SetViewOption
}
