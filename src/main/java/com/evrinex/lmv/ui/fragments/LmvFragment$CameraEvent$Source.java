/*
 * Tells what a camera request concerns; only Object makes the reply copy the part id arrays.
 */
package com.evrinex.lmv.ui.fragments;

public enum LmvFragment$CameraEvent$Source {
    Object,
    Point
}
