/*
 * Forwards selection requests (select, clear, zoom to selection and read selected node ids)
 * straight to native code on the calling thread; the constructor ignores its arguments.
 */
package com.evrinex.nwviewer;

import android.content.Context;

public class NwSelectTool
{
    public NwSelectTool(Context ctx, NwView glView) {}

    /**
     * idCount is passed separately from nodeIds, so the caller must keep it equal to the array
     * length.
     */
    public void selectObjects(int idCount, long[] nodeIds) {
        nativeSelectObjects(idCount, nodeIds);
    }

	public void clearSelection() {
		nativeClearSelection();
	}

	// Navigate the camera to fit the current selected objects.
	public void zoomToSelectedItems(double margin, double duration)
	{
		nativeZoomToSelectedItems(margin, duration);
	}

    /**
     * Also used by NwIsolateTool.BeginIsolateSelected to isolate the current selection.
     */
    public long[] getSelectedNodes() {
        return nativeGetSelectedNodes();
    }

    // Native methods
    protected native void nativeSelectObjects(int idCount, long[] nodeIds);

	protected native void nativeClearSelection();

    protected native void nativeZoomToSelectedItems(double margin, double duration);

    protected native long[] nativeGetSelectedNodes();
}
