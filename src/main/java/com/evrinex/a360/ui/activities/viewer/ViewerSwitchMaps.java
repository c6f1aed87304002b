package com.evrinex.a360.ui.activities.viewer;

import com.evrinex.lmv.bridge.control.ErrorHandler;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.model.Events.LmvInteractions;

import viewermodel.ViewerCameraState;
import viewermodel.ViewerLoadState;
import viewermodel.ViewerMeasureState;
import viewermodel.ViewerMenuItem;
import viewermodel.ViewerPinState;
import viewermodel.ViewerToolbarItem;
import viewermodel.ViewerViewCubeState;
import viewermodel.ViewerWalkState;

/**
 * Ordinal lookup tables used by the viewer's switch statements over enum values.
 */
public abstract class ViewerSwitchMaps {
    /**
     * Each table is indexed by an enum constant's ordinal and holds the case number that constant
     * selects, counting up from 1. A slot left at 0 matches no case and falls to the default
     * branch. Tables are sized from values().length, so every ordinal of the enum present at run
     * time has a slot.
     */
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$LoadCompleteEvent$ACTION = new int[LmvViewerBus.LoadCompleteEvent.ACTION.values().length];
    /**
     * Assigned once in the static block below, which runs on first use of the class.
     */
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$CameraEvent$FromViewer$ACTION;
    public static final int[] $SwitchMap$viewermodel$ViewerPinState;
    public static final int[] $SwitchMap$viewermodel$ViewerToolbarItem;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$MeasureEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$FocalLengthEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$FromViewer$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$InteractionEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$ToViewer$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$ViewCubeEvent$ACTION;
    public static final int[] $SwitchMap$viewermodel$ViewerMenuItem;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$WalkthroughEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes;
    public static final int[] $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$AllLayerVisibilityEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$LayerVisibilityEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartVisibilityEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartIsolationEvent$ACTION;

