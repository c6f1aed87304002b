/*
 * Fields shared by pin requests and replies. pinId starts at -1 and the id arrays start empty, so
 * the length checks in performPinEvent pass over any array a sender leaves unset; pointsArray
 * starts null, and getPinType treats null as empty.
 */
package com.evrinex.lmv.ui.fragments;

public abstract class LmvFragment$PinEvent<T> {
    public T action;
    public int pinId = -1;
    public long[] partIds = new long[0];
    public float[] pointsArray;
    public long hiddenPartsIds[] = new long[0];
    public long isolatePartsIds[] = new long[0];

    public LmvFragment$PinEvent(){}

    public LmvFragment$PinEvent(T action){
        this.action = action;
    }

    public LmvFragment$PinEvent(T action, int pinId) {
        this.action = action;
        this.pinId = pinId;
    }

    public LmvFragment$PinEvent(T action, int pinId, long[] partIds, long[] hiddenPartsIds, long[] isolatePartsIds) {
        this.action = action;
        this.pinId = pinId;
        this.partIds = partIds;
        this.hiddenPartsIds = hiddenPartsIds;
        this.isolatePartsIds = isolatePartsIds;
    }
}
