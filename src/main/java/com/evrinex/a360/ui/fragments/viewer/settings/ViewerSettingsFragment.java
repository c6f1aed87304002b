/*
 * Shows a dialog where the user adjusts viewer settings, and reports each change to the host
 * activity. newInstance packs the settings, sheet flags, optional focal length and analytics
 * parameters into arguments. onCreateDialog unpacks them, inflates the layout, hides options that
 * do not apply to the sheet, fills the controls from the settings and only then attaches
 * listeners. Each listener changes the shared mViewerSettings object in place and calls
 * notifySettingsChanged, which hands that same instance to the activity captured in onAttach. View
 * cube and background choices are also written to app preferences, and several actions send
 * analytics events.
 */
package com.evrinex.a360.ui.fragments.viewer.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.fragments.viewer.settings.ViewerSettings.BackgroundTypeEnum;
import com.evrinex.a360.ui.fragments.viewer.settings.ViewerSettings.OrbitTypesEnum;
import com.evrinex.a360.ui.fragments.viewer.settings.ViewerSettings.WalkThroughEnum;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.lmv.controller.LmvViewerBus;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsDispatcher;

import androidx.collection.ArrayMap;

public class ViewerSettingsFragment extends DialogFragment {
    private static final String TAG = Class.class.getName();
    private static final String ARGS_ANALYTICS_PARAMS = "ARGS_ANALYTICS_PARAMS";
    private static final String ARGS_FOCAL_LENGTH = "ARGS_FOCAL_LENGTH";
    private static final String ARGS_IS_3D_SHEET = "ARGS_IS_3D_SHEET";
    private static final String ARGS_IS_PAPER_SHEET = "ARGS_IS_PAPER_SHEET";
    private static final String ARGS_VIEWER_SETTINGS = "ARGS_VIEWER_SETTINGS";
    View mBackgroundWrapper;
    Switch mDarkBackgroundSwitch;
    Button mFocalLengthResetButton;
    TextView mFocalLengthTextView;
    View mFocalLengthWrapper;
    View mGravityWrapper;
    RadioButton mOrbitConstraintButton;
    RadioButton mOrbitFree;
    View mOrbitWrapper;
    Switch mViewCubeSwitch;
    View mViewCubeWrapper;
    Switch mWalkthroughGravitySwitch;
    Switch mWalkthroughSwitch;
    View mWalkthroughWrapper;

    private A360Application mA360Application;
    private PreferenceUtil mAppPrefs;
    private Map<String, String> mAnalyticsParams;
    /**
     * Null means no focal length was supplied; setButtonsValueBySettings then leaves the label as
     * laid out and disables the reset button.
     */
    private Double mFocalLength;
    private boolean mIsPaperSheet;
    private boolean mIsSheet3D;
    /**
     * Changed in place by the control listeners and passed as-is on every notification, so the
     * activity receives the same object each time.
     */
    private ViewerSettings mViewerSettings;
    /**
     * Set in onAttach from the host activity; notifySettingsChanged skips the call while it is
     * null.
     */
    OnSettingsChangedListener mOnSettingsChangedListener;

    public ViewerSettingsFragment() {
        mFocalLength = null;
    }

