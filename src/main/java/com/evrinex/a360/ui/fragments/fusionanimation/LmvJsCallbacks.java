/*
 * Exposes methods to the viewer's JavaScript through @JavascriptInterface. Only setLoadingProgress
 * acts: it moves the reported percentage onto the main thread and passes it to the
 * ProgressController, and the other callbacks accept their calls without doing anything.
 */
package com.evrinex.a360.ui.fragments.fusionanimation;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

public class LmvJsCallbacks {

    private static final String TAG = "LmvJsCallbacks";

    private final Context mContext;
    private final ProgressController mProgressController;
    private Handler mHandler;

    public LmvJsCallbacks(final Context context, final ProgressController progressController) {
        mContext = context;
        mProgressController = progressController;
    }

    /**
     * WebView calls JavaScript interface methods off the main thread, so the work is posted to the
     * context's main looper; the Handler is created on first use and reused afterwards.
     */
    private void runOnUi(final Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler(this.mContext.getMainLooper());
        }

        mHandler.post(runnable);
    }

    @JavascriptInterface
    public void setLoadingProgress(final int percentage) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, so the controller may touch its view here.
                mProgressController.setLoadingProgressLevel(percentage);
            }
        });
    }

    @JavascriptInterface
    public void updateAnimationTime(double v) {
    }

    @JavascriptInterface
    public void hideLoadingView() {
    }

    @JavascriptInterface
    public void putSheets(String sheets, String currentName) {
    }

    @JavascriptInterface
    public void onPropertyRetrievedSuccess() {
    }

    @JavascriptInterface
    public void onSingleTap(int i, int i1) {
    }

    @JavascriptInterface
    public void onLongTap(int i, int i1) {
    }

    @JavascriptInterface
    public void onDoubleTap(int i, int i1) {

    }

    @JavascriptInterface
    public void geometryLoaded() {

    }

    @JavascriptInterface
    public void onPropertyRetrievedFailOrEmptyProperties() {

    }

    @JavascriptInterface
    public void resetAnimationStatus() {
    }

    @JavascriptInterface
    public void animationReady() {

    }

    @JavascriptInterface
    public void putProperties(String dbId, String propertiesJS) {

    }

    @JavascriptInterface
    public void objectTreeCreated() {

    }
}
