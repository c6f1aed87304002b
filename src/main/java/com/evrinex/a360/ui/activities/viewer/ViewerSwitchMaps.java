/*
 * Builds fourteen static int tables, one per viewer enum, each sized to that enum's constant count
 * and mapping a constant's ordinal to a small case number starting at 1. Slots for constants not
 * listed stay 0. The tables are filled once, in declaration order, by the static initializer. Each
 * single store sits in its own try block, so a constant missing at run time only leaves its slot
 * at 0 instead of aborting class initialization and the remaining tables.
 */
package com.evrinex.a360.ui.activities.viewer;

import com.evrinex.lmv.bridge.control.ErrorHandler;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.model.Events.LmvInteractions;

/**
 * Ordinal lookup tables used by the viewer's switch statements over enum values.
 */
public abstract class ViewerSwitchMaps {
    /**
     * The only table created in its own declaration; since static initializers run in textual
     * order, it already exists when the static block writes its OnLmvLoadComplete slot. With that
     * single entry, a lookup gives 1 for OnLmvLoadComplete and 0 for every other load-complete
     * action.
     */
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$LoadCompleteEvent$ACTION = new int[LmvViewerBus.LoadCompleteEvent.ACTION.values().length];
    /**
     * Each of these final fields is assigned exactly once in the static block, immediately before
     * its first store, as Java requires for blank static finals.
     */
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$CameraEvent$FromViewer$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$MeasureEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$FocalLengthEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$FromViewer$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$InteractionEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$ToViewer$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$ViewCubeEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$WalkthroughEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes;
    public static final int[] $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$AllLayerVisibilityEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$LayerVisibilityEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartVisibilityEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartIsolationEvent$ACTION;

    static {
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$LoadCompleteEvent$ACTION[LmvViewerBus.LoadCompleteEvent.ACTION.OnLmvLoadComplete.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Like the measure, interaction, view cube, walkthrough and all-layer tables further down,
        // this one has a single entry, so a lookup reduces to 1 for SendCurrentCamera and 0 for
        // everything else.
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$CameraEvent$FromViewer$ACTION = new int[LmvViewerBus.CameraEvent.FromViewer.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$CameraEvent$FromViewer$ACTION[LmvViewerBus.CameraEvent.FromViewer.ACTION.SendCurrentCamera.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$MeasureEvent$ACTION = new int[LmvViewerBus.MeasureEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$MeasureEvent$ACTION[LmvViewerBus.MeasureEvent.ACTION.DeselectMeasureTool.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // FocalLengthChanged gives 1 and FocalLengthReset gives 2, numbered in the order they are
        // stored and not by the constants' ordinals; if FocalLengthReset had ordinal 0, slot 0
        // would hold 2.
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$FocalLengthEvent$ACTION = new int[LmvViewerBus.FocalLengthEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$FocalLengthEvent$ACTION[LmvViewerBus.FocalLengthEvent.ACTION.FocalLengthChanged.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$FocalLengthEvent$ACTION[LmvViewerBus.FocalLengthEvent.ACTION.FocalLengthReset.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Three pin-from-viewer actions are numbered 1 to 3 in store order: PinOnPartSelected,
        // ObjectSelected, then PointSelected.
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
        // Pin events toward the viewer get their own table, separate from the from-viewer one
        // above although both belong to PinEvent: SelectMarkupPinById is 1 and RemoveMarkupPinById
        // is 2.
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
        $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$WalkthroughEvent$ACTION = new int[LmvViewerBus.WalkthroughEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$WalkthroughEvent$ACTION[LmvViewerBus.WalkthroughEvent.ACTION.WalkStatusChanged.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The largest table gives fifteen error codes the numbers 1 to 15 in the order listed,
        // NETWORK_FAILURE first and UNKNOWN_FAILURE last; if the enum holds more constants than
        // these, their slots read 0.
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
            // The three bad-data codes get separate numbers, 9 here, 10 for
            // BAD_DATA_MODEL_IS_EMPTY and 13 for BAD_DATA, so each can be told apart by its table
            // value.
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
        // With UNKNOWN_FAILURE at 15, every value in this table lies between 0 and 15.
        try {
            $SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[ErrorHandler.ErrorCodes.UNKNOWN_FAILURE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$AllLayerVisibilityEvent$ACTION = new int[LmvInteractions.AllLayerVisibilityEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$AllLayerVisibilityEvent$ACTION[LmvInteractions.AllLayerVisibilityEvent.ACTION.ShowAllLayers.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // HideLayer is 1, ShowLayer 2 and IsolateLayer 3.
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
        // Part visibility uses the same 1 to 3 numbering for HidePart, ShowPart and ShowAll, but
        // in its own array, so a 2 from this table and a 2 from the layer table stand for
        // different actions.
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
        // ClearIsolation is 1 and PartIsolation 2; these are the last stores of the static
        // initializer.
        $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartIsolationEvent$ACTION = new int[LmvInteractions.PartIsolationEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartIsolationEvent$ACTION[LmvInteractions.PartIsolationEvent.ACTION.ClearIsolation.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartIsolationEvent$ACTION[LmvInteractions.PartIsolationEvent.ACTION.PartIsolation.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
