/*
 * Camera event sent to LmvFragment; a non-null markupSvgFileUrl is passed to SetCurrentCamera and
 * turns animation off.
 */
package com.evrinex.lmv.ui.fragments;

public class LmvFragment$CameraEvent$ToViewer extends LmvFragment$CameraEvent<LmvFragment$CameraEvent$ToViewer$ACTION> {
    public String markupSvgFileUrl;

    public LmvFragment$CameraEvent$ToViewer(LmvFragment$CameraEvent$ToViewer$ACTION action) {
        this.action = action;
    }
}
