/*
 * Receives events from the viewer's JavaScript through methods marked @JavascriptInterface and
 * hands each one to the matching controller, tool or functionality supplied in the constructor.
 * Each callback with a body wraps its work in a Runnable and passes it to runOnUi, which posts it
 * on a Handler bound to the context's main looper. The Runnable then reaches its collaborator
 * through one of the static accessors at the bottom. Arguments are forwarded as received, except
 * the markup history flags, which are turned from strings into booleans. A few callbacks have
 * empty bodies and post nothing.
 */
package com.evrinex.lmv.bridge.model;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.evrinex.lmv.bridge.control.ErrorHandler;
import com.evrinex.lmv.bridge.control.InteractionsController;
import com.evrinex.lmv.bridge.control.ProgressController;
import com.evrinex.lmv.bridge.control.PropertiesController;
import com.evrinex.lmv.bridge.control.SheetsController;
import com.evrinex.lmv.bridge.functionalities.ScreenShotFunctionality;
import com.evrinex.lmv.bridge.functionalities.SelectionFunctionality;
import com.evrinex.lmv.bridge.tools.AnimationTool;
import com.evrinex.lmv.bridge.tools.MarkupPinTool;
import com.evrinex.lmv.bridge.tools.MarkupTool;

/**
 * This class contains all the JavaScript method names invoked from LMV JS
 * through the Java bridge added to the webview. These methods are called on a
 * background thread, so each one posts its work to the UI thread. See
 * https://developer.android.com/guide/webapps/webview.html#BindingJavaScript
 */
public class LmvJsCallbacks {

    private static final String TAG = LmvJsCallbacks.class.getSimpleName();

    // controllers and tools
    private final Context                  mContext;
    private final ProgressController       mProgressController;
    private final SheetsController         mSheetsController;
    private final PropertiesController     mPropertiesController;
        // interactions
    private final InteractionsController   mInteractionsController;
    private final AnimationTool            mAnimationTool;
    private final SelectionFunctionality   mSelectionFunctionality;
    private final ScreenShotFunctionality  mScreenShotFunctionality;
    private final ErrorHandler             mErrorHandler;
    private final MarkupTool               mMarkupTool;
    private final MarkupPinTool            mMarkupPinTool;
    /**
     * Not final and not set in the constructor: runOnUi creates it on first use, so no Handler
     * exists until the first callback arrives.
     */
    private Handler                        mHandler;

    /**
     * Only stores the given references and does no null checks, so a null collaborator shows up
     * later as a NullPointerException inside a posted runnable on the main thread.
     */
    public LmvJsCallbacks(Context context, ProgressController progressController,
            SheetsController SheetsController, PropertiesController propertiesController,
            InteractionsController interactionsController, AnimationTool animationTool,
            SelectionFunctionality selectionFunctionality,
            ScreenShotFunctionality screenShotFunctionality, ErrorHandler errorHandler,
            MarkupTool markupTool, MarkupPinTool markupPinTool) {
        mContext = context;
        mProgressController = progressController;
        mSheetsController = SheetsController;
        mPropertiesController = propertiesController;
        mInteractionsController = interactionsController;
        mAnimationTool = animationTool;
        mSelectionFunctionality = selectionFunctionality;
        mScreenShotFunctionality = screenShotFunctionality;
        mErrorHandler = errorHandler;
        mMarkupTool = markupTool;
        mMarkupPinTool = markupPinTool;
    }

