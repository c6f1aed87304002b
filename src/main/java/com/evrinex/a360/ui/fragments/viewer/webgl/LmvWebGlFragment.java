/*
 * Embeds a web-based model viewer in a fragment and relays traffic between it and the rest of the
 * app in both directions. Viewer callbacks for progress, errors, selection, screenshots, markup
 * and pins arrive through the listener interfaces and are forwarded to the host through
 * LmvWebGlInterface. Requests from the app arrive as Otto bus events on the @Subscribe methods and
 * become calls on the viewer's tools. All listeners, the bus included, are registered in
 * onCreateView and unregistered in onDestroyView. Arguments are stored in a Bundle by newInstance
 * and read back after the first rendering completes, when parts and layers requests start. A
 * three-finger vertical swipe steps the camera focal length within 10 to 200, and a context-menu
 * tap that arrives before rendering finishes is held until it does.
 */
package com.evrinex.a360.ui.fragments.viewer.webgl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.evrinex.lmv.bridge.LmvWebFragment;
import com.evrinex.lmv.bridge.control.ErrorHandler;
import com.evrinex.lmv.bridge.control.InteractionsController;
import com.evrinex.lmv.bridge.control.ProgressController;
import com.evrinex.lmv.bridge.control.PropertiesController;
import com.evrinex.lmv.bridge.control.SheetsController;
import com.evrinex.lmv.bridge.functionalities.ScreenShotFunctionality;
import com.evrinex.lmv.bridge.functionalities.SelectionFunctionality;
import com.evrinex.lmv.bridge.model.ModelData;
import com.evrinex.lmv.bridge.model.Sheet;
import com.evrinex.lmv.bridge.tools.MarkupPinTool;
import com.evrinex.lmv.bridge.tools.MarkupTool;
import com.evrinex.lmv.bridge.tools.MeasureTool;
import com.evrinex.lmv.bridge.tools.ViewCubeTool;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.controller.service.PartsListService;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;
import com.evrinex.lmv.ui.fragments.ViewerInterface;
import com.evrinex.sdk.SdkAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import app.util3.AppUtils;