    static {
        // Every store sits in its own try. A constant missing at run time raises NoSuchFieldError
        // on the field reference, which leaves only that one slot at 0 while the remaining entries
        // are still filled.
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$LoadCompleteEvent$ACTION[LmvViewerBus.LoadCompleteEvent.ACTION.OnLmvLoadComplete.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // These slots are written by fixed index, not through ordinal(). Index 0 is whichever
        // constant is declared first, so reordering the enum changes which constant gets case 1.
        int[] loadStateMap = new int[ViewerLoadState.values().length];
        try {
            loadStateMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        // Tables filled through ordinal() depend only on the constant names. A reordered enum is
        // therefore picked up when the class loads.
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$CameraEvent$FromViewer$ACTION = new int[LmvViewerBus.CameraEvent.FromViewer.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$CameraEvent$FromViewer$ACTION[LmvViewerBus.CameraEvent.FromViewer.ACTION.SendCurrentCamera.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        int[] cameraStateMap = new int[ViewerCameraState.values().length];
        try {
            cameraStateMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        int[] measureStateMap = new int[ViewerMeasureState.values().length];
        try {
            measureStateMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        // ViewerPinState ordinals 0 and 1 take cases 1 and 2. Any further constant maps to 0.
        $SwitchMap$viewermodel$ViewerPinState = new int[ViewerPinState.values().length];
        try {
            $SwitchMap$viewermodel$ViewerPinState[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerPinState[1] = 2;
        } catch (NoSuchFieldError e) {}
        // Case numbers follow the order of the switch, not the enum. Ordinal 3 maps to case 2,
        // while ordinals 1 and 2 map to 3 and 4. Adding or moving a ViewerToolbarItem constant
        // shifts these indices without any error.
        $SwitchMap$viewermodel$ViewerToolbarItem = new int[ViewerToolbarItem.values().length];
        try {
            $SwitchMap$viewermodel$ViewerToolbarItem[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerToolbarItem[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerToolbarItem[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerToolbarItem[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerToolbarItem[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$MeasureEvent$ACTION = new int[LmvViewerBus.MeasureEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$MeasureEvent$ACTION[LmvViewerBus.MeasureEvent.ACTION.DeselectMeasureTool.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$FocalLengthEvent$ACTION = new int[LmvViewerBus.FocalLengthEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$FocalLengthEvent$ACTION[LmvViewerBus.FocalLengthEvent.ACTION.FocalLengthChanged.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$FocalLengthEvent$ACTION[LmvViewerBus.FocalLengthEvent.ACTION.FocalLengthReset.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // PinOnPartSelected, ObjectSelected and PointSelected take cases 1 to 3 in that order,
        // whatever their ordinals are.
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$FromViewer$ACTION = new int[LmvViewerBus.PinEvent.FromViewer.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$FromViewer$ACTION[LmvViewerBus.PinEvent.FromViewer.ACTION.PinOnPartSelected.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$FromViewer$ACTION[LmvViewerBus.PinEvent.FromViewer.ACTION.ObjectSelected.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$FromViewer$ACTION[LmvViewerBus.PinEvent.FromViewer.ACTION.PointSelected.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$InteractionEvent$ACTION = new int[LmvInteractions.InteractionEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$InteractionEvent$ACTION[LmvInteractions.InteractionEvent.ACTION.locationTapped.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$ToViewer$ACTION = new int[LmvViewerBus.PinEvent.ToViewer.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$ToViewer$ACTION[LmvViewerBus.PinEvent.ToViewer.ACTION.SelectMarkupPinById.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$ToViewer$ACTION[LmvViewerBus.PinEvent.ToViewer.ACTION.RemoveMarkupPinById.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$ViewCubeEvent$ACTION = new int[LmvViewerBus.ViewCubeEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$ViewCubeEvent$ACTION[LmvViewerBus.ViewCubeEvent.ACTION.SelectViewOption.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        int[] viewCubeStateMap = new int[ViewerViewCubeState.values().length];
        try {
            viewCubeStateMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        int[] walkStateMap = new int[ViewerWalkState.values().length];
        try {
            walkStateMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        // Ordinal 5 maps to case 1, 6 to 2, 0 to 3, 3 to 4, 4 to 5, 1 to 6 and 2 to 7.
        // ViewerMenuItem must have at least seven constants. With fewer, the store throws
        // ArrayIndexOutOfBoundsException, which the NoSuchFieldError catch does not trap, and
        // class initialization fails.
        $SwitchMap$viewermodel$ViewerMenuItem = new int[ViewerMenuItem.values().length];
        try {
            $SwitchMap$viewermodel$ViewerMenuItem[5] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerMenuItem[6] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerMenuItem[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerMenuItem[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerMenuItem[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerMenuItem[1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$viewermodel$ViewerMenuItem[2] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$WalkthroughEvent$ACTION = new int[LmvViewerBus.WalkthroughEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$WalkthroughEvent$ACTION[LmvViewerBus.WalkthroughEvent.ACTION.WalkStatusChanged.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The fifteen error codes map to cases 1 to 15 in listing order. A code in ErrorCodes that
        // is not listed here keeps slot 0 and goes to the default branch.
        $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes = new int[ErrorHandler.ErrorCodes.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.NETWORK_FAILURE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.NETWORK_UNHANDLED_RESPONSE_CODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.BROWSER_WEBGL_NOT_SUPPORTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.NETWORK_ACCESS_DENIED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.NETWORK_FILE_NOT_FOUND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.NETWORK_SERVER_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.VIEWER_INTERNAL_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.RTC_ERROR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.BAD_DATA_NO_VIEWABLE_CONTENT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.BAD_DATA_MODEL_IS_EMPTY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.BROWSER_WEBGL_DISABLED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.UNSUPPORTED_FILE_EXTENSION.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.BAD_DATA.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.JS_RUNTIME_ERROR.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.UNKNOWN_FAILURE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$AllLayerVisibilityEvent$ACTION = new int[LmvInteractions.AllLayerVisibilityEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$AllLayerVisibilityEvent$ACTION[LmvInteractions.AllLayerVisibilityEvent.ACTION.ShowAllLayers.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$LayerVisibilityEvent$ACTION = new int[LmvInteractions.LayerVisibilityEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$LayerVisibilityEvent$ACTION[LmvInteractions.LayerVisibilityEvent.ACTION.HideLayer.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$LayerVisibilityEvent$ACTION[LmvInteractions.LayerVisibilityEvent.ACTION.ShowLayer.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$LayerVisibilityEvent$ACTION[LmvInteractions.LayerVisibilityEvent.ACTION.IsolateLayer.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartVisibilityEvent$ACTION = new int[LmvInteractions.PartVisibilityEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartVisibilityEvent$ACTION[LmvInteractions.PartVisibilityEvent.ACTION.HidePart.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartVisibilityEvent$ACTION[LmvInteractions.PartVisibilityEvent.ACTION.ShowPart.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartVisibilityEvent$ACTION[LmvInteractions.PartVisibilityEvent.ACTION.ShowAll.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // ClearIsolation is case 1 and PartIsolation case 2. Both names must still exist in
        // PartIsolationEvent.ACTION, otherwise that slot stays 0.
        $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartIsolationEvent$ACTION = new int[LmvInteractions.PartIsolationEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartIsolationEvent$ACTION[LmvInteractions.PartIsolationEvent.ACTION.ClearIsolation.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartIsolationEvent$ACTION[LmvInteractions.PartIsolationEvent.ACTION.PartIsolation.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