    /**
     * Lazily creates a Handler on mContext's main looper and posts the runnable to its queue, so
     * the JS-facing method returns at once and the work runs later on the main thread. Runnables
     * posted through this one handler run in posting order: for example, geometryLoaded followed
     * by objectTreeCreated reach the ProgressController in that order.
     */
    private void runOnUi(Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler(mContext.getMainLooper());
        }
        mHandler.post(runnable);
    }

    // java script interfaces
    // progress and loading
    @JavascriptInterface
    public void setLoadingProgress(final int state, final int percentage) {
        // The parameters are final so the anonymous Runnable can capture them. The values are
        // forwarded unchanged, with no range check on state or percentage.
        runOnUi(new Runnable() {

            @Override
            public void run() {
                getProgressController(LmvJsCallbacks.this).setLoadingProgressLevel(state, percentage);
            }
        });
    }

    @JavascriptInterface
    public void geometryLoaded() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                getProgressController(LmvJsCallbacks.this).geometryLoaded();
            }
        });
    }

    /**
     * Empty body: the call from JS is accepted, but nothing is posted or forwarded.
     */
    @JavascriptInterface
    public void hideLoadingView() {

    }

    /**
     * Like hideLoadingView, a no-op that posts nothing.
     */
    @JavascriptInterface
    public void loadSheetFailed() {
    }

    @JavascriptInterface
    public void objectTreeCreated() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                getProgressController(LmvJsCallbacks.this).objectTreeCreated();
            }
        });
    }

    /**
     * Also a no-op; no collaborator is told about the memory condition.
     */
    @JavascriptInterface
    public void onDeviceMemoryInsufficient() {
    }

    /**
     * x and y are passed on as given, with no conversion between coordinate systems in this class.
     */
    @JavascriptInterface
    public void onDoubleTap(final int x, final int y) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                getInteractionsController(LmvJsCallbacks.this).onDoubleTap(x, y);
            }
        });
    }

    /**
     * The error text reaches the ErrorHandler unchanged, and it is handled on the main thread.
     */
    @JavascriptInterface
    public void onError(final String string) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getErrorHandler(LmvJsCallbacks.this).onError(string);
            }
        });
    }

    @JavascriptInterface
    public void onLoadedMarkup(final String evt) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getMarkupTool(LmvJsCallbacks.this).onLoadedMarkup(evt);
            }
        });
    }

    @JavascriptInterface
    public void onLongTap(final int x, final int y) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getInteractionsController(LmvJsCallbacks.this).onLongTap(x, y);
            }
        });
    }

    @JavascriptInterface
    public void onMarkupCreated(final String markupObject) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getMarkupTool(LmvJsCallbacks.this).onMarkupCreated(markupObject);
            }
        });
    }

    /**
     * JS sends undo and redo availability as strings rather than booleans, so they are converted
     * inside the runnable.
     */
    @JavascriptInterface
    public void onMarkupHistoryChanged(final String enableUndo, final String enableRedo) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The comparison ignores case through toLowerCase: "True" or "TRUE" gives true,
                // while "1", "yes" or an empty string give false. A null argument throws a
                // NullPointerException here, inside the runnable on the main thread.
                boolean canUndo = enableUndo.toLowerCase().equals("true");
                boolean canRedo = enableRedo.toLowerCase().equals("true");
                getMarkupTool(LmvJsCallbacks.this).onMarkupHistoryChanged(canUndo, canRedo);
            }
        });
    }

    @JavascriptInterface
    public void onMarkupPinSelectionChanged(final int id) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getMarkupPinTool(LmvJsCallbacks.this).onMarkupPinSelectionChanged(id);
            }
        });
    }

    /**
     * A retrieval that failed or returned nothing ends with RetriveStatus.FAILED.
     * onPropertyRetrievedSuccess is the counterpart that ends with SUCCESS.
     */
    @JavascriptInterface
    public void onPropertyRetrievedFailOrEmptyProperties() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getPropertiesController(LmvJsCallbacks.this)
                        .populateFinished(PropertiesController.RetriveStatus.FAILED);
            }
        });
    }

    @JavascriptInterface
    public void onPropertyRetrievedSuccess() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                getPropertiesController(LmvJsCallbacks.this)
                        .populateFinished(PropertiesController.RetriveStatus.SUCCESS);
            }
        });
    }

    @JavascriptInterface
    public void onScreenShotTaken(final String url) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getScreenShotFunctionality(LmvJsCallbacks.this).onScreenShotTaken(url);
            }
        });
    }

    /**
     * The array reference from the bridge is passed on as is. This class neither copies nor
     * inspects it, so an empty array reaches onSelectionChanged unchanged.
     */
    @JavascriptInterface
    public void onSelectionChanged(final long[] selection) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                getSelectionFunctionality(LmvJsCallbacks.this).onSelectionChanged(selection);
            }
        });
    }

    @JavascriptInterface
    public void onSingleTap(final int x, final int y) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getInteractionsController(LmvJsCallbacks.this).onSingleTap(x, y);
            }
        });
    }

    @JavascriptInterface
    public void onSnapShotTaken(final String url) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getScreenShotFunctionality(LmvJsCallbacks.this).onSnapShotTaken(url);
            }
        });
    }

    /**
     * All six values, including the two float arrays pos and screenPos, are forwarded to the
     * InteractionsController in the same order.
     */
    @JavascriptInterface
    public void onTriggerContextMenu(final long entityId, final long containerId,
            final long dbid, final float[] pos, final float[] screenPos, final String event) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                getInteractionsController(LmvJsCallbacks.this).onTriggerContextMenu(entityId,
                        containerId, dbid, pos, screenPos, event);
            }
        });
    }

    /**
     * propertiesId and properties are passed to put in that order, with no parsing here.
     */
    @JavascriptInterface
    public void putProperties(final String propertiesId, final String properties) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getPropertiesController(LmvJsCallbacks.this).put(propertiesId, properties);
            }
        });
    }

    /**
     * The title comes first here and in addSheet, unlike the Sheet constructor, which takes guid
     * first, so argument order matters when either side changes.
     */
    @JavascriptInterface
    public void putSheets(final String getTitle, final String getGuid) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getSheetsController(LmvJsCallbacks.this).addSheet(getTitle, getGuid);
            }
        });
    }

    /**
     * Lets JS tell the AnimationTool, and through it every registered listener, that the animation
     * status was reset.
     */
    @JavascriptInterface
    public void resetAnimationStatus() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getAnimationTool(LmvJsCallbacks.this).resetAnimationStatus();
            }
        });
    }

    /**
     * No-op: the paused state held by AnimationTool is not changed by this call.
     */
    @JavascriptInterface
    public void setToPaused() {
    }

    /**
     * The time goes to AnimationTool, which stores it as the point playAnimation later resumes
     * from and notifies its observers.
     */
    @JavascriptInterface
    public void updateAnimationTime(final double currentTime) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getAnimationTool(LmvJsCallbacks.this).updateAnimationTime(currentTime);
            }
        });
    }

    /**
     * Marks the AnimationTool ready. From then on its JsCmd calls are sent, and it requests the
     * duration right away.
     */
    @JavascriptInterface
    public void animationReady() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getAnimationTool(LmvJsCallbacks.this).animationReady();
            }
        });
    }

    // static accessors for the controllers and tools of a callbacks instance
    public static ProgressController getProgressController(LmvJsCallbacks callbacks) {
        // These static accessors read the fields of the instance passed in. The runnables call
        // them with LmvJsCallbacks.this, so each callback reaches the collaborator given to this
        // object's constructor.
        return callbacks.mProgressController;
    }

    public static SheetsController getSheetsController(LmvJsCallbacks callbacks) {
        return callbacks.mSheetsController;
    }

    public static ErrorHandler getErrorHandler(LmvJsCallbacks callbacks) {
        return callbacks.mErrorHandler;
    }

    public static PropertiesController getPropertiesController(LmvJsCallbacks callbacks) {
        return callbacks.mPropertiesController;
    }

    public static AnimationTool getAnimationTool(LmvJsCallbacks callbacks) {
        return callbacks.mAnimationTool;
    }

    public static InteractionsController getInteractionsController(LmvJsCallbacks callbacks) {
        return callbacks.mInteractionsController;
    }

    public static SelectionFunctionality getSelectionFunctionality(LmvJsCallbacks callbacks) {
        return callbacks.mSelectionFunctionality;
    }

    public static ScreenShotFunctionality getScreenShotFunctionality(LmvJsCallbacks callbacks) {
        return callbacks.mScreenShotFunctionality;
    }

    public static MarkupTool getMarkupTool(LmvJsCallbacks callbacks) {
        return callbacks.mMarkupTool;
    }

    public static MarkupPinTool getMarkupPinTool(LmvJsCallbacks callbacks) {
        return callbacks.mMarkupPinTool;
    }

}