public class LmvWebGlFragment extends LmvWebFragment implements ViewerInterface,
        ProgressController.ProgressListener, SheetsController.SheetListener,
        PropertiesController.PropertiesListener, SelectionFunctionality.SelectionListener,
        InteractionsController.InteractionsListener, ErrorHandler.ErrorListener,
        ScreenShotFunctionality.ScreenShotListener, ModelData.ModelDataListener ,
        MarkupTool.MarkupListener ,MarkupPinTool.MarkupPinListener{

    private static final String TAG = "LmvWebGlFragment";
    /**
     * Bundle keys written by newInstance and read back by loadPartsList, loadLayersIfNeeded and
     * the isolation handlers. Renaming a key breaks lookups of values already stored under the old
     * name.
     */
    private static final String ARG_RESOURCE_URL =
            "com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_RESOURCE_URL";
    private static final String ARG_AUTH_HEADERS_LIST =
            "com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_AUTH_HEADERS_LIST";
    private static final String ARG_IS_SAMPLE_DESIGN =
            "com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_IS_SAMPLE_DESIGN";
    private static final String ARG_IS_EMBEDDED_SAMPLE_DESIGN =
            "com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_IS_EMBEDDED_SAMPLE_DESIGN";
    private static final String ARG_MAX_PARTS_TO_LOAD =
            "com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_MAX_PARTS_TO_LOAD";
    private static final String ARG_MAX_PROPERTIES_TO_LOAD =
            "com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_MAX_PROPERTIES_TO_LOAD";

    /**
     * This flag is read with different defaults. loadLayersIfNeeded and showViewCube default to
     * true, while the focus checks default to false. A Bundle without the key is therefore treated
     * as 3D for layers and the view cube, but as 2D for focusing.
     */
    private static final String ARGS_IS_3D_MODEL =
            "com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARGS_IS_3D_MODEL";

    /**
     * These are inclusive bounds checked by isFocalLengthValid. A swipe step that would leave 10
     * to 200 is dropped, not clamped. A FocalLengthReset event writes DEFAULT_FOCAL_LENGTH back.
     */
    private static final int MIN_FOCAL_LENGTH = 10;
    private static final int DEFAULT_FOCAL_LENGTH = 24;
    private static final int MAX_FOCAL_LENGTH = 200;
    /**
     * Set once RENDERING_COMPLETED arrives. Until then, onError also reports the load as failed,
     * and a tapped event is held back instead of posted.
     */
    private boolean mFirstRenderingFinished;
    /**
     * Holds at most one pending tap. A later context-menu trigger before the first render
     * overwrites it, and it is nulled after being posted.
     */
    private LmvInteractions.InteractionEvent mTappedEvent = null;

    /**
     * Cached answer to the asynchronous topology query. isTopologyRetrieved stops hasTopology()
     * from asking the viewer again once getHasTopologyCallback has run.
     */
    private boolean hasTopology = false;
    private boolean isTopologyRetrieved = false;
    /**
     * The user's pin visibility choice from ShowAllPins and HideAllPins. The *IfRequired helpers
     * only act while this is true, so showing pins again after markup never reveals pins the user
     * hid.
     */
    private boolean mArePinsShowing = true;

    /**
     * Gates performViewCubeEvent. View-cube requests that arrive before RENDERING_COMPLETED are
     * ignored, not queued.
     */
    private boolean isModelLoaded = false;

    /**
     * Receiver in the host for viewer results, set through setLmvInterface. Most forwarders skip
     * the call when no host is set, so those results are dropped. The strings returned by the two
     * save methods are posted unchanged on the bus.
     */
    public interface LmvWebGlInterface {
        void onModelLoadSuccess();

        void onModelLoadCanceled();

        void onModelLoadFailed();

        void onFirstRenderingFinished();

        void onLoadError(ErrorHandler.ErrorCodes errorCode, String description);

        void setLoadingProgressMessage(String message);

        void setLoadingProgress(int progress);

        void onReadyForOffline();

        void onDoubleTap();

        void onBeginInteractions();

        void onScreenShotTaken(Bitmap screenshot);

        void onPartsSelected(long[] ids);

        void onPropertiesReceived(LinkedHashMap<String, String> properties);

        void onFetchingPartsFailed(int errorCode, String statusMessage);

        void onFetchingPartsSuccess(long startTime, Bundle partsListBundle);

        void onFetchingLayersFailed(int errorCode, String statusMessage);

        void onFetchingLayersSuccess(long startTime, int recordCount,
                                     boolean isJsonLocally);

        String saveScreenshotToFile(Bitmap screenshot);

        String saveMarkupSvgToFile(String markupSvg);

        void onMarkupLoaded();
    }

    LmvWebGlInterface mLmvInterface;

    /**
     * Direction of a three-finger vertical swipe. OFF has no effect in handleFocalLength.
     */
    public enum SWIPE {
        OFF,
        UP,
        DOWN
    }

    //region ViewerInterface
    @Override
    public void getHasTopologyCallback(String result) {
        // Only the text null, compared ignoring case, means no topology. The result is broadcast
        // as a measure event and then marked as retrieved, which stops further queries.
        hasTopology = !result.equalsIgnoreCase("null");
        LmvViewerBus.MeasureEvent.postHasTopology(hasTopology);
        isTopologyRetrieved = true;
    }

    @Override
    public void getSelectionCallback(Long[] result) {

    }

    /**
     * The first call only starts the asynchronous query and returns the current value, false by
     * default. The real answer comes later through getHasTopologyCallback and the bus event it
     * posts. Before the fragment's page exists there is no one to ask.
     */
    @Override
    public boolean hasTopology() {
        if (!isTopologyRetrieved && getView() != null) {
            modelData.hasTopology();
        }
        return hasTopology;
    }

    @Override
    public void openViewCubeUI(int currentOption, int currentFace) {
        // Passes the cube's current option and face to bus subscribers without changing the viewer
        // itself.
        LmvViewerBus.ViewCubeEvent.postSelectViewOption(currentOption, currentFace);
    }
    //endregion

    @Override
    public String getOfflineFilePath() {
        // Returns a fixed relative folder name; no directory is created here.
        return "OfflineFiles";
    }

    @Override
    public long[] getSelectedNodes() {
        // This fragment keeps no selected-node list; callers receive null. Selection is reported
        // to the host through onSelectionChanged.
        return null;
    }

    @Override
    public GLSurfaceView getViewer() {
        // No GLSurfaceView backs this viewer, so null is returned.
        return null;
    }

    @Override
    public boolean isMeasureAvailable() {
        // Reports false no matter how measureTool is configured.
        return false;
    }

    @Override
    public boolean isNetworkAvailable() {
        // The class is written out in full because the imported AppUtils is a different class,
        // from app.util3.
        return app.analytics2.AppUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void onSheetsReady(ArrayList<Sheet> sheetList) {

    }

    /**
     * Takes no action. Parts and layers are requested from onProgressChanged once rendering
     * completes, not from here.
     */
    @Override
    public void loadDesignData(final String url, final String guid,
                               final Runnable afterFetchingPartsList, final long startTime) {

    }

    /**
     * The single, double and long tap callbacks take no action. Taps reach the app through
     * onTriggerContextMenu and the held mTappedEvent.
     */
    @Override
    public void onSingleTap(int x, int y) {

    }

    @Override
    public void onDoubleTap(int x, int y) {

    }

    @Override
    public void onLongTap(int x, int y) {

    }

    /**
     * Recognises a three-finger vertical swipe on the web view and turns it into focal length
     * steps. Putting the third finger down switches the camera to perspective and records baseline
     * positions. Each later move compares every finger with its baseline, and the baselines only
     * move once a swipe is recognised.
     */
    private View.OnTouchListener webViewTouchListener = new View.OnTouchListener() {

        private static final int THREE_FINGER_SWIPE = 3;
        // Last recorded x and y of each of the three pointers, indexed by pointer index. The
        // values only mean something after resetThreeFingerPointers has run.
        private float[] lastX = new float[THREE_FINGER_SWIPE];
        private float[] lastY = new float[THREE_FINGER_SWIPE];

        // All three fingers must move the same way. One finger moving the other way, or not
        // moving, gives neither up nor down. Screen y grows downward, so negative deltas mean an
        // upward move.
        private boolean isSwipeUp(float[] diffY) {
            return diffY[0] < 0 && diffY[1] < 0 && diffY[2] < 0;
        }

        private boolean isSwipeDown(float[] diffY) {
            return diffY[0] > 0 && diffY[1] > 0 && diffY[2] > 0;
        }

        // The event must carry at least three pointers, since getX and getY are read for indexes 0
        // to 2.
        private void resetThreeFingerPointers(MotionEvent event) {
            for (int i = 0; i < THREE_FINGER_SWIPE; i++) {
                this.lastX[i] = event.getX(i);
                this.lastY[i] = event.getY(i);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN matches whichever
            // finger was added.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    // Example: baselines y = 500, 510, 520 and current y = 490, 505, 515 give
                    // deltas -10, -5, -5, which is a swipe up. Focal length grows by one and the
                    // baselines become 490, 505, 515. Mixed signs leave the baselines alone, so
                    // the movement keeps building up.
                    if (event.getPointerCount() == THREE_FINGER_SWIPE) {
                        float[] diffX = new float[THREE_FINGER_SWIPE];
                        float[] diffY = new float[THREE_FINGER_SWIPE];
                        for (int i = 0; i < THREE_FINGER_SWIPE; i++) {
                            diffX[i] = event.getX(i) - this.lastX[i];
                            diffY[i] = event.getY(i) - this.lastY[i];
                        }
                        if (isSwipeDown(diffY)) {
                            handleFocalLength(SWIPE.DOWN);
                            resetThreeFingerPointers(event);
                        } else if (isSwipeUp(diffY)) {
                            handleFocalLength(SWIPE.UP);
                            resetThreeFingerPointers(event);
                        }
                        // Every three-finger move is consumed, even when no swipe is recognised,
                        // so the view does not handle it.
                        return true;
                    }
                    break;
                // Fires when the third finger lands, since the count includes the new pointer. A
                // fourth finger gives a count of 4 and falls through to return false.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() == THREE_FINGER_SWIPE) {
                        mCameraTool.changeToPerspective();
                        resetThreeFingerPointers(event);
                        return true;
                    }
                    break;
                default:
                    // All other actions, including the first finger down and finger up, are left
                    // for the view to handle.
                    return false;
            }
            return false;
        }
    };

    @Override
    public View.OnTouchListener getOnWebViewTouchListener() {
        return webViewTouchListener;
    }

    @Override
    public void onMarkupPinSelectionChanged(int index) {
        // A negative index means no pin is selected, so a clear is broadcast. Otherwise the
        // selected pin's index is broadcast.
        if(index < 0){
            LmvViewerBus.PinEvent.ToViewer.postClearMarkupPinSelection();
        }else {
            LmvViewerBus.PinEvent.FromViewer.postPinOnPartSelected(index);
        }
    }

    private void changeFocalLengthBy(final int step) {
        // The current value arrives asynchronously as text and the step is added in the callback.
        // Example: 24 with step 1 gives 25, which is set and broadcast. 200 with step 1 gives 201,
        // which is outside the range, so nothing is set or posted.
        settingsController.navigation.getFocalLength(new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String result) {
                final int currentFocalLength = Integer.parseInt(result) + step;
                if (isFocalLengthValid(currentFocalLength)) {
                    settingsController.navigation.setFocalLength(
                            String.valueOf(currentFocalLength));
                    LmvViewerBus.FocalLengthEvent.postFocalLengthChanged(currentFocalLength);
                }
            }
        });
    }

    /**
     * UP adds one to the focal length and DOWN subtracts one. OFF leaves it unchanged.
     */
    private void handleFocalLength(SWIPE swipe) {
        switch (swipe) {
            case UP:
                changeFocalLengthBy(1);
                break;

            case DOWN:
                changeFocalLengthBy(-1);
                break;

            case OFF:
            default:
        }
    }

    private boolean isFocalLengthValid(int currentFocalLength) {
        return MIN_FOCAL_LENGTH <= currentFocalLength &&
                currentFocalLength <= MAX_FOCAL_LENGTH;
    }

    @Override
    public void onError(String error, ErrorHandler.ErrorCodes errorCode) {
        // The error is dropped while the fragment is detached or no host is set. Before the first
        // render it also marks the load as failed, and the code and text are then passed on. When
        // WebGL is unsupported or disabled, the browser cache is cleared as well.
        if (isAdded()) {
            if (mLmvInterface != null) {
                if (!mFirstRenderingFinished) {
                    mLmvInterface.onModelLoadFailed();
                }
                mLmvInterface.onLoadError(errorCode, error);
                if (errorCode == ErrorHandler.ErrorCodes.BROWSER_WEBGL_NOT_SUPPORTED ||
                        errorCode == ErrorHandler.ErrorCodes.BROWSER_WEBGL_DISABLED) {
                    clearBrowserCache();
                }
            }
        }
    }

    @Override
    public void onPartsSelectedForIsolation(long ids[]) {
        // Isolation is always applied. Focusing the camera on the parts happens only when the 3D
        // flag is true; a missing flag counts as 2D here.
        mIsolationFunctionality.isolate(ids);
        if(getArguments().getBoolean(ARGS_IS_3D_MODEL,false)) {
            mIsolationFunctionality.focus(ids);
        }
        mLmvInterface.onBeginInteractions();
    }

    @Override
    public void onProgressChanged(ProgressController.ProgressState progressState, int percent) {
        Objects.toString(progressState);
        if (mLmvInterface != null) {
            // RENDERING only updates the percentage. RENDERING_COMPLETED runs the post-load
            // sequence in order: set flags and notify the host, show the view cube, and stop any
            // running parts service. It then requests layers (2D only) and the parts list, and
            // finally posts a held tap.
            if (progressState == ProgressController.ProgressState.RENDERING) {
                mLmvInterface.setLoadingProgress(percent);
            } else if (progressState == ProgressController.ProgressState.RENDERING_COMPLETED) {
                mFirstRenderingFinished = true;
                mLmvInterface.onFirstRenderingFinished();
                mLmvInterface.onModelLoadSuccess();
                isModelLoaded = true;

                showViewCube();

                stopPartsService(this);
                loadLayersIfNeeded();
                loadPartsList();
                postTapEventIfFirstRenderFinished();
            }
        }
    }

    @Override
    public void onSnapShotTaken(String snapshot) {
        // The base64 snapshot is decoded to a Bitmap and saved by the host. The path the host
        // returns is broadcast as a measure event.
        LmvViewerBus.MeasureEvent.postSnapshotTaken(mLmvInterface.saveScreenshotToFile(decodeImage(snapshot)));
    }

    @Override
    public void onTriggerContextMenu(long screenClientX, long screenClientY, long dbId,
                                     float[] position, float[] intersectPoint, String name) {
        // Client coordinates are scaled by display density to get pixels. Example: (100, 40) at
        // density 2.5 becomes (250, 100).
        final float density = getContext().getResources().getDisplayMetrics().density;
        final float[] location = new float[]{screenClientX * density, screenClientY * density};
        final long parts[] = {dbId};
        // A dbId of 0 is treated as no part hit and gives an empty part list. The event is stored
        // and posted only once the first render has finished.
        mTappedEvent = new LmvInteractions.InteractionEvent(
                EventOrigin.ViewerCore,
                LmvInteractions.InteractionEvent.ACTION.locationTapped,
                location,
                position,
                name,
                dbId == 0? new long[0] : parts,
                -1, intersectPoint);
        postTapEventIfFirstRenderFinished();
    }

    @Override
    public void onPartUnselectedForIsolation() {
        // Makes every part visible again, undoing any isolation.
        mIsolationFunctionality.showAll();
    }

    @Override
    public void onPartsSelectedForSelection(long[] ids) {
        selectionFunctionality.selectObjects(ids);
    }

    @Override
    public void onPartUnselectedForSelection() {
        clearSelection();
    }

    public void loadPartsList() {
        // Starts the parts-list service for the current model. The result arrives on the callback,
        // possibly after the fragment is detached, so both branches check isAdded again.
        if (getActivity() == null) {
            return;
        }
        if (isAdded()) {
            // This key string must match the one newInstance writes. The embedded-sample path
            // needs only the URL and the part limit. The other path also sends ids, auth headers
            // and an is-2D flag, which is the negation of the 3D flag.
            final String modelUrl = getArguments().getString("com.evrinex.lmv.bridge.LmvFragment.url");
            final int maxPartsToLoad = getArguments().getInt(ARG_MAX_PARTS_TO_LOAD);
            final int maxPropertiesToLoad = getArguments().getInt(ARG_MAX_PROPERTIES_TO_LOAD);
            final Intent partsListIntent = getArguments().getBoolean(
                    ARG_IS_EMBEDDED_SAMPLE_DESIGN, false) ?
                    PartsListService.getEmbeddedSampleDesignPartsListIntent(
                            getActivity(), modelUrl, maxPartsToLoad) :
                    PartsListService.getPartsListIntent(
                            getActivity(),
                            getArguments().getString("com.evrinex.lmv.bridge.LmvFragment.url"),
                            getArguments().getString("com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_MODEL_GUID"),
                            getArguments().getString(ARG_RESOURCE_URL),
                            getArguments().getBoolean(ARG_IS_SAMPLE_DESIGN),
                            !getArguments().getBoolean(ARGS_IS_3D_MODEL),
                            maxPartsToLoad, maxPropertiesToLoad,
                            (HashMap) getArguments().getSerializable(ARG_AUTH_HEADERS_LIST));

            // Taken just before dispatch and handed back to the host on success along with the
            // result bundle.
            final long startTime = System.currentTimeMillis();

            AppUtils.sendAccessorIntent(getActivity(), partsListIntent, new ServiceCallback() {
                @Override
                public void onServiceSuccess(Bundle resultData) {
                    if (!isAdded()) return;
                    if (mLmvInterface != null) {
                        mLmvInterface.onFetchingPartsSuccess(startTime, resultData);
                    }
                }

                @Override
                public void onServiceFailure(int errorStatusCode, String statusMessage) {
                    if (!isAdded()) return;
                    if (mLmvInterface != null) {
                        mLmvInterface.onFetchingPartsFailed(errorStatusCode, statusMessage);
                    }
                }
            });
        }
    }

    public void loadLayersIfNeeded() {
        // Layers are fetched only when the 3D flag is false; a missing flag counts as 3D, so
        // nothing is fetched. On success the host gets the record count and whether the JSON was
        // available locally.
        if(!getArguments().getBoolean(ARGS_IS_3D_MODEL, true)) {
            final Intent layersListIntent = PartsListService.getLayersListIntent(
                    getActivity(),
                    getArguments().getString("com.evrinex.lmv.bridge.LmvFragment.url"),
                    getArguments().getString("com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_MODEL_GUID"),
                    getArguments().getBoolean(ARG_IS_SAMPLE_DESIGN),
                    (HashMap) getArguments().getSerializable(ARG_AUTH_HEADERS_LIST));
            final long startTime = System.currentTimeMillis();
            AppUtils.sendAccessorIntent(getActivity(), layersListIntent, new ServiceCallback() {
                @Override
                public void onServiceSuccess(Bundle resultData) {
                    if (!isAdded()) return;
                    if (mLmvInterface != null) {
                        mLmvInterface.onFetchingLayersSuccess(startTime,
                                resultData.getInt(PartsListService.INTENT_RESPONSE_PARTS_COUNT),
                                resultData.getBoolean(PartsListService.INTENT_RESPONSE_IS_JSON_LOCALLY));
                    }
                }

                @Override
                public void onServiceFailure(int errorStatusCode, String statusMessage) {
                    if (!isAdded()) return;
                    if (mLmvInterface != null) {
                        mLmvInterface.onFetchingLayersFailed(errorStatusCode, statusMessage);
                    }
                }
            });
        }
    }

    public void stopPartsService(LmvWebGlFragment lmvFragment) {
        if (!isAdded() && lmvFragment == null) {
            return;
        }
        // Picks the stop intent that matches the start path, embedded sample or regular. The
        // service is then stopped through an explicit intent built from it.
        final Intent stopPartsListIntent = lmvFragment.getArguments().getBoolean(
                ARG_IS_EMBEDDED_SAMPLE_DESIGN, false) ?
                PartsListService.getEmbeddedSampleDesignsStopServiceIntent(getActivity()) :
                PartsListService.getStopPartsListServiceIntent(getActivity());
        getActivity().stopService(WakefulIntentService.createExplicitFromImplicitIntent(getActivity(),
                stopPartsListIntent));
    }

    @Override
    public void onScreenshotClicked() {
        // Asks the viewer for a screenshot sized to the default display in pixels. The image comes
        // back through onScreenShotTaken.
        Display widthDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point widthSize = new Point();
        widthDisplay.getSize(widthSize);
        int width = widthSize.x;
        Display heightDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point heightSize = new Point();
        heightDisplay.getSize(heightSize);
        mScreenShotFunctionality.getScreenShot(width, heightSize.y);
    }

    public void onHomeClick() {
        // Moves the camera to the home view, then broadcasts a focal length reset.
        // resetFocalLength writes DEFAULT_FOCAL_LENGTH for FocalLengthReset events.
        navigationController.applyHomeView();
        LmvViewerBus.FocalLengthEvent.postFocalLengthReset();
    }

    @Override
    public void onScreenShotTaken(final String base64Screenshot) {
        if (isAdded()) {
            if (mLmvInterface != null) {
                mLmvInterface.onScreenShotTaken(decodeImage(base64Screenshot));
            }
        }
    }

    @Override
    public void onPropertiesReady(LinkedHashMap<String, String> properties, PropertiesController.RetriveStatus status) {
        // The retrieval status is ignored. Properties are forwarded as given, keeping their
        // insertion order.
        if (mLmvInterface != null) {
            mLmvInterface.onPropertiesReceived(properties);
        }
    }

    @Override
    public void onSelectionChanged(long[] dbIds) {
        // A selection change also posts a request to clear the markup pin selection, after the
        // host has been told about the parts.
        if (isAdded()) {
            if (mLmvInterface != null) {
                mLmvInterface.onPartsSelected(dbIds);
                mLmvInterface.onBeginInteractions();
                LmvViewerBus.PinEvent.ToViewer.postClearMarkupPinSelection();
            }
        }
    }

    /**
     * Packs every argument into the fragment's Bundle, which Android keeps when the fragment is
     * re-created. This overload also stores the local viewer and data directories and the offline
     * flag.
     */
    public static LmvWebGlFragment newInstance(String url, String urn,
                                               String modelGuid, String documentId, String accessToken,
                                               String resourceUrl, String appEnvironment,
                                               boolean shouldUseSvf2,
                                               HashMap<String, String> authHeadersList,
                                               boolean useLocalServer, boolean clearCache,
                                               String localViewerDir, String localDataDir,
                                               boolean isOfflineFile,
                                               boolean isSampleDesign,
                                               boolean isEmbeddedSampleDesign, int maxPartsToLoad,
                                               int maxPropertiesToLoad, boolean is3dModel) {
        Bundle args = new Bundle();
        args.putString("com.evrinex.lmv.bridge.LmvFragment.url", url);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.urn", urn);
        args.putString("com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_MODEL_GUID", modelGuid);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.guid", documentId);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.token-auth1", accessToken);
        args.putString(ARG_RESOURCE_URL, resourceUrl);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.environment", appEnvironment);
        args.putBoolean("com.evrinex.lmv.bridge.LmvFragment.using-svf2", shouldUseSvf2);
        args.putSerializable(ARG_AUTH_HEADERS_LIST, authHeadersList);
        args.putBoolean("com.evrinex.lmv.bridge.LmvFragment.use-local-server", useLocalServer);
        args.putBoolean("com.evrinex.lmv.bridge.LmvFragment.clear-cache", clearCache);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.local-viewer-dir", localViewerDir);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.local-data-dir", localDataDir);
        args.putBoolean("com.evrinex.lmv.bridge.LmvFragment.is-offline-file", isOfflineFile);
        args.putBoolean(ARG_IS_SAMPLE_DESIGN, isSampleDesign);
        args.putBoolean(ARG_IS_EMBEDDED_SAMPLE_DESIGN, isEmbeddedSampleDesign);
        args.putInt(ARG_MAX_PARTS_TO_LOAD, maxPartsToLoad);
        args.putInt(ARG_MAX_PROPERTIES_TO_LOAD, maxPropertiesToLoad);
        args.putBoolean(ARGS_IS_3D_MODEL, is3dModel);
        LmvWebGlFragment fragment = new LmvWebGlFragment();
        fragment.setArguments(args);
        DEBUG = false;
        return fragment;
    }

    /**
     * Same as the longer overload, but the local directories and offline flag are never put into
     * the Bundle.
     */
    public static LmvWebGlFragment newInstance(String url, String urn,
                                               String modelGuid, String documentId, String accessToken,
                                               String resourceUrl, String appEnvironment,
                                               boolean shouldUseSvf2,
                                               HashMap<String, String> authHeadersList,
                                               boolean useLocalServer, boolean clearCache,
                                               boolean isSampleDesign,
                                               boolean isEmbeddedSampleDesign,
                                               int maxPartsToLoad, int maxPropertiesToLoad, boolean is3dModel) {
        Bundle args = new Bundle();
        args.putString("com.evrinex.lmv.bridge.LmvFragment.url", url);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.urn", urn);
        args.putString("com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_MODEL_GUID", modelGuid);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.guid", documentId);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.token-auth1", accessToken);
        args.putString(ARG_RESOURCE_URL, resourceUrl);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.environment", appEnvironment);
        args.putBoolean("com.evrinex.lmv.bridge.LmvFragment.using-svf2", shouldUseSvf2);
        args.putSerializable(ARG_AUTH_HEADERS_LIST, authHeadersList);
        args.putBoolean("com.evrinex.lmv.bridge.LmvFragment.use-local-server", useLocalServer);
        args.putBoolean("com.evrinex.lmv.bridge.LmvFragment.clear-cache", clearCache);
        args.putBoolean(ARG_IS_SAMPLE_DESIGN, isSampleDesign);
        args.putBoolean(ARG_IS_EMBEDDED_SAMPLE_DESIGN, isEmbeddedSampleDesign);
        args.putInt(ARG_MAX_PARTS_TO_LOAD, maxPartsToLoad);
        args.putInt(ARG_MAX_PROPERTIES_TO_LOAD, maxPropertiesToLoad);
        args.putBoolean(ARGS_IS_3D_MODEL, is3dModel);
        LmvWebGlFragment fragment = new LmvWebGlFragment();
        fragment.setArguments(args);
        DEBUG = false;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Listeners are registered before the base view is built and removed after the base
        // teardown in onDestroyView. This fragment therefore listens for the whole life of its
        // view.
        registerLmvWebListeners();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterLmvWebListeners();
    }


    private Bitmap decodeImage(final String base64) {
        // Keeps everything after the first comma, which strips a prefix of the form
        // "header,payload". With no comma, indexOf gives -1 and the whole string is decoded.
        // BitmapFactory returns null if the bytes are not a supported image.
        String imageDataBytes = base64.substring(base64.indexOf(",") + 1);
        byte[] imageAsBytes = Base64.decode(imageDataBytes, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    public void registerLmvWebListeners() {
        // Every register here has a matching unregister in unregisterLmvWebListeners. The bus
        // registration is what routes the @Subscribe methods to this instance.
        LmvViewerBus.getInstance().register(this);
        progressController.register(this);
        sheetsController.register(this);
        propertiesController.register(this);
        interactionsController.register(this);
        modelData.register(this);
        mErrorHandler.register(this);
        selectionFunctionality.register(this);
        mScreenShotFunctionality.register(this);
        mMarkupTool.register(this);
        mMarkupPinTool.register(this);
    }

    public void unregisterLmvWebListeners() {
        LmvViewerBus.getInstance().unregister(this);
        progressController.unregister(this);
        sheetsController.unregister(this);
        propertiesController.unregister(this);
        interactionsController.unregister(this);
        modelData.unregister(this);
        mErrorHandler.unregister(this);
        selectionFunctionality.unregister(this);
        mScreenShotFunctionality.unregister(this);
        mMarkupTool.unregister(this);
        mMarkupPinTool.unregister(this);
    }

    public void setLmvInterface(LmvWebGlInterface lmvInterface) {
        // Most viewer results are discarded while this is null, so set it before loading begins if
        // early progress and errors matter.
        this.mLmvInterface = lmvInterface;
    }

    private void takeSnapShot() {
        mScreenShotFunctionality.getSnapShot();
    }

    private void clearSelection() {
        selectionFunctionality.clearSelection();
    }

    private void clearSelectionAndIsolation() {
        clearIsolation();
        clearSelection();
    }

    private void clearIsolation() {
        mIsolationFunctionality.showAll();
    }

    @Subscribe
    public void PartVisibilityEvent(LmvInteractions.PartVisibilityEvent event) {
        // The whole event is ignored while no host is set. Ids are copied one by one into a long
        // array. A null partId leaves the array empty, and the hide and show branches then skip
        // the call.
        if (mLmvInterface != null) {
            long[] partIds = new long[0];
            if (event.partId != null) {
                partIds = new long[event.partId.length];
                int index = 0;
                for (long partId : event.partId) {
                    partIds[index++] = partId;
                }
            }
            switch (event.action) {
                case HidePart:
                    if (event.partId != null) {
                        visibilityFunctionality.hideObjects(partIds);
                    }
                    break;

                case ShowPart:
                    if (event.partId != null) {
                        visibilityFunctionality.showObjects(partIds);
                    }
                    break;

                case UnSelectAll:
                    clearSelection();
                    break;

                // ShowAll always ends with isolation and selection cleared, whether or not ids
                // were given.
                case ShowAll:
                    if (event.partId != null) {
                        mIsolationFunctionality.showAll();
                    }
                    clearIsolation();
                    clearSelection();
                    break;
            }
        }
    }

    @Subscribe
    public void PartIsolationEvent(LmvInteractions.PartIsolationEvent event) {
        // Events that came from the viewer itself are ignored, so the viewer's own isolation
        // reports are not applied back to it.
        if (event.origin != EventOrigin.ViewerCore) {
            switch (event.action) {
                case PartIsolation:
                    if (mLmvInterface != null) {
                        mIsolationFunctionality.isolate(event.partIds);
                        // Focus needs both the event's flag and a 3D model; a missing 3D flag
                        // counts as 2D.
                        if (event.isFocus && getArguments().getBoolean(ARGS_IS_3D_MODEL,false)) {
                            mIsolationFunctionality.focus(event.partIds);
                        }
                        mLmvInterface.onBeginInteractions();
                    }
                    break;
                case ClearIsolation:
                    onPartUnselectedForIsolation();
                    break;
            }
        }
    }

    @Subscribe
    public void performCameraEvent(
            final LmvViewerBus.CameraEvent.ToViewer event) {
        switch (event.action) {
            case ChangeCurrentCamera:
                // Animates only when the event asks for it and is not restoring a markup comment.
                boolean shouldAnimate = event.isMarkupComment || !event.doAnimation ? false : true;
                mCameraTool.setCurrentCamera(event.cameraJson, shouldAnimate, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        // Markup is loaded only after the camera has been set, because it runs
                        // inside the callback. Pins are then hidden if the user had them showing,
                        // and onLoadedMarkup later tells the host.
                        if (!TextUtils.isEmpty(event.markupSvgData)
                                && mMarkupTool != null) {
                            mMarkupTool.loadMarkup(event.markupSvgData, event.markupIndex);
                            hideAllPinsIfRequired(true);
                        }
                    }
                });
                break;

            case RequestCurrentCamera:
                mCameraTool.getCurrentCamera(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        // Object-sourced requests echo back the part, hidden and isolated id lists
                        // with the camera, so the reply carries the same state.
                        if (event.source == LmvViewerBus.CameraEvent.Source.Object) {
                            LmvViewerBus.CameraEvent.FromViewer.postSendCurrentCameraObject(
                                    result, event.source, event.partIds,
                                    event.hiddenPartsIds, event.isolatePartsIds);
                        } else {
                            LmvViewerBus.CameraEvent.FromViewer.postSendCurrentCamera(result,
                                    event.source);
                        }
                    }
                });
                break;
        }
    }

    @Subscribe
    public void showAllLayers(LmvInteractions.AllLayerVisibilityEvent event) {
        // Shows every layer and also undoes any part or layer isolation.
        visibilityFunctionality.showAllLayers();
        mIsolationFunctionality.showAll();
    }

    @Subscribe
    public void changeLayerVisibility(LmvInteractions.LayerVisibilityEvent event) {
        // The id is cast to int before being wrapped in a one-element long array, so an id outside
        // the int range is not kept unchanged.
        int layerId = (int)event.layerId;
        final long[] ids = new long[]{layerId};
        switch (event.action) {
            case ShowLayer:
                visibilityFunctionality.setLayerVisibility(ids, true);
                break;

            case HideLayer:
                visibilityFunctionality.setLayerVisibility(ids, false);
                break;

            case IsolateLayer:
                mIsolationFunctionality.isolateLayer(ids);
                break;
        }
    }

    private boolean isViewCubeEnabled(){
        // The view cube is shown when the preference has never been set.
        return SdkAppInfo.getInstance().preferences.getBoolean(R.string.pref_show_view_cube, true);
    }

    private void showViewCube(){
        // Shown only for 3D models (a missing flag counts as 3D) with the preference on. Home and
        // menu buttons are hidden, and fixed margins of 15 right and 50 top are added.
        boolean is3dModel = getArguments().getBoolean(ARGS_IS_3D_MODEL, true);
        if(isViewCubeEnabled() && is3dModel){
            showViewCubeOverlay();
            ViewCubeTool.showViewCube();
            ViewCubeTool.hideHomeButton();
            ViewCubeTool.hideMenuButton();
            ViewCubeTool.addViewCubeMarginRight(15);
            ViewCubeTool.addViewCubeMarginTop(50);
        }
    }

    private void postTapEventIfFirstRenderFinished() {
        // Called both when rendering completes and when a tap arrives. Whichever happens last
        // posts the held tap, and clearing it afterwards means it is posted only once.
        if (mFirstRenderingFinished && mTappedEvent != null) {
            LmvViewerBus.getInstance().post(mTappedEvent);
            mTappedEvent = null;
        }
    }

    private void selectMeasureTool(LmvViewerBus.MeasureEvent.MeasureTool measureTypeToStart) {
        // Measure types without a case leave the current tool unchanged.
        switch (measureTypeToStart) {
            case MeasureToolDistance:
                measureTool.activateMeasure(MeasureTool.MeasurementType.DISTANCE);
                break;

            case MeasureToolArea:
                measureTool.activateMeasure(MeasureTool.MeasurementType.AREA);
                break;

            case MeasureToolAngle:
                measureTool.activateMeasure(MeasureTool.MeasurementType.ANGLE);
                break;
        }
    }

    @Subscribe
    public void performMeasureEvent(LmvViewerBus.MeasureEvent event) {
        switch (event.action) {
            case SelectMeasureTool:
                selectMeasureTool(event.measureTool);
                break;

            case DeselectMeasureTool:
                measureTool.disableMeasure();
                break;

            case ClearMeasurement:
                measureTool.deleteMeasurement();
                break;

            case RequestSnapshot:
                // Measurements are deselected before the snapshot is requested; the image returns
                // through onSnapShotTaken.
                measureTool.deselectAllMeasurements();
                takeSnapShot();
                break;

            case ClearMeasurementAndReactivateTool:
                // Disables measuring and then activates the measure type named in the event.
                measureTool.disableMeasure();
                selectMeasureTool(event.measureTool);
                break;

            case SetUnits:
                // valueOf throws IllegalArgumentException unless the text exactly matches a Units
                // constant name.
                measureTool.setUnits(MeasureTool.Units.valueOf(event.units));
                break;

            case SetPrecision:
                measureTool.setPrecision(event.precision);
                break;
        }
    }

    @Subscribe
    public void performPinEvent(LmvViewerBus.PinEvent.ToViewer _event) {
        switch (_event.action) {
            case AddMarkupPin:
                mMarkupPinTool.addMarkupPin(_event.pinId, _event.partIds, _event.pointsArray);
                break;
            case RemoveMarkupPinById:
                mMarkupPinTool.removeMarkupPinById(_event.pinId);
                break;
            case SelectMarkupPinById:
                mMarkupPinTool.selectMarkupPinById(_event.pinId);
                // Selecting a pin first resets selection and isolation, then reapplies the state
                // stored with the pin. Each non-empty list is applied in the order selection,
                // hidden, isolated. All three arrays must be non-null, since their lengths are
                // read.
                clearSelectionAndIsolation();
                if (_event.partIds.length > 0) {
                    selectionFunctionality.selectObjects(_event.partIds);
                }
                if (_event.hiddenPartsIds.length > 0) {
                    visibilityFunctionality.hideObjects(_event.hiddenPartsIds);
                }
                if (_event.isolatePartsIds.length > 0) {
                    mIsolationFunctionality.isolate(_event.isolatePartsIds);
                }
                break;
            case DeselectMarkupTool:
                mMarkupTool.discardMarkup();
                break;
            case ClearMarkupPinSelection:
                mMarkupPinTool.clearMarkupPinSelection();
                break;
            case ShowAllPins:
                // The user's choice is recorded before toggling so the *IfRequired helpers respect
                // it. hideAllPins(false) shows pins and hideAllPins(true) hides them.
                mArePinsShowing = true;
                mMarkupPinTool.hideAllPins(false);
                break;
            case HideAllPins:
                mArePinsShowing = false;
                mMarkupPinTool.hideAllPins(true);
                break;
        }
    }

    /**
     * Shows pins again only if the user has not hidden them.
     */
    public void showAllPinsIfRequired(boolean isRequired) {
        if(isRequired && mArePinsShowing){
            mMarkupPinTool.hideAllPins(false);
        }
    }

    /**
     * Hides pins temporarily only while they are showing. mArePinsShowing is left as is, so
     * showAllPinsIfRequired can restore them.
     */
    public void hideAllPinsIfRequired(boolean isRequired) {
        if(isRequired && mArePinsShowing){
            mMarkupPinTool.hideAllPins(true);
        }
    }

    @Subscribe
    public void performMarkupEvent(LmvViewerBus.MarkupEvent event) {
        switch (event.action) {
            case Start:
                mMarkupTool.beginCreatingMarkup();
                break;
            case ChangeTool:
                // The event's tool name must match a MarkupToolType constant name, or valueOf
                // throws.
                mMarkupTool.changeMarkupTool(MarkupTool.MarkupToolType.valueOf(event.webGLMarkupToolType));
                break;
            case ChangeSize:
                // Indexes past the end of StrokeWidth are ignored. Example: with four widths,
                // index 3 picks the last one and index 4 does nothing.
                if(event.brushSizesIndex < MarkupTool.StrokeWidth.values().length){
                    mMarkupTool.changeStrokeWidth(MarkupTool.StrokeWidth.values()[event.brushSizesIndex]);
                }
                break;
            case ChangeColor:
                mMarkupTool.changeStrokeColor(event.color);
                break;
            case Undo:
                mMarkupTool.undoAction();
                break;
            case Redo:
                mMarkupTool.redoAction();
                break;
            case ClearUndo:
                mMarkupTool.clearUndo();
                break;
            case ConvertToSvg:
                // The converted markup comes back asynchronously through onMarkupCreated.
                mMarkupTool.saveMarkup();
                break;
            default:
                Objects.toString(event.action);
                break;
        }
    }

    @Override
    public void onMarkupHistoryChanged(boolean undo, boolean redo) {
        // Broadcasts whether undo and redo are currently possible.
        LmvViewerBus.MarkupEvent.postMarkupChanged(undo,redo);
    }

    @Override
    public void onMarkupCreated(String data) {
        try {
            // Each of svg, cameraJson and screenshot is optional, and a missing one is posted as
            // null. svg and screenshot are saved through the host and their paths posted. Pins are
            // then shown again if the user had them on, and the markup is discarded. Any exception
            // skips the remaining steps and is only printed.
            JSONObject jObj = new JSONObject(data);

            LmvViewerBus.MarkupEvent.postConvertedToSvg(jObj.has("svg") ? mLmvInterface.saveMarkupSvgToFile(jObj.getString("svg")) : null,
                    jObj.has("cameraJson") ? jObj.getString("cameraJson") : null,
                    jObj.has("screenshot") ? mLmvInterface.saveScreenshotToFile(decodeImage(jObj.getString("screenshot"))) : null);

            // display pins
            showAllPinsIfRequired(true);

            mMarkupTool.discardMarkup();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe
    public void performViewCubeEvent(final LmvViewerBus.ViewCubeEvent event) {
        // Requests that arrive before the model has loaded are dropped.
        if(isModelLoaded){
            String option = "front";
            switch (event.action) {
                case ShowViewCube:
                    showViewCube();
                    break;
                case SetViewOption:
                    // Maps 0 to 5 to front, back, left, right, top and bottom. Any other value
                    // keeps the default, front.
                    switch (event.viewOption) {
                        case 0: option = "front";
                            break;
                        case 1: option = "back";
                            break;
                        case 2: option = "left";
                            break;
                        case 3: option = "right";
                            break;
                        case 4: option = "top";
                            break;
                        case 5: option = "bottom";
                            break;

                        default:
                            break;
                    }
                    ViewCubeTool.setViewCubeView(option);
                    break;
                case HideViewCube:
                    hideViewCubeOverlay();
                    ViewCubeTool.hideViewCube();
                    break;
            }
        }
    }

    @Subscribe
    public void performWalkthroughEvent(LmvViewerBus.WalkthroughEvent event) {
    }

    /**
     * Overloads the view-cube handler name with a different parameter type. Otto dispatches by
     * parameter type, so text markup events arrive here and are ignored.
     */
    @Subscribe
    public void performViewCubeEvent(LmvViewerBus.TextMarkupEvent event) {

    }


    @Subscribe
    public void resetFocalLength(LmvViewerBus.FocalLengthEvent event) {
        // Only the reset action is handled; other focal length actions are ignored.
        switch (event.action) {
            case FocalLengthReset:
                settingsController.navigation.setFocalLength(
                        String.valueOf(DEFAULT_FOCAL_LENGTH));
                break;

            default:
        }
    }

    public void setWalkToolSizeAndPosition(float x, float y, float density) {
        // Converts pixel coordinates to dp by dividing by display density. Example: x = 300 at
        // density 2 gives (300 - 0.5) / 2 = 149.75, truncated to 149. The joystick size is then
        // set to 55 by 25.
        int positionX = (int) (((int) x - 0.5f) / getContext().getResources().getDisplayMetrics().density);
        int positionY = (int) (((int) y - 0.5f) / getContext().getResources().getDisplayMetrics().density);
        this.firstPersonTool.setJoystickPosition(positionX, positionY);
        this.firstPersonTool.setJoystickSize(55, 25);
    }

    @Override
    public void onLoadedMarkup(String data) {
        // Tells the host that markup loading has finished. loadMarkup is started from the camera
        // callback in performCameraEvent.
        mLmvInterface.onMarkupLoaded();
    }

}
