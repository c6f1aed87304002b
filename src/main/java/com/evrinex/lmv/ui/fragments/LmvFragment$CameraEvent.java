/*
 * Payload shared by camera requests and replies; doAnimation starts true, and the id arrays and
 * mSource start null.
 */
package com.evrinex.lmv.ui.fragments;

public abstract class LmvFragment$CameraEvent<T> {
    public T action;

    public String cameraJson;
    public boolean doAnimation = true;
    public long[] partIds;
    public long[] hiddenPartsIds;
    public long[] isolatePartsIds;
    public LmvFragment$CameraEvent$Source mSource;
}
