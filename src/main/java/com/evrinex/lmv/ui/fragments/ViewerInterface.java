package com.evrinex.lmv.ui.fragments;

import android.opengl.GLSurfaceView;

import com.evrinex.lmv.bridge.model.Sheet;

import java.util.ArrayList;

/**
 * What the viewer activity asks of a viewer fragment, whichever renderer it holds.
 */
public interface ViewerInterface {

    void getHasTopologyCallback(String result);

    boolean hasTopology();

    void openViewCubeUI(int currentOption, int currentFace);

    String getOfflineFilePath();

    long[] getSelectedNodes();

    GLSurfaceView getViewer();

    boolean isMeasureAvailable();

    boolean isNetworkAvailable();

    void onSheetsReady(ArrayList<Sheet> sheetList);

    void loadDesignData(String url, String guid, Runnable afterFetchingPartsList, long startTime);

    void onSingleTap(int x, int y);

    void onDoubleTap(int x, int y);

    void onLongTap(int x, int y);

    void onScreenshotClicked();
}
