package com.evrinex.lmv.ui.fragments;

/**
 * PinOnPartSelected is sent with a pin index of 0 or more.
 */
public enum LmvFragment$PinEvent$FromViewer$ACTION {
    // Could be point or a part
    PinOnPartSelected,
    PinOnPointSelected,

    // Response carrying the selected markup pin id
    GetSelectedPinResponse,

    PointSelected,
    ObjectSelected,

}
