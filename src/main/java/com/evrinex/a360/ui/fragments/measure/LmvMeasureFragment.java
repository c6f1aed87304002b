/*
 * Measure fragment for the viewer that reports anchor and result events: an added anchor enables
 * the clear button, each result change is counted and logged as a use event, and a finished
 * snapshot opens sharing. Clearing disables the clear button and skips the next anchor event, so
 * that event cannot turn the button back on.
 */
package com.evrinex.a360.ui.fragments.measure;

import android.view.View;

import com.evrinex.fusion.R;
import com.evrinex.lmv.controller.LmvViewerBus.MeasureEvent;
import com.evrinex.sdk.model.entities.SheetEntity;

import java.util.HashMap;

import com.squareup.otto.Subscribe;

public class LmvMeasureFragment extends BaseMeasureFragment {

    /**
     * Set by onClearClick and reset by the first MeasurementAnchorAdded after it, which is then
     * dropped instead of enabling the clear button.
     */
    private boolean mIgnoreNextAnchorAddedEvent;

    public static LmvMeasureFragment newInstance(HashMap<String, String> analyticsParams, SheetEntity sheetEntity) {
        LmvMeasureFragment fragment = new LmvMeasureFragment();
        fragment.setArguments(getParamsBundle(analyticsParams, sheetEntity));
        return fragment;
    }

    private void onMeasurementAnchorAddedEvent() {
        if (mIgnoreNextAnchorAddedEvent) {
            mIgnoreNextAnchorAddedEvent = false;
            return;
        }

        updateClearButtonState(true);
    }

    @Override
    public void onClearClick() {
        mIgnoreNextAnchorAddedEvent = true;
        MeasureEvent.postClearMeasurement();
        triggerClearAnalytics(R.string.analytics_value_measure_clear_source_clear_button);
        updateClearButtonState(false);
    }

    @Override
    public void onCloseClick() {
        MeasureEvent.postClearMeasurement();
        MeasureEvent.postDeselectMeasureTool();
    }

    /**
     * Unlike onClearClick, a repeat tap clears without disabling the clear button or arming the
     * skip flag.
     */
    @Override
    public void onDoubleTappingToolButton() {
        MeasureEvent.postClearMeasurement();
        triggerClearAnalytics(R.string.analytics_value_measure_clear_source_measure_type_button);
    }

    @Subscribe
    public void onMeasureEvent(MeasureEvent event) {
        switch (event.action) {
            case MeasurementAnchorAdded:
                onMeasurementAnchorAddedEvent();
                break;
            case SnapshotTaken:
                shareMeasure(event.snapshotPath);
                break;
            case MeasurementResultChanged:
                ++mMeasuresCount;
                triggerUseAnalytics();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareClick() {
        MeasureEvent.postRequestSnapshot();
    }

    @Override
    public void showMeasureAreaTool() {
        mAreaToolView.setVisibility(View.VISIBLE);
    }

}
