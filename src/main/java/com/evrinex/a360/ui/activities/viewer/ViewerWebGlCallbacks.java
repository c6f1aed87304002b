/*
 * Receives the WebGL viewer fragment's events and turns each into work on the owning
 * ViewerActivity: progress views, rendered and loaded flags, side panels, the docked bar and
 * options menu, and analytics events. It also holds the current viewer fragment, created by
 * configure, and a viewer config that doubles as the viewer state; createViewerConfig replaces
 * both at once, from the constructor, from initState, or from ViewerController.getViewerConfig
 * when the config is null. Failure callbacks store their message or status on the activity and
 * show it at once only when the target fragment is already added. The file-saving callbacks return
 * a storage path, or null when nothing was written.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evrinex.a360.ui.fragments.viewer.layerandobject.LmvLayerFragment;
import com.evrinex.a360.ui.fragments.viewer.parts.LmvPropertiesFragment;
import com.evrinex.a360.ui.fragments.viewer.webgl.LmvWebGlFragment;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.lmv.bridge.control.ErrorHandler;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.controller.service.PartsListService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import androidx.collection.ArrayMap;
import app.analytics.AnalyticsDispatcher;
import app.analytics.ApiStatusException;
import app.util3.AppUtils;
import viewerconfig.LmvViewerConfig;
import viewerconfig.ViewerConfigAction;
import viewerstate.ViewerState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Implements callbacks to receive updates from LMV WebGL and pass them to ViewerActivity.
 */
public final class ViewerWebGlCallbacks implements LmvWebGlFragment.LmvWebGlInterface {

    public final ViewerActivity activity;
    /**
     * Set by configure, or by ViewerController when it rebinds a restored fragment;
     * ViewerController.applySettings reaches the fragment's settings through it.
     */
    public LmvWebGlFragment webGlFragment;
    public LmvViewerConfig viewerConfig;
    /**
     * After createViewerConfig this is the same object as viewerConfig, so a change through one
     * shows through the other.
     */
    public ViewerState state;

    public ViewerWebGlCallbacks(ViewerActivity activity) {
        this.activity = activity;
        // Creating the config here means viewerConfig and state are non-null from construction
        // onward.
        createViewerConfig();
    }

    public void createViewerConfig() {
        LmvViewerConfig config = new LmvViewerConfig();
        // Every new config starts unconfigured, with its two actions built around it and given the
        // ids 1 and 0.
        config.configured = false;
        config.applyLightPreset = new ViewerConfigAction(config, 1);
        config.setNavigationLock = new ViewerConfigAction(config, 0);
        viewerConfig = config;
        state = config;
    }

    /**
     * A new sheet starts from a fresh viewer state, which is also the viewer config.
     */
    public void initState() {
        createViewerConfig();
    }

    //region VIEWER INIT

    /**
     * Creates the LMV WebGL viewer fragment when isFirstLoad is set or none is held yet.
     */
    public void configure(boolean onPremises,
                             String autoDeskUrl,
                             String autoDeskUrnUrl,
                             String region,
                             String modelGuid,
                             String urn,
                             int width,
                             int height,
                             boolean useCache,
                             boolean isServerAvailable,
                             boolean isFirstLoad,
                             HashMap extensions,
                             LmvWebGlFragment.LmvWebGlInterface loadListener,
                             LmvWebGlFragment.LmvWebGlInterface errorListener) {
        // The authorization is derived on every call, even when the existing fragment is kept.
        String oAuth = com.evrinex.helpers.CommonUtils.getAuthorization(extensions);
        // When a fragment is already held and isFirstLoad is false, the fragment and its
        // registered listener are left unchanged.
        if (isFirstLoad || webGlFragment == null) {
            String environmentName = AppUtils.getEnvironmentName();
            // activity.viewerController must already be set, since its two preference flags are
            // read while building the fragment; the boolean before extensions is true only for two
            // specific environment names.
            webGlFragment = LmvWebGlFragment.newInstance(
                    autoDeskUrl,
                    autoDeskUrnUrl,
                    region,
                    modelGuid,
                    oAuth,
                    urn,
                    environmentName,
                    "AutodeskProduction2".equals(environmentName) || "AutodeskStaging2".equals(environmentName),
                    extensions,
                    activity.viewerController.localServerEnabled,
                    activity.viewerController.clearCacheEnabled,
                    useCache,
                    isServerAvailable,
                    width,
                    height,
                    onPremises);
            // Registers the listener (this holder) as the receiver of the new fragment's viewer
            // events, load results and errors alike.
            webGlFragment.setLmvInterface(loadListener);
        }
        String.format("\n------------\n------------\n------------\nInit LMV WebGL Viewer with data: \n URL = %1$s\noAuth = %2$s\nmodel_guid = %3$s\nurn = %4$s\n\n------------\n------------\n------------\n",
                autoDeskUrl, oAuth, modelGuid, autoDeskUrnUrl);
    }
    //endregion

