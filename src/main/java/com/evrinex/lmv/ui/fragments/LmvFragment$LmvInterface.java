/*
 * Callbacks the host receives from the fragment and its status and interaction callback objects:
 * parts and layers fetch results with their start time, the load outcome, viewer errors, progress,
 * first render, interactions and screenshots. The interface is set through setLmvInterface after
 * construction, so it can be null; the status and fetch callers skip it in that case.
 */
package com.evrinex.lmv.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.evrinex.nwviewer.NwViewerError;

/**
 * Allows the Fragment to communicate with a parent Activity
 */
public interface LmvFragment$LmvInterface {
    void onFetchingPartsFailed(int errorCode, String message);

    void onFetchingPartsSuccess(long startTime, Bundle pServiceResults);

    void onFetchingLayersFailed(int errorCode, String message);

    /**
     * isLocal comes from the response's INTENT_RESPONSE_IS_JSON_LOCALLY flag.
     */
    void onFetchingLayersSuccess(long startTime, int layersCount, boolean isLocal);

    void onModelLoadCanceled();

    void onModelLoadSuccess();

    void onModelLoadFailed();

    void onViewerException(NwViewerError viewerError);

    void onLoadError(NwViewerError loadError);

    /**
     * Receives a percentage as an int, not the viewer's raw fraction.
     */
    void setLoadingProgress(int progress);

    void setLoadingProgressMessage(String message);

    void onBeginInteractions();

    void onDoubleTap();

    void onScreenShotTaken(Bitmap bitmap);

    void onFirstRenderingFinished();

    void onPartsSelected(long[] partIds);
}
