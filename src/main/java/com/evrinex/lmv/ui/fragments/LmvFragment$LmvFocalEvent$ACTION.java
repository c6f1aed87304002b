/*
 * Focal events: the viewer reports a change, or a restore is requested.
 */
package com.evrinex.lmv.ui.fragments;

public enum LmvFragment$LmvFocalEvent$ACTION {
    FocalLengthChanged,
    FocalLengthReset
}
