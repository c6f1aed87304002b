/*
 * Receives the native viewer's touch and state callbacks and turns them into calls on the owning
 * LmvFragment or into events on its static bus. The fragment is held through a WeakReference,
 * which does not keep it reachable; once it is collected, get() returns null and the guarded
 * callbacks do nothing. Object taps and deselections build an InteractionEvent, store it in the
 * fragment's mTappedEvent and ask the fragment to post it, which holds the event back until the
 * first render has finished. currentLayerId keeps the layer of the last tap and is reset to -1 on
 * deselection.
 */
package com.evrinex.lmv.ui.fragments;

import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;
import com.evrinex.nwviewer.NwView;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * A callback implementation for getting notified of viewer's interaction
 */
public class LmvFragment$InteractionCallbackImplementation implements NwView.InteractionCallbacks {
    WeakReference<LmvFragment> lmv;
    long currentLayerId = -1;
    public LmvFragment$InteractionCallbackImplementation(LmvFragment lmv){
        this.lmv = new WeakReference<LmvFragment>(lmv);
    }

    @Override
    public void onBeganInteractive() {
        LmvFragment fragment = lmv.get();
        if (fragment != null) {
            fragment.mLmvInterface.onBeginInteractions();
        }
    }

    @Override
    public void onEndedInteractive() {

    }

    @Override
    public void onSingleTap(float[] point2d) {
        if(lmv != null && lmv.get() != null){
            lmv.get().mNwView.setPivotPoint(point2d[0], point2d[1], true);
        }
    }

    @Override
    public void onDoubleTap() {
        if(lmv != null && lmv.get() != null) {
            lmv.get().mLmvInterface.onDoubleTap();
            lmv.get().mNwView.getSelectTool().zoomToSelectedItems(.80, .80);
        }
    }

    @Override
    public String promptUserForRedlineText() {
        return null;
    }

    @Override
    public void onRedlinesChanged() {

    }

    @Override
    public void onViewcubeSingleTap(float[] point2d) {
        // ViewCubeEvent takes boxed Float values, so the two tap coordinates are copied into a
        // Float array.
        Float[] touchLocation = {point2d[0] , point2d[1]};
        // LmvFragment.performViewCubeEvent takes no action for SelectViewOption.
        LmvFragment.eventBus.post(new LmvFragment$ViewCubeEvent(LmvFragment$ViewCubeEvent$ACTION.SelectViewOption, touchLocation, null));
    }

    @Override
    public void onObjectSelected(float[] pt3d, float[] hitPoint, long[] objectIds, long layerId) {
        currentLayerId = layerId;
        // A negative id, such as the -1 used for no layer, posts no layer event.
        if(currentLayerId >= 0) {
            LmvFragment.eventBus.post(new LmvFragment$LayerInteractionEvent(LmvFragment$LayerInteractionEvent$ACTION.LayerTapped, currentLayerId));
        }
        // A tap with null or empty ids builds no InteractionEvent and leaves any held one in
        // place.
        if (objectIds != null && objectIds.length > 0) {
            // Only the first id is reported as tapped: for objectIds {42, 7} the event names part
            // 42, while the InteractionEvent below keeps both ids.
            LmvFragment.eventBus.post(new LmvViewerBus.PartInteractionEvent
                    (LmvViewerBus.PartInteractionEvent.ACTION.PartTapped, EventOrigin.ViewerCore, objectIds[0]));
            LmvFragment fragment = lmv.get();
            if (fragment != null) {
                // The camera is captured at tap time; if the first render is not done yet, the
                // event waits in mTappedEvent and a later tap replaces it.
                fragment.mTappedEvent = new LmvInteractions.InteractionEvent
                        (EventOrigin.ViewerCore,
                                LmvInteractions.InteractionEvent.ACTION.locationTapped,
                                pt3d, hitPoint, fragment.getCamera(), objectIds, layerId, null);
                fragment.postTapEventIfFirstRenderFinished();
            }
        }
    }

    @Override
    public void onObjectUnselected(float[] pt3d) {
        currentLayerId = -1;
        LmvFragment fragment = lmv.get();
        if (fragment == null) {
            return;
        }
        // A deselection reports whatever the select tool still holds, with a null hit point and
        // layer -1.
        long[] selectedObjectIds = fragment.mNwView.getSelectTool().getSelectedNodes();
        fragment.mTappedEvent = new LmvInteractions.InteractionEvent
                (EventOrigin.ViewerCore,
                        LmvInteractions.InteractionEvent.ACTION.locationTapped,
                        pt3d, null, fragment.getCamera(), selectedObjectIds, currentLayerId, null);
        fragment.postTapEventIfFirstRenderFinished();
    }

    @Override
    public void onMarkupPinSelectionChanged(int i) {
        if (i < 0) {
            // A negative index means no pin is selected; this posts a ToViewer event that
            // performPinEvent handles by clearing the pin tool's selection.
            LmvFragment.clearMarkupPinSelection();
        }else{
            LmvFragment$PinEvent$FromViewer event = new LmvFragment$PinEvent$FromViewer(LmvFragment$PinEvent$FromViewer$ACTION.PinOnPartSelected, i);
            LmvFragment.eventBus.post(event);
        }
    }

    @Override
    public void walkthroughDisabled() {
        if (lmv != null && lmv.get() != null) {
            // When walk mode was on, onScreenshotClicked turns it off and leaves the capture to
            // this callback.
            if (lmv.get().mIsWaitingForScreenShot) {
                lmv.get().requestScreenShot();
            }
        }
    }

    @Override
    public void walkStatusChanged(boolean walking, boolean isEmbedded) {
        LmvFragment.eventBus.post(new LmvFragment$WalkStatusEvent(walking, isEmbedded));
    }

    @Override
    public void onFocalLengthChanged(double newFov) {
        // resetFocalLength in the fragment acts only on FocalLengthReset, so this action causes no
        // viewer call there.
        LmvFragment.eventBus.post(new LmvFragment$LmvFocalEvent(LmvFragment$LmvFocalEvent$ACTION.FocalLengthChanged, newFov));
    }
}
