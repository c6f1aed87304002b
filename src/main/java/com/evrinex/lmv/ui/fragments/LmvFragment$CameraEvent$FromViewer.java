/*
 * Camera event that LmvFragment.performCameraEvent posts in reply to RequestCurrentCamera, with
 * the camera JSON filled in.
 */
package com.evrinex.lmv.ui.fragments;

public class LmvFragment$CameraEvent$FromViewer extends LmvFragment$CameraEvent<LmvFragment$CameraEvent$FromViewer$ACTION> {
    public LmvFragment$CameraEvent$FromViewer(LmvFragment$CameraEvent$FromViewer$ACTION action) {
        this.action = action;
    }
}
