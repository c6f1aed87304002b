/*
 * Requests that the fragment's camera handler accepts: reply with the current camera, or apply a
 * given one.
 */
package com.evrinex.lmv.ui.fragments;

public enum LmvFragment$CameraEvent$ToViewer$ACTION {
    RequestCurrentCamera,
    ChangeCurrentCamera
}
