/*
 * Measure fragment for the WebGL viewer: clearing asks the bus to clear and reactivate the current
 * tool, closing only deselects it, and a finished snapshot is the one bus event handled, opening
 * sharing.
 */
package com.evrinex.a360.ui.fragments.measure;

import android.view.View;

import com.evrinex.fusion.R;
import com.evrinex.lmv.controller.LmvViewerBus.MeasureEvent;
import com.evrinex.sdk.model.entities.SheetEntity;

import java.util.HashMap;

import com.squareup.otto.Subscribe;

public class LmvWebglMeasureFragment extends BaseMeasureFragment {

    public static LmvWebglMeasureFragment newInstance(HashMap<String, String> analyticsParams, SheetEntity sheetEntity) {
        LmvWebglMeasureFragment fragment = new LmvWebglMeasureFragment();
        fragment.setArguments(getParamsBundle(analyticsParams, sheetEntity));
        return fragment;
    }

    /**
     * Because this is empty, the disable done in initTopToolbar and any other base call have no
     * effect on the clear button here.
     */
    @Override
    public void updateClearButtonState(boolean enabled) {} // the clear button state is left unchanged here

    @Override
    public void onClearClick() {
        MeasureEvent.postClearMeasurementAndReactivateTool(mCurrentTool.measureTool);
        triggerClearAnalytics(R.string.analytics_value_measure_clear_source_clear_button);
    }

    @Override
    public void onCloseClick() {
        MeasureEvent.postDeselectMeasureTool();
    }

    @Override
    public void onDoubleTappingToolButton() {
        MeasureEvent.postClearMeasurementAndReactivateTool(mCurrentTool.measureTool);
        triggerClearAnalytics(R.string.analytics_value_measure_clear_source_measure_type_button);
    }

    @Subscribe
    public void onMeasureEvent(MeasureEvent event) {
        switch (event.action) {
            case SnapshotTaken:
                shareMeasure(event.snapshotPath);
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
        if (mSheetEntity != null && mSheetEntity.is2D())
            mAreaToolView.setVisibility(View.VISIBLE);
        else
            mAreaToolView.setVisibility(View.GONE);
    }
}
