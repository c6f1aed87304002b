/*
 * Forwards markup pin requests (add, remove, select, hide, and query the selected pin) straight to
 * native code on the calling thread. The constructor ignores its arguments, so pin state lives
 * only on the native side, keyed by markupId.
 */
package com.evrinex.nwviewer;

import android.content.Context;

public class NwMarkupPinsTool
{
    public NwMarkupPinsTool(Context ctx, NwView glView) {}

    public void AddMarkupPin(int markupId, long[] chainIndices, int buffIndex) {
        nativeAddMarkupPin(markupId, chainIndices, buffIndex);
    }
    
    /**
     * This overload is chosen when a bbox is given and routes to the with-offset native call; the
     * three-argument overload sends no bbox.
     */
    public void AddMarkupPin(int markupId, long[] chainIndices, int buffIndex, float[] bbox) {
        nativeAddMarkupPinWithOffset(markupId, chainIndices, buffIndex, bbox);
    }

    /**
     * The pin is placed at the given point array rather than at node chain indices.
     */
    public void AddMarkupPinAtPoint(int markupId, float[] pt) {
        nativeAddMarkupPinAtPoint(markupId, pt);
    }

    /**
     * The pin is placed at the current selection, with no position passed from Java.
     */
    public void AddMarkupPinAtSelection(int markupId) {
        nativeAddMarkupPinAtSelection(markupId);
    }

    public void RemoveMarkupPinById(int markupId) {
        nativeRemoveMarkupPinById(markupId);
    }

    public void SelectMarkupPinById(int markupId) {
        nativeSelectMarkupPinById(markupId);
    }

    public void ClearMarkupPinSelection() {
        nativeClearMarkupPinSelection();
    }

    public void RemoveAllPins() {
        nativeRemoveAllPins();
    }

    public void HidePin(int markupId, boolean hidden) {
        nativeHidePin(markupId, hidden);
    }

    public void HideAllPins(boolean hidden) {
        nativeHideAllPins(hidden);
    }

    /**
     * Returns the native side's id for the selected pin, unchanged.
     */
    public int GetSelectedPinId() {
        return nativeGetSelectedPinId();
    }

    // Native methods
    protected native void nativeAddMarkupPin(int markupId, long[] chainIndices, int buffIndex);
    
    protected native void nativeAddMarkupPinWithOffset(int markupId, long[] chainIndices, int buffIndex, float[] bbox); 

    protected native void nativeAddMarkupPinAtPoint(int markupId, float[] pt);

    protected native void nativeAddMarkupPinAtSelection(int markupId);

    protected native void nativeRemoveMarkupPinById(int markupId);

    protected native void nativeSelectMarkupPinById(int markupId);

    protected native void nativeClearMarkupPinSelection();

    protected native void nativeHideAllPins(boolean hide);

    protected native void nativeHidePin(int markupId, boolean hide);

    protected native int nativeGetSelectedPinId();

    protected native void nativeRemoveAllPins();
}