    //region VIEWER CALLBACKS

    @Override
    public void onModelLoadSuccess() {
        activity.onModelLoaded();
    }

    /**
     * The success open-status event is built only on the first render, before the model is marked
     * rendered. This method resets openStatus.
     */
    @Override
    public void onFirstRenderingFinished() {
        // The check limits the success event and the openStatusRes reset to calls made while
        // modelRendered is false; onModelLoadFailed is one place that calls
        // setModelRendered(false).
        if (!activity.modelRendered) {
            FileEntity file = activity.fileHolder.file;
            SheetEntity sheet = activity.currentSheet;
            ArrayMap properties = AnalyticsHelper.buildErrorParams(activity, R.string.analytics_value_status_success,
                    activity.openAttempts, file, sheet, 0, activity.isSampleDesign);
            AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_data_open_file_status), properties);
            activity.openStatusRes = 0;
        }
        activity.setModelRendered(true);
        // Immersive mode is re-applied with the activity's current setting only once the rendered
        // flag reads true.
        if (activity.modelRendered) {
            activity.setImmersiveMode(activity.immersiveMode);
        }
        activity.updateDockedBar();
        activity.invalidateOptionsMenu();
        // currentSheet must be non-null here; the load-complete event is posted only for LMV
        // sheets and carries whether the sheet is 2D.
        if (activity.currentSheet.isLmv()) {
            LmvViewerBus.LoadCompleteEvent.postLoadComplete(activity.currentSheet.is2D());
        }
    }

    @Override
    public void onMarkupLoaded() {
        activity.showDockedBar();
    }

    @Override
    public void onModelLoadCanceled() {
        AnalyticsHelper.trackOpenFileStatus(activity.getBaseContext(), R.string.analytics_value_status_cancel,
                activity.fileHolder.file, activity.currentSheet);
        activity.openStatusRes = 0;
        activity.hideErrorViews();
        // A cancel ends with neither error views nor progress shown.
        activity.hideProgress();
    }

    @Override
    public void setLoadingProgress(int progress) {
        activity.hideErrorViews();
        com.evrinex.helpers.CommonUtils.setVisibility(0, activity.progressBarWrapper);
        com.evrinex.helpers.CommonUtils.setVisibility(4, activity.loadFailText);
        activity.progressBar.setProgress(progress);
        com.evrinex.helpers.CommonUtils.setVisibility(0, activity.findViewById(R.id.activity_viewer_progress_wrapper));
        // Record the loading start only once per load
        if (!activity.loadTimer.timingPending) {
            ArrayMap properties = new ArrayMap(0);
            properties.put(activity.getString(R.string.analytics_key_viewer), activity.getString(activity.viewerTypeRes));
            activity.loadTimer.endTime = System.currentTimeMillis();
            ViewerSessionState loadTimer = activity.loadTimer;
            AnalyticsHelper.putElapsedTime(activity, properties, loadTimer.startTime, loadTimer.endTime);
            loadTimer.analyticsParams = properties;
            activity.loadTimer.timingPending = true;
        }
    }

    @Override
    public void setLoadingProgressMessage(String progressMessage) {
        activity.progressMessage.setText(progressMessage);
    }

    @Override
    public void onPartsSelected(long[] ids) {
        activity.onPartsSelected(ids);
    }

    @Override
    public void onFetchingLayersSuccess(long loadTimeInMillis, int layersCount, boolean isLayerLoadedLocally) {
        // The layer fragment is created lazily on the first success, from the current sheet's file
        // URL and the controller's viewer config, which is null when the controller has no active
        // callbacks.
        if (activity.layerFragment == null) {
            activity.layerFragment = LmvLayerFragment.newInstance(activity.currentSheet.getFileUrl(), null,
                    activity.viewerController.getViewerConfig(), activity.isWebGlViewer);
        }
        activity.layerFragment.notifyLayersAvailable();
    }

    @Override
    public void onFetchingLayersFailed(int errorNum, String errorMessage) {
        // The numeric error becomes both the reported code string and part of the exception text,
        // e.g. errorNum 7 with message "x" gives "_PartsListService_Layers : 7 : x".
        String errorCode = String.valueOf(errorNum);
        ApiStatusException exception = new ApiStatusException(
                "_PartsListService_Layers : " + errorNum + " : " + errorMessage);
        AnalyticsDispatcher.dispatchRequest(activity, errorCode, errorMessage, exception, null);
        // The failure text is kept on the activity even when no added layer fragment can show it
        // now.
        activity.layersListMessage = activity.getString(R.string.layers_list_failed_to_load);
        Fragment layerFragment = activity.layerFragment;
        if (layerFragment != null && layerFragment.isAdded()) {
            activity.layerFragment.showErrorMessage(activity.layersListMessage);
        }
    }

    @Override
    public void onScreenShotTaken(Bitmap bitmap) {
        activity.shareScreenshot(bitmap);
    }

    @Override
    public void onLoadError(ErrorHandler.ErrorCodes errorCode, String errorMessage) {
        activity.handleViewerError(errorCode, errorMessage);
    }

    @Override
    public void onModelLoadFailed() {
        // Evaluates to -999, sent as the error code of the report below.
        int errorCode = Long.valueOf(-999L).intValue();
        // These UI resets run on every failure; the dialog and reports below run only when the
        // network is available and the current sheet is non-null and a Firefly sheet.
        activity.modelShown = false;
        activity.setModelRendered(false);
        activity.invalidateOptionsMenu();
        activity.updateDockedBar();
        activity.hideProgress();
        if (app.analytics2.AppUtils.isNetworkAvailable(activity)) {
            SheetEntity sheet = activity.currentSheet;
            if (sheet != null && sheet.isFirefly()) {
                activity.showErrorDialog(activity.getString(R.string.viewer_fail_to_load_please_retry), true);
                activity.openStatusRes = R.string.analytics_value_status_failure;
                // These params are stored on the activity, not dispatched here, and openStatusRes
                // is set to failure alongside them.
                activity.pendingErrorParams = AnalyticsHelper.buildEventParams(activity, activity.fileHolder.file,
                        activity.currentSheet, R.string.analytics_value_viewer_firefly,
                        R.string.analytics_value_category_viewer, 0, R.string.analytics_value_description_unknown, 0,
                        errorCode, null, activity.openAttempts, activity.isSampleDesign);
                AnalyticsDispatcher.dispatchRequest(activity, String.valueOf(errorCode), null,
                        new ApiStatusException("No Details"), null);
            }
        }
    }

    @Override
    public void onPropertiesReceived(LinkedHashMap properties) {
        if (activity.propertiesFragment == null) {
            // Created lazily; the properties are handed over on every call, while the opened event
            // is logged only when showLeftPanel returns true.
            activity.propertiesFragment = LmvPropertiesFragment.newInstance();
        }
        if (activity.showLeftPanel(activity.propertiesFragment)) {
            activity.logPropertiesOpened(R.string.analytics_value_source_panel);
        }
        activity.propertiesFragment.onPropsReceived(properties);
    }

    @Override
    public void onReadyForOffline() {
        FileEntity file = activity.fileHolder.file;
        if (file != null) {
            file.setFileOfflineAvailability(activity.getContentResolver(), true);
        }
    }

    @Override
    public void onFetchingPartsSuccess(long loadTimeInMillis, Bundle infoMap) {
        int partsCount = infoMap.getInt(PartsListService.INTENT_RESPONSE_PARTS_COUNT);
        boolean isJsonLocal = infoMap.getBoolean(PartsListService.INTENT_RESPONSE_IS_JSON_LOCALLY);
        // The success status is logged on every fetch with the cache flag; reason and error code
        // are 0, so logPartsLoadStatus leaves both out.
        logPartsLoadStatus(activity, activity.fileHolder.file, activity.currentSheet, true, isJsonLocal, 0, 0);
        // The timing event is sent only for parts JSON that was not already on the device.
        if (!isJsonLocal) {
            HashMap analyticsProperties = activity.getBaseAnalyticsParams();
            ArrayMap properties = new ArrayMap(0);
            properties.put(activity.getString(R.string.analytics_key_parts_count_actual), String.valueOf(partsCount));
            String partsCountKey = activity.getString(R.string.analytics_key_parts_count);
            HashMap helperValues = AnalyticsHelper.cacheStatuses;
            // Upper bounds are inclusive: 0 gives "None", 1000 "Up to 1K", 1001 "1K-10K", 100000
            // "10K-100K", 250000 "100K-500K" and 600000 "500K+".
            properties.put(partsCountKey,
                    partsCount == 0 ? "None"
                    : partsCount <= 1000 ? "Up to 1K"
                    : partsCount <= 10000 ? "1K-10K" : partsCount <= 100000 ? "10K-100K" : partsCount <= 500000 ? "100K-500K" : "500K+");
            // The base params go in after the two counts, so a key they share ends with the base
            // value.
            properties.putAll(analyticsProperties);
            AnalyticsHelper.putElapsedTime(activity, properties, 0, loadTimeInMillis);
            AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_time_viewer_parts_loaded), properties);
        }
        int tooManyPropertiesCount = infoMap.getInt(PartsListService.INTENT_RESPONSE_TOO_MANY_PROPERTIES_COUNT);
        // The debug event with the count and its minimum and maximum is sent only when the
        // reported count is positive.
        if (tooManyPropertiesCount > 0) {
            int minimum = infoMap.getInt(PartsListService.INTENT_RESPONSE_TOO_MANY_PROPERTIES_MINIMUM);
            int maximum = infoMap.getInt(PartsListService.INTENT_RESPONSE_TOO_MANY_PROPERTIES_MAXIMUM);
            HashMap debugProperties = new HashMap<>();
            debugProperties.put(activity.getString(R.string.analytics_value_debug_parts_count), String.valueOf(tooManyPropertiesCount));
            debugProperties.put(activity.getString(R.string.analytics_value_debug_min_properties_count), String.valueOf(minimum));
            debugProperties.put(activity.getString(R.string.analytics_value_debug_max_properties_count), String.valueOf(maximum));
            boolean analyticsEnabled = AnalyticsDispatcher.enabled;
            AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_debug_too_many_properties), debugProperties);
        }
        // onPartsLoaded runs after both analytics steps on every success.
        activity.onPartsLoaded();
    }

    @Override
    public void onFetchingPartsFailed(int errorNum, String errorMessage) {
        activity.partsLoaded = false;
        int analyticsValue;
        // -2 selects the too-many-parts message and reason; any other code gets the generic
        // failure message, with the resource-unavailable reason for -10 or -11 and n/a otherwise,
        // so -11 gives resource unavailable and -5 gives n/a.
        if (errorNum == -2) {
            activity.partsListMessage = activity.getString(R.string.parts_list_too_many_parts_message);
            analyticsValue = R.string.analytics_value_parts_load_fail_too_many_parts;
        } else {
            activity.partsListMessage = activity.getString(R.string.parts_list_failed_to_load);
            analyticsValue = errorNum != -10 && errorNum != -11 ? R.string.analytics_value_na
                    : R.string.analytics_value_parts_load_fail_resource_unavailable;
        }
        // Failures are logged with the cache flag false; an errorNum of 0 would be left out of the
        // event.
        logPartsLoadStatus(activity, activity.fileHolder.file, activity.currentSheet, false, false, analyticsValue, errorNum);
        Fragment partsFragment = activity.partsFragment;
        // The parts fragment gets the message now only if it exists and is added; the message
        // stays in partsListMessage either way.
        if (partsFragment != null && partsFragment.isAdded()) {
            activity.partsFragment.onFetchingPartsFailed(activity.partsListMessage);
        }
        activity.updateDockedBar();
    }

    @Override
    public void onDoubleTap() {
        // With no context menu held, a double tap does nothing here.
        if (activity.contextMenu != null) {
            activity.dismissContextMenu(false);
            activity.contextMenu.justDismissed = true;
        }
    }

    @Override
    public void onBeginInteractions() {
        ViewerController viewerController = activity.viewerController;
        // A lock counts as on only when the controller, its config and navigationLockMode are all
        // non-null and the mode is 0 or more; a negative mode counts as unlocked.
        boolean hasNavigationLock = viewerController != null && viewerController.getViewerConfig() != null
                && activity.viewerController.getViewerConfig().navigationLockMode != null
                && activity.viewerController.getViewerConfig().navigationLockMode.intValue() >= 0;
        // The drawer closes only when all four hold: phone, drawer open, no navigation lock and
        // orientation equal to 1; the context menu is dismissed on every interaction start
        // regardless.
        if (activity.isPhone() && activity.isDrawerOpen() && !hasNavigationLock && activity.orientation == 1) {
            activity.closeDrawer();
        }
        activity.dismissContextMenu(false);
    }

    @Override
    public String saveScreenshotToFile(Bitmap bitmap) {
        File file = app.util4.AppUtils.saveBitmapToFile(activity, bitmap);
        // Returns null when saveBitmapToFile gives no file.
        if (file != null) {
            return file.getPath();
        }
        return null;
    }

    @Override
    public String saveMarkupSvgToFile(String svgContent) {
        String path = null;
        File file;
        try {
            file = app.util4.AppUtils.createStorageFile(activity, svgContent, "svg", "svg");
            if (file == null) {
                return null;
            }
            // getBytes() uses the platform default charset; try-with-resources closes the stream
            // even when write or flush throws.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(svgContent.getBytes());
                stream.flush();
            }
        } catch (IOException e) {
            // On an IOException from creating or writing the file, file is nulled and the method
            // returns null.
            e.getMessage();
            file = null;
        }
        // Yields the written file's path, or null after a failure.
        return file != null ? file.getPath() : path;
    }
    //endregion

    /**
     * The parts list's load status event: success or failure, whether the parts JSON was already on the device
     * (cache), and for a failure its reason and error code.
     */
    private static void logPartsLoadStatus(ViewerActivity activity, FileEntity file, SheetEntity sheet, boolean success,
                                           boolean isJsonLocal, int reasonRes, int errorNum) {
        ArrayMap params = AnalyticsHelper.buildErrorParams(activity, success ? R.string.analytics_value_status_success
                : R.string.analytics_value_status_failure, activity.openAttempts, file, sheet,
                R.string.analytics_value_viewer_webgl, activity.isSampleDesign);
        params.put(activity.getString(R.string.analytics_key_cache), AnalyticsHelper.getYesNoLabel(activity, isJsonLocal));
        // A success call passes 0 for both, so its event carries neither a failure reason nor an
        // error code.
        if (reasonRes != 0) {
            params.put(activity.getString(R.string.analytics_key_failure_reason), activity.getString(reasonRes));
        }
        if (errorNum != 0) {
            params.put(activity.getString(R.string.analytics_key_error_code), String.valueOf(errorNum));
        }
        AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_viewer_parts_load_status), params);
    }
}