    private void initControlListenersBackground() {
        mDarkBackgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BackgroundTypeEnum newType = isChecked ? BackgroundTypeEnum.DARK : BackgroundTypeEnum.LIGHT;
                if (mA360Application != null) {
                    // Paper and regular sheets use separate preference keys, so each kind of sheet
                    // remembers its own background choice.
                    if (mIsPaperSheet) {
                        mAppPrefs.saveBooleanAsync(R.string.pref_dark_paper_sheet_background, isChecked);
                    } else {
                        mAppPrefs.saveBooleanAsync(R.string.pref_dark_regular_sheet_background, isChecked);
                    }
                }

                // Analytics fire only on an actual change, while the preference write above
                // happens either way. For example, turning the switch on for a paper sheet whose
                // settings say LIGHT sends color DARK and is-paper yes.
                if (newType != mViewerSettings.backgroundType) {
                    ArrayMap dispatchedParams = new ArrayMap(0);

                    if (newType != null) {
                        dispatchedParams.put(getString(R.string.analytics_key_color), newType.name());
                    }
                    dispatchedParams.put(getString(R.string.analytics_key_is_paper), mIsPaperSheet ? getString(R.string.analytics_value_yes) : getString(R.string.analytics_value_no));

                    AnalyticsDispatcher.dispatchEvent(ViewerSettingsFragment.this.getActivity()
                            , 1
                            , getString(R.string.analytics_event_name_change_background)
                            , dispatchedParams);
                }

                mViewerSettings.backgroundType = newType;
                notifySettingsChanged();
            }
        });
    }

    private void initControlListenersFocalLength() {
        mFocalLengthResetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reset only clears the label to its prefix and disables the button;
                // mFocalLength and mViewerSettings stay as they were, and the reset itself is
                // requested through the viewer bus rather than through notifySettingsChanged.
                mFocalLengthTextView.setText(R.string.viewer_focal_length_prefix);
                mFocalLengthResetButton.setEnabled(false);

				// Copies the shared analytics parameters so that adding the source key does not
				// alter mAnalyticsParams for later events.
				HashMap<String,String> analyticsParams = new HashMap<String,String>(mAnalyticsParams);
				analyticsParams.put(getString(R.string.analytics_key_source), getString(R.string.analytics_value_source_settings));
				AnalyticsDispatcher.dispatchEventFromResource(mA360Application, 1, R.string.analytics_event_name_viewer_focal_length_reset, analyticsParams);

                LmvViewerBus.FocalLengthEvent.postFocalLengthReset();
            }
        });
    }

    private void initControlListenersOrbit() {
        // One listener serves both radio buttons and derives the orbit type from the constraint
        // button alone, so it gives the right result whichever button was clicked.
        View.OnClickListener orbitListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewerSettings.orbitType = mOrbitConstraintButton.isChecked()
                        ? OrbitTypesEnum.CONSTRAINT : OrbitTypesEnum.FREE;
                notifySettingsChanged();
            }
        };

        mOrbitFree.setOnClickListener(orbitListener);
        mOrbitConstraintButton.setOnClickListener(orbitListener);
    }

    private void initControlListenersViewCube() {
        // The view cube state lives only in preferences, not in ViewerSettings, so the
        // notification sent below carries unchanged settings.
        mViewCubeSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mA360Application != null) {
                    mAppPrefs.saveBooleanAsync(R.string.pref_show_view_cube, mViewCubeSwitch.isChecked());
                }

                //Analytics
                int stateStringId = mViewCubeSwitch.isChecked() ? R.string.analytics_value_on : R.string.analytics_value_off;
                HashMap<String,String> analyticsParams = new HashMap<String,String>(mAnalyticsParams);
                analyticsParams.put(getString(R.string.analytics_key_state), getString(stateStringId));
				analyticsParams.put(getString(R.string.analytics_key_source), getString(R.string.analytics_value_source_settings));

				AnalyticsDispatcher.dispatchEventFromResource(mA360Application, 1, R.string.analytics_event_name_viewcube_toggle, analyticsParams);

                notifySettingsChanged();
            }
        });
    }

    private void initControlListenersWalkthrough() {
        mWalkthroughSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Gravity applies only while walkthrough is on, so the gravity switch is disabled
                // and cleared when walkthrough turns off. If it was checked, that setChecked fires
                // the gravity listener as well, so the activity can be notified twice for one
                // toggle.
                mWalkthroughGravitySwitch.setEnabled(isChecked);
                if (!isChecked) {
                    mWalkthroughGravitySwitch.setChecked(false);
                }

                // Runs after the gravity switch has been adjusted so the derived walk type
                // reflects both switches.
                updateWalkthroughSettings();
                notifySettingsChanged();
            }
        });

        mWalkthroughGravitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateWalkthroughSettings();
                notifySettingsChanged();
            }
        });
    }

    /**
     * Must run after setButtonsValueBySettings. Otherwise the initial setChecked calls would
     * trigger the listeners, writing preferences, sending analytics and notifying the activity
     * before the user touches anything.
     */
    private void initControlsListeners() {
        initControlListenersOrbit();
        initControlListenersViewCube();
        initControlListenersFocalLength();
        initControlListenersWalkthrough();
        initControlListenersBackground();
    }

    /**
     * Each argument is read only if present. A missing key leaves its field at the default: null
     * settings, null analytics parameters, false flags and null focal length.
     */
    private void initVarsByArguments() {
        if (getArguments() != null && getArguments().containsKey(ARGS_VIEWER_SETTINGS)) {
            mViewerSettings = (ViewerSettings) getArguments().get(ARGS_VIEWER_SETTINGS);
        }

        if (getArguments() != null && getArguments().containsKey(ARGS_ANALYTICS_PARAMS)) {
            mAnalyticsParams = (Map<String, String>) getArguments().getSerializable(ARGS_ANALYTICS_PARAMS);
        }

        if (getArguments() != null && getArguments().containsKey(ARGS_IS_3D_SHEET)) {
            mIsSheet3D = getArguments().getBoolean(ARGS_IS_3D_SHEET, false);
        }

        if (getArguments() != null && getArguments().containsKey(ARGS_IS_PAPER_SHEET)) {
            mIsPaperSheet = getArguments().getBoolean(ARGS_IS_PAPER_SHEET, false);
        }

        if (getArguments() != null && getArguments().containsKey(ARGS_FOCAL_LENGTH)) {
            mFocalLength = getArguments().getDouble(ARGS_FOCAL_LENGTH);
        }
    }

    private void initViewVars(final View rootView) {
        mOrbitFree = (RadioButton) rootView.findViewById(R.id.fragment_viewer_settings_orbit_free);
        mOrbitConstraintButton = (RadioButton) rootView.findViewById(R.id.fragment_viewer_settings_orbit_constraint);
        mViewCubeSwitch = (Switch) rootView.findViewById(R.id.fragment_viewer_settings_viewcube);
        mFocalLengthTextView = (TextView) rootView.findViewById(R.id.fragment_viewer_settings_focal_length_text);
        mFocalLengthResetButton = (Button) rootView.findViewById(R.id.fragment_viewer_settings_focal_length_reset);

        mWalkthroughSwitch = (Switch) rootView.findViewById(R.id.fragment_viewer_settings_walkthrough);
        mWalkthroughGravitySwitch = (Switch) rootView.findViewById(R.id.fragment_viewer_settings_gravity);
        mDarkBackgroundSwitch = (Switch) rootView.findViewById(R.id.fragment_viewer_settings_dark_background_toggle);

        mOrbitWrapper = rootView.findViewById(R.id.fragment_viewer_settings_orbit_radio_group_wrapper);
        mViewCubeWrapper = rootView.findViewById(R.id.fragment_viewer_settings_viewcube_wrapper);
        mFocalLengthWrapper = rootView.findViewById(R.id.fragment_viewer_settings_focal_length_wrapper);
        mWalkthroughWrapper = rootView.findViewById(R.id.fragment_viewer_settings_walkthrough_wrapper);
        mGravityWrapper = rootView.findViewById(R.id.fragment_viewer_settings_gravity_wrapper);
        mBackgroundWrapper = rootView.findViewById(R.id.fragment_viewer_settings_dark_background_toggle_wrapper);
    }

    public static ViewerSettingsFragment newInstance(ViewerSettings viewerSettings, boolean isSheet3D, boolean isPaperSheet, Double focalLength, HashMap<String, String> analyticsParams) {
        ViewerSettingsFragment viewerSettingsFragment = new ViewerSettingsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS_VIEWER_SETTINGS, viewerSettings);
        bundle.putSerializable(ARGS_IS_3D_SHEET, isSheet3D);
        bundle.putSerializable(ARGS_IS_PAPER_SHEET, isPaperSheet);
        // Leaving the key out for a null focal length keeps mFocalLength null after
        // initVarsByArguments, which disables the reset button.
        if (focalLength != null) {
            bundle.putSerializable(ARGS_FOCAL_LENGTH, focalLength);
        }
        bundle.putSerializable(ARGS_ANALYTICS_PARAMS, analyticsParams);
        viewerSettingsFragment.setArguments(bundle);
        return viewerSettingsFragment;
    }

    private void notifySettingsChanged() {
        if (mOnSettingsChangedListener != null) {
            mOnSettingsChangedListener.onViewerSettingsChanged(mViewerSettings);
        }
    }

    private void setButtonsValueBySettings() {
        if (mFocalLength != null) {
            // The value is truncated to an int before formatting, so 35.7 shows as the prefix, a
            // colon and the suffix filled with 35.
            mFocalLengthTextView.setText(getString(R.string.viewer_focal_length_prefix) + ": " + getString(R.string.viewer_focal_length_suffix, mFocalLength.intValue()));
        } else {
            // Without a focal length there is nothing to reset.
            mFocalLengthResetButton.setEnabled(false);
        }

        // With no settings argument, the orbit, view cube, walkthrough and background controls
        // keep their layout defaults.
        if (mViewerSettings != null) {
            if (mViewerSettings.orbitType == OrbitTypesEnum.CONSTRAINT) {
                mOrbitConstraintButton.setChecked(true);
            } else {
                mOrbitFree.setChecked(true);
            }

            // The view cube switch is filled from preferences, defaulting to shown, rather than
            // from mViewerSettings.
            boolean showViewCube = mAppPrefs.getBoolean(R.string.pref_show_view_cube, true);
            mViewCubeSwitch.setChecked(showViewCube);
            boolean walkthroughOn = mViewerSettings.walkType != WalkThroughEnum.WALKTHROUGH_OFF;
            mWalkthroughSwitch.setChecked(walkthroughOn);
            // Keeps the same rule as the walkthrough listener. For example,
            // WALKTHROUGH_WITHOUT_GRAVITY checks walkthrough and enables the gravity switch but
            // leaves it unchecked.
            mWalkthroughGravitySwitch.setEnabled(walkthroughOn);
            mWalkthroughGravitySwitch.setChecked(mViewerSettings.walkType == WalkThroughEnum.WALKTHROUGH_WITH_GRAVITY);

            // A null background type, as left by the two-argument constructor, is shown as light.
            if (mViewerSettings.backgroundType != null && mViewerSettings.backgroundType == BackgroundTypeEnum.DARK) {
                mDarkBackgroundSwitch.setChecked(true);
            } else {
                mDarkBackgroundSwitch.setChecked(false);
            }
        }
    }

    /**
     * 3D sheets show the orbit, view cube, focal length, walkthrough and gravity rows and hide the
     * background row; other sheets show only the background toggle.
     */
    private void toggleOptionsByViewType() {

        mOrbitWrapper.setVisibility(mIsSheet3D ? View.VISIBLE : View.GONE);
        mViewCubeWrapper.setVisibility(mIsSheet3D ? View.VISIBLE : View.GONE);
        mFocalLengthWrapper.setVisibility(mIsSheet3D ? View.VISIBLE : View.GONE);
        mWalkthroughWrapper.setVisibility(mIsSheet3D ? View.VISIBLE : View.GONE);
        mGravityWrapper.setVisibility(mIsSheet3D ? View.VISIBLE : View.GONE);
        mBackgroundWrapper.setVisibility(mIsSheet3D ? View.GONE : View.VISIBLE);
    }

    private void updateSettingsVisibilityForWebGlViewer() {
        mGravityWrapper.setVisibility(View.GONE);
    }

    /**
     * Reduces the two switches to one walk type. Walkthrough off gives WALKTHROUGH_OFF whatever
     * the gravity switch says; on with gravity gives WALKTHROUGH_WITH_GRAVITY; on without gravity
     * gives WALKTHROUGH_WITHOUT_GRAVITY.
     */
    private void updateWalkthroughSettings() {
        if (mWalkthroughSwitch.isChecked()) {
            if (mWalkthroughGravitySwitch.isChecked()) {
                mViewerSettings.walkType = WalkThroughEnum.WALKTHROUGH_WITH_GRAVITY;
            } else {
                mViewerSettings.walkType = WalkThroughEnum.WALKTHROUGH_WITHOUT_GRAVITY;
            }
        } else {
            mViewerSettings.walkType = WalkThroughEnum.WALKTHROUGH_OFF;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement OnSettingsChangedListener; any other activity fails
        // attachment with a ClassCastException that names it.
        try {
            mOnSettingsChangedListener = (OnSettingsChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSettingsChangedListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read first because the visibility and value steps below depend on the
        // sheet flags, the focal length and the settings.
        initVarsByArguments();

        mA360Application = (A360Application) getActivity().getApplicationContext();
        // Preferences must be loaded before setButtonsValueBySettings, which reads the view cube
        // preference from them.
        mAppPrefs = mA360Application.getPrefs();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated without a parent because it is added to the titled dialog body below.
        View rootViewerNavSettingsView = inflater.inflate(R.layout.fragment_viewer_settings, null);

        initViewVars(rootViewerNavSettingsView);

        toggleOptionsByViewType();

        // Runs after toggleOptionsByViewType so the gravity row stays hidden even on 3D sheets; in
        // the reverse order the toggle would make it visible again.
        updateSettingsVisibilityForWebGlViewer();

        setButtonsValueBySettings();

        initControlsListeners();

        //Construct the Dialog Host
        View titledDialogView = inflater.inflate(R.layout.dialog_titled, null);

        TextView titleView = (TextView) titledDialogView.findViewById(R.id.dialog_title);
        titleView.setText(R.string.component_tabswitcher_tab_item_settings);

        RelativeLayout dialogContentView = (RelativeLayout) titledDialogView.findViewById(R.id.dialog_body);
        dialogContentView.addView(rootViewerNavSettingsView);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(titledDialogView);

        if (getActivity() != null) {
            // The open event is sent each time the dialog is created, including when it is
            // recreated.
            AnalyticsDispatcher.dispatchEvent(getActivity(), 2, getString(R.string.analytics_event_name_viewer_settings), null);
        }

        return dialogBuilder.create();
    }

    /**
     * Receives the fragment's own settings instance after each change, so a receiver that keeps
     * the reference will see later edits made by the dialog.
     */
    public interface OnSettingsChangedListener {
        void onViewerSettingsChanged(ViewerSettings viewerSettings);
    }
}
