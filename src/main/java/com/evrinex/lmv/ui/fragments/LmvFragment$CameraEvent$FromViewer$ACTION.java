/*
 * The only action a viewer-sent camera event carries: a reply with the current camera.
 */
package com.evrinex.lmv.ui.fragments;

public enum LmvFragment$CameraEvent$FromViewer$ACTION {
    SendCurrentCamera
}
