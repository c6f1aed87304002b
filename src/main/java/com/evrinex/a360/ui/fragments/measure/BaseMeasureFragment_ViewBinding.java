/*
 * Binds BaseMeasureFragment's measure toolbar: five views are found in a source view, and the
 * clear, distance and area icons are stored on the fragment as ImageViews. All five get click
 * listeners: clear and settings call handlers that take no arguments, while the distance, area and
 * angle tools pass the tapped view to the fragment. Each view that has a listener is kept in this
 * binding, so unbind can detach it after nulling the fragment's three fields.
 */
package com.evrinex.a360.ui.fragments.measure;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.fusion.R;

public class BaseMeasureFragment_ViewBinding implements Unbinder {
    public BaseMeasureFragment target;
    public View measureClearView;
    public View measureDistanceView;
    public View measureAreaView;
    public View measureAngleView;
    public View measureSettingsView;

    public BaseMeasureFragment_ViewBinding(final BaseMeasureFragment target, View source) {
        this.target = target;
        // castView checks that the found view is an ImageView; the description string is what a
        // failed lookup or cast reports.
        View view = Utils.findRequiredView(source, R.id.measure_clear, "field 'mButtonClear' and method 'onClearClick'");
        target.mButtonClear = Utils.castView(view, R.id.measure_clear, "field 'mButtonClear'", ImageView.class);
        this.measureClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearClick();
            }
        });
        // The tool handlers receive the tapped view itself, here the same object that is stored in
        // mDistanceToolView.
        View view2 = Utils.findRequiredView(source, R.id.measure_tool_distance, "field 'mDistanceToolView' and method 'onMeasureDistance'");
        target.mDistanceToolView = Utils.castView(view2, R.id.measure_tool_distance, "field 'mDistanceToolView'", ImageView.class);
        this.measureDistanceView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMeasureDistance(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.measure_tool_area, "field 'mAreaToolView' and method 'onMeasureArea'");
        target.mAreaToolView = Utils.castView(view3, R.id.measure_tool_area, "field 'mAreaToolView'", ImageView.class);
        this.measureAreaView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMeasureArea(v);
            }
        });
        // The angle tool and the settings button are bound only for clicks, so the fragment has no
        // field for them and unbind only detaches their listeners.
        View view4 = Utils.findRequiredView(source, R.id.measure_tool_angle, "method 'onMeasureAngle'");
        this.measureAngleView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMeasureAngle(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.measure_settings, "method 'onSettingsClick'");
        this.measureSettingsView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingsClick();
            }
        });
    }

    @Override
    public void unbind() {
        BaseMeasureFragment baseMeasureFragment = this.target;
        if (baseMeasureFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a repeated unbind fail at the check above.
        this.target = null;
        baseMeasureFragment.mButtonClear = null;
        baseMeasureFragment.mDistanceToolView = null;
        baseMeasureFragment.mAreaToolView = null;
        // Detaching the listeners matters because each one holds the fragment, so a view that
        // outlives this binding would otherwise keep the fragment reachable.
        this.measureClearView.setOnClickListener(null);
        this.measureClearView = null;
        this.measureDistanceView.setOnClickListener(null);
        this.measureDistanceView = null;
        this.measureAreaView.setOnClickListener(null);
        this.measureAreaView = null;
        this.measureAngleView.setOnClickListener(null);
        this.measureAngleView = null;
        this.measureSettingsView.setOnClickListener(null);
        this.measureSettingsView = null;
    }
}
