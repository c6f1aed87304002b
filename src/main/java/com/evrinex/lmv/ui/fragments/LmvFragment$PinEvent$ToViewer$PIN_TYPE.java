/*
 * Kind of pin to add, derived by getPinType from which arrays hold data.
 */
package com.evrinex.lmv.ui.fragments;

public enum LmvFragment$PinEvent$ToViewer$PIN_TYPE {
    POINT_ONLY,
    PART_ONLY,
    PART_W_POINT,
    SVG
}
