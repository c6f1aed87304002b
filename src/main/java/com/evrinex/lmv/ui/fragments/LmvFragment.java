/*
 * Hosts the native NwView in an Android Fragment and links it to the rest of the app through a
 * static Otto Bus that every instance shares; Otto's default Bus requires main-thread use.
 * newInstance packs model, auth and load settings into the arguments. onCreateView builds the
 * NwView with status and interaction callback objects, which reach back into this fragment's
 * package-visible fields. @Subscribe handlers turn posted pin, camera, view cube, visibility,
 * layer, focal and markup events into viewer calls, and static helpers post such events. After the
 * first complete render, the status callback has the fragment stop any parts service and request
 * layers and the parts list through PartsListService.
 */
package com.evrinex.lmv.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.lmv.R;
import com.evrinex.lmv.controller.service.PartsListService;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;
import com.evrinex.nwviewer.Nw2DTools;
import com.evrinex.nwviewer.NwMarkupPinsTool;
import com.evrinex.nwviewer.NwOptions;
import com.evrinex.nwviewer.NwOptions.WalkThroughEnum;
import com.evrinex.nwviewer.NwView;
import com.evrinex.nwviewer.NwView.AuthorizationInterface;
import com.evrinex.nwviewer.NwView.InteractionCallbacks;
import com.evrinex.nwviewer.NwView.ScreenshotListener;
import com.evrinex.nwviewer.NwView.StatusCallbacks;
import com.evrinex.nwviewer.NwWalkTool;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import app.util3.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class LmvFragment extends Fragment implements ViewerInterface {

    // reading requests-related variables
    public static char HEADERS_SEPARATOR;
    public final static String ARG_MODEL_URI = "com.evrinex.lmv.ui.fragments.LmvFragment.ARG_MODEL_URI";
    public final static String ARG_MODEL_GUID = "com.evrinex.lmv.ui.fragments.LmvFragment.ARG_MODEL_GUID";
    /**
     * Holds the newline-joined header string that LmvFragment$LmvAuthHandlerImplementation reads
     * by the same key literal.
     */
    final private static String ARG_AUTH_HEADERS = "com.evrinex.lmv.ui.fragments.LmvFragment.ARG_AUTH_HEADERS";
    /**
     * Holds the raw header map, which is passed on to PartsListService requests.
     */
    final private static String ARG_AUTH_HEADERS_LIST = "com.evrinex.lmv.ui.fragments.LmvFragment.ARG_AUTH_HEADERS_LIST";
    final private static String ARG_IS_SAMPLE_DESIGN = "com.evrinex.lmv.ui.fragments.LmvFragment.ARG_IS_SAMPLE_DESIGN";
    final private static String ARG_IS_EMBEDDED_SAMPLE_DESIGN = "com.evrinex.lmv.ui.fragments.LmvFragment.ARG_IS_EMBEDDED_SAMPLE_DESIGN";
    private final static String ARGS_IS_3D_MODEL = "com.evrinex.lmv.ui.fragments.LmvFragment.ARGS_IS_3D_MODEL";
    private final static String ARG_MAX_PARTS_TO_LOAD = "com.evrinex.lmv.ui.fragments.LmvFragment.ARG_MAX_PARTS_TO_LOAD";
    final private static String ARG_MAX_PROPERTIES_TO_LOAD = "com.evrinex.lmv.ui.fragments.LmvFragment.ARG_MAX_PROPERTIES_TO_LOAD";
    private final static String ARG_RESOURCE_URL = "com.evrinex.lmv.ui.fragments.LmvFragment.ARG_RESOURCE_URL";
    /**
     * Key for the model URI after any rewriting in onCreateView, kept across recreation.
     */
    private static final String SAVE_INSTANCE_MODEL_URL = "com.evrinex.lmv.ui.fragments.LmvFragment.SAVE_INSTANCE_MODEL_URL";
    /**
     * Static, so the one-time view cube shrink in performViewCubeEvent happens once per process,
     * not once per fragment.
     */
    private static boolean mIsViewCubeShowedYet = false;

    // network
    private static final String AUTHORIZATION = "Authorization";
    private static final String AUTHORIZATION_HEADER = AUTHORIZATION + ":";
    private static final String A360_PREFIX = "a360";
    private static final String HTTPS = "https";
    private static final boolean DEBUG = true;
    /**
     * The model URI after any saved-state restore and, for designs that are not samples, after the
     * scheme replacement in onCreateView.
     */
    private String mModelUri;

    //events, subscribe and register to this bus to receive / send events
    public static Bus eventBus = new Bus();

    private static final String TAG = LmvFragment.class.getSimpleName();

    /**
     * Set while a screenshot is pending so that repeated clicks request nothing; cleared in the
     * screenshot listener.
     */
    boolean mIsWaitingForScreenShot = false;

    LmvFragment$LmvInterface mLmvInterface;
    /**
     * Becomes true at the first render finish or in onHomeClick; it gates the posting of
     * mTappedEvent and stops render starts from showing the spinner.
     */
    boolean mFirstRenderingFinished;
    /**
     * False only while textures reported pending before the first render have not yet completed.
     */
    boolean mPendingTexturesFinished;

    NwView mNwView;
    ProgressBar mProcessingLoadingSign;
    LmvInteractions.InteractionEvent mTappedEvent = null; //to send after first render finished
    /**
     * On its first show, the view cube size and its text size are scaled by these factors.
     */
    private static final double VIEWCUBE_SIZE_FACTOR = 0.85;
    private static final double VIEWCUBE_TEXT_SIZE_FACTOR = 0.75;

    static {
        // The native libraries load when the class is initialized, so before any NwView is created
        // here.
        System.loadLibrary("crystax");
        System.loadLibrary("viewer.android.jni");
        // newInstance joins header entries with this separator.
        HEADERS_SEPARATOR = '\n';
    }

    public LmvFragment() {
    }

    /**
     * Must be set for status, fetch and screenshot results to reach the host; until then those
     * calls are skipped.
     */
    public void setLmvInterface(LmvFragment$LmvInterface lmvInterface) {
        mLmvInterface = lmvInterface;
    }

    /**
     * Builds a fragment with all its settings in its arguments. Headers become one string, e.g.
     * {A=1, B=2} gives "A:1\nB:2" in map iteration order, and the map itself is stored as well; an
     * empty or null guid is stored as "NOT_DEFINED".
     */
    public static LmvFragment newInstance(String modelUri, String modelGuid, String resourceUrl, boolean is3DModel,
            boolean isSampleDesign, boolean isEmbeddedSampleDesign, int maxPartsToLoad, int maxPropertiesToLoad,
            HashMap<String, String> authHeadersList) {
        LmvFragment fragment = new LmvFragment();
        // A newly built Fragment has no arguments, so a fresh Bundle is used and attached below.
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        String authHeaders = "";

        if (authHeadersList != null && authHeadersList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> header : authHeadersList.entrySet()) {
                stringBuilder.append(header.getKey());
                stringBuilder.append(':');
                stringBuilder.append(header.getValue());
                stringBuilder.append(HEADERS_SEPARATOR);
            }

            // Each entry ends with the separator, so the last character is dropped; the builder
            // holds at least one entry here because the map is non-empty.
            int lastCharIndex = stringBuilder.length();

            if (lastCharIndex > 0) {
                authHeaders = stringBuilder.substring(0, lastCharIndex - 1);
            } else {
                authHeaders = stringBuilder.toString();
            }
        }

        String finalModelGuid = TextUtils.isEmpty(modelGuid) ? "NOT_DEFINED" : modelGuid;

        arguments.putString(ARG_MODEL_URI, modelUri);
        arguments.putString(ARG_MODEL_GUID, finalModelGuid);
        arguments.putString(ARG_RESOURCE_URL, resourceUrl);
        arguments.putString(ARG_AUTH_HEADERS, authHeaders);
        // May be null; loadPartsList and loadLayersIfNeeded cast it back to a HashMap.
        arguments.putSerializable(ARG_AUTH_HEADERS_LIST, authHeadersList);
        arguments.putBoolean(ARG_IS_SAMPLE_DESIGN, isSampleDesign);
        arguments.putBoolean(ARG_IS_EMBEDDED_SAMPLE_DESIGN, isEmbeddedSampleDesign);
        arguments.putBoolean(ARGS_IS_3D_MODEL, is3DModel);
        arguments.putInt(ARG_MAX_PARTS_TO_LOAD, maxPartsToLoad);
        arguments.putInt(ARG_MAX_PROPERTIES_TO_LOAD, maxPropertiesToLoad);
        if (fragment.getArguments() == null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so handlers can run before onCreateView
        // has built mNwView; each handler checks it for null.
        eventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isSampleDesign = getArguments().getBoolean(ARG_IS_SAMPLE_DESIGN);
        String modelGuid = getArguments().getString(ARG_MODEL_GUID);
        mModelUri = getArguments().getString(ARG_MODEL_URI);
        // After recreation, the saved URI, which may already be rewritten, replaces the argument
        // value.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_INSTANCE_MODEL_URL)) {
            mModelUri = savedInstanceState.getString(SAVE_INSTANCE_MODEL_URL);
        }

        NwView.InteractionCallbacks interactionCallback = 
                new LmvFragment$InteractionCallbackImplementation(LmvFragment.this);
        NwView.StatusCallbacks statusCallback = new LmvFragment$StatusCallbackImplementation(LmvFragment.this);
        // Sample designs get no authorization handler and pass false; other models also replace
        // the first "https" in the URI with A360_PREFIX.
        if (isSampleDesign) {
            mNwView = new NwView(getActivity(), mModelUri, modelGuid, false, statusCallback, interactionCallback);
        } else {
            NwView.AuthorizationInterface authHandler = new LmvFragment$LmvAuthHandlerImplementation(LmvFragment.this);
            mModelUri = mModelUri.replaceFirst(HTTPS, A360_PREFIX);
            mNwView = new NwView(getActivity(), mModelUri, modelGuid, true, authHandler, statusCallback,
                    interactionCallback);
        }

        LayoutInflater inflaterLMV = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup rootView = (ViewGroup) inflaterLMV.inflate(R.layout.fragment_lmv, container, false);
        mProcessingLoadingSign = (ProgressBar) rootView.findViewById(R.id.exit_viewer_loading_sign);
        // Index 0 puts the GL view first in drawing order, beneath the layout's other children
        // such as the loading spinner.
        rootView.addView(mNwView, 0);
        // The render state starts fresh for the new view: no render yet and no textures pending,
        // so the first render finish runs the post-render work directly.
        mFirstRenderingFinished = false;
        mPendingTexturesFinished = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no bus event reaches the view after it is destroyed.
        eventBus.unregister(this);
        if (mNwView != null) {
            mNwView.destroy();
        }

        super.onDestroy();
    }

    public void onFragmentBackPressed() {
        // Back cancels only while loading is in progress; a loaded model is left as it is.
        if (mNwView != null && !mNwView.isLoadingComplete()) {
            mNwView.cancelLoading();
            mProcessingLoadingSign.setVisibility(View.GONE);
        }
    }

    public void onScreenshotClicked() {
        // The pending flag makes repeated clicks do nothing until the listener runs.
        if (mNwView != null && !mIsWaitingForScreenShot) {
            mIsWaitingForScreenShot = true;
            NwWalkTool walkTool = mNwView.getWalkTool();
            // With walk mode on, the capture waits for the walkthroughDisabled callback, which
            // calls requestScreenShot.
            if (walkTool.isWalkToolEnabled()) {
                mNwView.getWalkTool().disableWalkTool(true);
            } else {
                requestScreenShot();
            }
        }
    }

    public void onWalkthroughClick() {
        if (null != mNwView) {
            mNwView.getWalkTool().enableWalkTool();
        }
    }

    public void onWalkthroughGravityClick(boolean enableGravity) {
        if (null != mNwView) {
            mNwView.getWalkTool().setGravity(enableGravity);
        }
    }

    public void onHomeClick() {
        if (mNwView != null) {
            mNwView.applyHomeView();
        }
        // Shows the spinner until the next render finishes; marking the first render as done keeps
        // that finish from running the post-render work again.
        mProcessingLoadingSign.setVisibility(View.VISIBLE);
        mFirstRenderingFinished = true;
        // resetFocalLength, on this same bus, handles this by restoring the field of view.
        eventBus.post(new LmvFragment$LmvFocalEvent(LmvFragment$LmvFocalEvent$ACTION.FocalLengthReset));
    }

    final void postTapEventIfFirstRenderFinished() {
        // Only one tap is held; it is posted once and then cleared, so a newer tap before the
        // first render replaces an older one.
        if (mFirstRenderingFinished && mTappedEvent != null) {
            eventBus.post(mTappedEvent);
            mTappedEvent = null;
        }
    }

    final void requestScreenShot() {
        if (mNwView != null) {
            NwView.ScreenshotListener listener = new NwView.ScreenshotListener() {
                // Runs when the view delivers the capture; the host receives it only if an
                // interface is set.
                public void screenshotTaken(Bitmap bitmap) {
                    if (mLmvInterface != null) {
                        mLmvInterface.onScreenShotTaken(bitmap);
                    }
                    // Cleared only after a capture arrives, which lets onScreenshotClicked request
                    // again.
                    mIsWaitingForScreenShot = false;
                }
            };
            mNwView.requestScreenshot(listener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNwView != null) {
            mNwView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNwView != null) {
            mNwView.onPause();
        }
    }

    @Override
    public void onStart() {
        if (mNwView != null) {
            mNwView.start();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (mNwView != null) {
            mNwView.stop();
        }
        super.onStop();
    }

    @Override
    public GLSurfaceView getViewer() {
        return mNwView;
    }

    @Override
    public void loadDesignData(String urn, String guid, Runnable callback, long timeout) {
    }

    private void clearIsolation() {
        if (mNwView != null) {
            mNwView.getIsolateTool().EndIsolate();
        }
    }

    public static void clearMarkupPinSelection() {
        // Goes through the bus, so every registered fragment clears its pin tool's selection in
        // performPinEvent.
        eventBus.post(new LmvFragment$PinEvent$ToViewer(LmvFragment$PinEvent$ToViewer$ACTION.ClearMarkupPinSelection));
    }

    private void clearSelection() {
        if (mNwView != null) {
            mNwView.getSelectTool().clearSelection();
        }
    }

    private void clearSelectionAndIsolation() {
        clearIsolation();
        clearSelection();
    }

    public void onPartsSelectedForSelection(long[] pPartsIDs) {
        // The pin selection is cleared first; with a null or empty id array, nothing else changes.
        clearMarkupPinSelection();
        if (mNwView != null && pPartsIDs != null && pPartsIDs.length > 0) {
            mNwView.getSelectTool().selectObjects(pPartsIDs.length, pPartsIDs);
        }
    }

    public void onPartsSelectedForIsolation(long[] pPartsIDs) {
        clearMarkupPinSelection();
        if (mNwView != null && pPartsIDs != null && pPartsIDs.length > 0) {
            mNwView.getIsolateTool().BeginIsolate(pPartsIDs.length, pPartsIDs);
        }
    }

    public void onPartUnselectedForSelection() {
        clearMarkupPinSelection();
        clearSelection();
    }

    public void onPartUnselectedForIsolation() {
        clearMarkupPinSelection();
        // Ends isolation, then clears the selection.
        clearSelectionAndIsolation();
    }

    public static void setViewOption(Integer viewOption) {
        // The bus handler calls the view cube's setViewOption with both flags true.
        eventBus.post(new LmvFragment$ViewCubeEvent(LmvFragment$ViewCubeEvent$ACTION.SetViewOption,
                null, viewOption));
    }

    public void setOptions(NwOptions options) {
        // Ignored until loading has completed.
        if (mNwView != null && mNwView.isLoadingComplete()) {
            NwWalkTool walkTool = mNwView.getWalkTool();
            // WALKTHROUGH_OFF disables walk mode with false; any other value enables it, with
            // gravity only for WALKTHROUGH_WITH_GRAVITY.
            if (options.walkType == NwOptions.WalkThroughEnum.WALKTHROUGH_OFF) {
                walkTool.disableWalkTool(false);
            } else {
                walkTool.enableWalkTool();
                walkTool.setGravity(options.walkType == NwOptions.WalkThroughEnum.WALKTHROUGH_WITH_GRAVITY);
            }
            mNwView.setDisplayOptionsAndSubmitToViewer(options);
        }
    }

    public void setWalkToolSizeAndPosition(float dval_toolVisibleSize, float dval_zoomSpeed, float dval_walkSpeed) {
        if (mNwView != null) {
            mNwView.getWalkTool().setWalkToolSizeAndPosition(dval_toolVisibleSize, dval_zoomSpeed, dval_walkSpeed);
        }
    }

    /**
     * Like the other static helpers, this only posts to the bus; the handler acts only in
     * fragments whose mNwView exists.
     */
    public static void showViewCube() {
        eventBus.post(new LmvFragment$ViewCubeEvent(LmvFragment$ViewCubeEvent$ACTION.ShowViewCube));
    }

    private void resizeViewCube() {
        // Both values shrink and truncate: size 200 becomes 170, and text size 21 becomes 15.
        int cubeSize = (int) (mNwView.getViewcubeTool().getViewcubeSize() * VIEWCUBE_SIZE_FACTOR);
        int textSize = (int) (mNwView.getViewcubeTool().getViewcubeTextSize() * VIEWCUBE_TEXT_SIZE_FACTOR);
        mNwView.getViewcubeTool().setViewcubeSize(cubeSize);
        mNwView.getViewcubeTool().setViewcubeTextSize(textSize);
    }

    public static void hideViewCube() {
        eventBus.post(new LmvFragment$ViewCubeEvent(LmvFragment$ViewCubeEvent$ACTION.HideViewCube));
    }

    public static void showAllPins() {
        eventBus.post(new LmvFragment$PinEvent$ToViewer(LmvFragment$PinEvent$ToViewer$ACTION.ShowAllPins));
    }

    public static void hideAllPins() {
        eventBus.post(new LmvFragment$PinEvent$ToViewer(LmvFragment$PinEvent$ToViewer$ACTION.HideAllPins));
    }

    public void onSaveInstanceState(Bundle outState) {
        // Save model uri as it can be different than the original uri, e.g. after its
        // scheme was replaced.
        outState.putString(SAVE_INSTANCE_MODEL_URL, mModelUri);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by the status callback after a successful load.
     */
    public static void postLMVLoadCompleteEvent(boolean isPaperSheet) {
        eventBus.post(new LmvFragment$LMVLoadCompleteEvent(LmvFragment$LMVLoadCompleteEvent$ACTION.OnLmvLoadComplete,
                isPaperSheet));
    }

    /**
     * Returns an array of selected parts
     *
     * @return - An array of selected part Ids
     */
    @Override
    public long[] getSelectedNodes() {
        if (mNwView != null) {
            return mNwView.getSelectTool().getSelectedNodes();
        }
        // Null when no view has been built.
        return null;
    }

    // EVENT BUS EVENTS
    @Subscribe
    public void performViewCubeEvent(LmvFragment$ViewCubeEvent event) {
        if (mNwView != null) {
            switch (event.action) {
                case SelectViewOption:
                    // A cube tap needs no action here.
                    break;
                case ShowViewCube:
                    // The first show shrinks the cube; the static flag stops later shows, in any
                    // fragment, from shrinking it again.
                    if (!mIsViewCubeShowedYet) {
                        resizeViewCube();
                        mIsViewCubeShowedYet = true;
                    }
                    mNwView.getViewcubeTool().showViewcube();
                    break;
                case HideViewCube:
                    mNwView.getViewcubeTool().hideViewcube();
                    break;
                case SetViewOption:
                    // event.viewOption is set by the static setViewOption helper.
                    mNwView.getViewcubeTool().setViewOption(event.viewOption, true, true);
                    break;
            }
        }
    }

    @Subscribe
    public void performPinEvent(LmvFragment$PinEvent$ToViewer event) {
        if (mNwView != null) {
            NwMarkupPinsTool markupPinsTool = mNwView.getMarkupPinsTool();
            switch (event.action) {
                case AddMarkupPinAtSelection:
                    markupPinsTool.AddMarkupPinAtSelection(event.pinId);
                    break;
                case AddMarkupPin:
                    // getPinType decides the call; SVG, with neither parts nor points, adds no
                    // pin.
                    switch (event.getPinType()) {
                        case PART_W_POINT:
                            markupPinsTool.AddMarkupPin(event.pinId, event.partIds, 1, event.pointsArray);
                            break;
                        case PART_ONLY:
                            markupPinsTool.AddMarkupPin(event.pinId, event.partIds, 1);
                            break;
                        case POINT_ONLY:
                            markupPinsTool.AddMarkupPinAtPoint(event.pinId, event.pointsArray);
                            break;
                    }
                    break;
                case SelectMarkupPinById:
                    // Earlier selection and isolation are cleared before the pin's saved state is
                    // applied: selected parts, then hidden parts, then isolated parts.
                    clearSelectionAndIsolation();
                    markupPinsTool.SelectMarkupPinById(event.pinId);
                    // The empty default arrays in LmvFragment$PinEvent skip any step a sender left
                    // unset.
                    if (event.partIds.length > 0) {
                        mNwView.getSelectTool().selectObjects(event.partIds.length, event.partIds);
                    }
                    if(event.hiddenPartsIds.length > 0){
                        mNwView.BeginHide(event.hiddenPartsIds.length, event.hiddenPartsIds);
                    }
                    if(event.isolatePartsIds.length > 0){
                        mNwView.getIsolateTool().BeginIsolate(event.isolatePartsIds.length, event.isolatePartsIds);
                    }
                    break;
                case ClearMarkupPinSelection:
                    markupPinsTool.ClearMarkupPinSelection();
                    break;
                case ClearMarkupSvg:
                    mNwView.clearMarkups();
                    break;
                case RemoveMarkupPinById:
                    markupPinsTool.RemoveMarkupPinById(event.pinId);
                    break;
                case RemoveAllPins:
                    markupPinsTool.RemoveAllPins();
                    break;
                case HidePin:
                    // ShowPin and HidePin both call HidePin and differ only in the flag; the
                    // all-pins pair below works the same way.
                    markupPinsTool.HidePin(event.pinId, true);
                    break;
                case ShowPin:
                    markupPinsTool.HidePin(event.pinId, false);
                    break;
                case HideAllPins:
                    markupPinsTool.HideAllPins(true);
                    break;
                case ShowAllPins:
                    markupPinsTool.HideAllPins(false);
                    break;
                case GetSelectedPin:
                    // Answered on the same bus with a FromViewer event that holds the selected id.
                    int selectedPinId = markupPinsTool.GetSelectedPinId();
                    LmvFragment$PinEvent$FromViewer response = new LmvFragment$PinEvent$FromViewer(
                            LmvFragment$PinEvent$FromViewer$ACTION.GetSelectedPinResponse, selectedPinId);
                    eventBus.post(response);
                    break;
            }
        }
    }

    @Subscribe
    public void PartIsolationEvent(LmvInteractions.PartIsolationEvent event) {
        if (event.origin != EventOrigin.ViewerCore) { // ignore isolation events from viewer core
            switch (event.action) {
                case PartIsolation:
                    if (mNwView != null) {
                        mNwView.getIsolateTool().BeginIsolate(event.partIds.length, event.partIds);
                    }
                    break;
                case ClearIsolation:
                    if (mNwView != null) {
                        mNwView.getIsolateTool().EndIsolate();
                    }
                    break;
            }
        }
    }

    @Subscribe
    public void PartVisibilityEvent(LmvInteractions.PartVisibilityEvent event) {
        if (mNwView != null) {
            // The ids are copied into a new primitive array; a null partId gives an empty one.
            long[] partIds = new long[0];
            if(event.partId != null) {
                partIds = new long[event.partId.length];
                int idx = 0;
                for (long id : event.partId) {
                    partIds[idx++] = id;
                }
            }
            switch (event.action) {
                case HidePart:
                    mNwView.BeginHide(partIds.length, partIds);
                    break;
                case ShowPart:
                    mNwView.BeginShow(partIds.length, partIds);
                    break;
                // The ids are ignored; only the selection is cleared.
                case UnSelectAll:
                    clearSelection();
                    break;
                // Shows the given ids, then ends isolation and clears the selection.
                case ShowAll:
                    mNwView.BeginShow(partIds.length, partIds);
                    clearIsolation();
                    clearSelection();
                    break;
            }
        }
    }

    /**
     * 2D LMV related event handlers
     */
    @Subscribe
    public void changeLayerVisibility(LmvInteractions.LayerVisibilityEvent event){
        int layerId = (int) event.layerId;
        if(mNwView != null){
            Nw2DTools tools = mNwView.get2DTools();
            switch(event.action) {
                case HideLayer:
                    tools.ShowLayer(layerId, false);
                    break;
                case ShowLayer:
                    tools.ShowLayer(layerId, true);
                    break;
                case IsolateLayer:
                    // Isolating hides every layer and then shows the chosen one; the reverse order
                    // would leave them all hidden.
                    tools.ShowAllLayers(false);
                    tools.ShowLayer(layerId, true);
                    break;
            }
        }
    }

    @Subscribe
    public void showAllLayers(LmvInteractions.AllLayerVisibilityEvent event){
        if(mNwView != null) {
            // Any AllLayerVisibilityEvent makes every layer visible; its fields are not read.
            mNwView.get2DTools().ShowAllLayers(true);
        }
    }

    final void loadPartsList() {
        // Called from the status callback after the first complete render.
        String modelUri = getArguments().getString(ARG_MODEL_URI);
        int maxPartsToLoad = getArguments().getInt(ARG_MAX_PARTS_TO_LOAD);
        int maxPropertiesToLoad = getArguments().getInt(ARG_MAX_PROPERTIES_TO_LOAD);
        Intent intent;
        boolean isEmbeddedSampleDesign = getArguments().getBoolean(ARG_IS_EMBEDDED_SAMPLE_DESIGN, false);
        // Embedded samples use a separate intent that takes only the URI and the part limit.
        if (isEmbeddedSampleDesign) {
            intent = PartsListService.getEmbeddedSampleDesignPartsListIntent(getActivity(), modelUri, maxPartsToLoad);
        } else {
            intent = PartsListService.getPartsListIntent(getActivity(),
                    getArguments().getString(ARG_MODEL_URI),
                    getArguments().getString(ARG_MODEL_GUID),
                    getArguments().getString(ARG_RESOURCE_URL),
                    getArguments().getBoolean(ARG_IS_SAMPLE_DESIGN),
                    !getArguments().getBoolean(ARGS_IS_3D_MODEL),
                    maxPartsToLoad,
                    maxPropertiesToLoad,
                    (HashMap<String, String>) getArguments().getSerializable(ARG_AUTH_HEADERS_LIST));
        }
        // Taken before the request is sent and handed to the host with the result.
        final long getPartsStartTimeInMillis = System.currentTimeMillis();
        AppUtils.sendAccessorIntent(getActivity(), intent, new ServiceCallback() {
            @Override
            public void onServiceSuccess(Bundle bundle) {
                // Results that arrive after the host interface is cleared, or after the fragment
                // has left its activity, are dropped.
                if (mLmvInterface == null || getActivity() == null) {
                    return;
                }
                mLmvInterface.onFetchingPartsSuccess(getPartsStartTimeInMillis, bundle);
            }

            @Override
            public void onServiceFailure(int pFailType, String pErrMsg) {
                if (mLmvInterface == null || getActivity() == null) {
                    return;
                }
                mLmvInterface.onFetchingPartsFailed(pFailType, pErrMsg);
            }
        });
    }

    final void loadLayersIfNeeded() {
        // A missing flag counts as 3D, so only arguments that mark a 2D model fetch layers.
        boolean isFloorPlan = !getArguments().getBoolean(ARGS_IS_3D_MODEL, true);
        if (isFloorPlan) {
            Intent layersIntent =
                    PartsListService.getLayersListIntent(getActivity(),
                            getArguments().getString(ARG_MODEL_URI), getArguments().getString(ARG_MODEL_GUID),
                            getArguments().getBoolean(ARG_IS_SAMPLE_DESIGN),
                            (HashMap<String, String>) getArguments().getSerializable(ARG_AUTH_HEADERS_LIST));
            final long getLayersStartTimeInMillis = System.currentTimeMillis();
            AppUtils.sendAccessorIntent(getActivity(), layersIntent, new ServiceCallback() {
                @Override
                public void onServiceSuccess(Bundle bundle) {
                    if (mLmvInterface == null || getActivity() == null) {
                        return;
                    }
                    int layersCount =
                            bundle.getInt(PartsListService.INTENT_RESPONSE_PARTS_COUNT);
                    boolean isLocal =
                            bundle.getBoolean(PartsListService.INTENT_RESPONSE_IS_JSON_LOCALLY);

                    mLmvInterface.onFetchingLayersSuccess(getLayersStartTimeInMillis, layersCount, isLocal);
                }

                @Override
                public void onServiceFailure(int pFailType, String pErrMsg) {
                    if (mLmvInterface == null || getActivity() == null) {
                        return;
                    }
                    mLmvInterface.onFetchingLayersFailed(pFailType, pErrMsg);
                }
            });
        }
    }

    final void stopPartsService(LmvFragment fragment) {
        // Reads the flag from the given fragment but uses this fragment's activity; the status
        // callback passes this same fragment.
        boolean isEmbeddedSampleDesign = fragment.getArguments()
                .getBoolean(ARG_IS_EMBEDDED_SAMPLE_DESIGN, false);
        Intent intent = isEmbeddedSampleDesign ? PartsListService.getEmbeddedSampleDesignsStopServiceIntent(
                getActivity()) : PartsListService.getStopPartsListServiceIntent(getActivity());

        getActivity().stopService(intent);
    }

    /*
     * Camera Event handling
     */
    @Subscribe
    public void performCameraEvent(LmvFragment$CameraEvent$ToViewer event) {
        if (mNwView != null) {
            switch (event.action) {
                case RequestCurrentCamera:
                    LmvFragment$CameraEvent$FromViewer response = new LmvFragment$CameraEvent$FromViewer(
                            LmvFragment$CameraEvent$FromViewer$ACTION.SendCurrentCamera);
                    // The camera is returned as the JSON string from GetCurrentCamera, together
                    // with the request's source.
                    response.cameraJson = mNwView.GetCurrentCamera();
                    response.mSource = event.mSource;
                    // Part, hidden and isolate ids are echoed only for Object requests; for Point
                    // requests they stay null.
                    if(event.mSource == LmvFragment$CameraEvent$Source.Object){
                        response.hiddenPartsIds = event.hiddenPartsIds;
                        response.isolatePartsIds = event.isolatePartsIds;
                        response.partIds = event.partIds;
                    }
                    eventBus.post(response);
                    break;
                case ChangeCurrentCamera:
                    String markupsPath = event.markupSvgFileUrl;
                    // A markup SVG turns animation off: doAnimation true with a url gives false,
                    // while a null url keeps it true.
                    boolean doAnimation = event.doAnimation && event.markupSvgFileUrl == null;
                    mNwView.SetCurrentCamera(event.cameraJson, doAnimation, markupsPath);
                    break;
            }
        }
    }

    @Subscribe
    public void resetFocalLength(LmvFragment$LmvFocalEvent event){
        if(mNwView != null){
            switch (event.action){
                // Only resets are handled; FocalLengthChanged from the viewer causes no call here.
                case FocalLengthReset:
                    mNwView.restoreFov();
                    break;
            }
        }
    }

    public String getCamera(){
        // Used when tap events are built, to capture the camera at the moment of the tap.
        return  mNwView.GetCurrentCamera();
    }

    /*
     * Markup Event handling
     */
    @Subscribe
    public void performMarkupEvent(LmvFragment$MarkupEvent event) {
        if (mNwView == null) {
            return;
        }
        switch (event.action) {
            case START:
                // The tool id is expected to be one of the TOOL_REDLINE_ constants.
                mNwView.setTool(event.getToolType());
                break;
            case CHANGE_COLOR:
                // Each 0-255 channel becomes a 0-1 value and alpha is dropped: 0xFF336699 gives
                // 0.2, 0.4 and 0.6.
                mNwView.getMarkupsTool().setColor((double) Color.red(event.color) / 255.0,
                        (double) Color.green(event.color) / 255.0, (double) Color.blue(event.color) / 255.0);
                break;
            case CHANGE_SIZE:
                mNwView.getMarkupsTool().setLineThickness(event.size);
                break;
        }
    }
}
