/*
 * Starts and ends isolation of nodes through native code, either for caller-supplied ids or for
 * the nodes currently selected in the view's select tool.
 */
package com.evrinex.nwviewer;

import android.content.Context;

public class NwIsolateTool
{

    protected NwView mGLView;

    public NwIsolateTool(Context ctx, NwView glView) {
        mGLView = glView;
    }

    public void BeginIsolate(int nCount, long[] chainIndices) {
        nativeBeginIsolate(nCount, chainIndices);
    }

    public void BeginIsolateSelected() {
        // The count passed to native code is the length of the selected-id array, so it always
        // matches the ids sent.
        long[] selectedIds =  mGLView.getSelectTool().getSelectedNodes();
        nativeBeginIsolate(selectedIds.length, selectedIds);
    }

    public void EndIsolate() {
        nativeEndIsolate();
    }

    // Native methods
    protected native void nativeBeginIsolate(int nCount, long[] chainIndices);

    protected native void nativeEndIsolate();
}
