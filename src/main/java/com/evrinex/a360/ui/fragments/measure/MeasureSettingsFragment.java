/*
 * Shows a measure-settings dialog whose home page lists rows for units, angle and precision; each
 * row opens a page of radio buttons. A choice there is posted to LmvViewerBus, saved to
 * preferences under the enum constant's name, and reported to analytics. onCreateDialog must run
 * first: it reads the analytics map from the arguments, loads the current values from preferences
 * into mPageCurrentValues, and builds the toolbar and body that setCurrentPage swaps pages into.
 * Page views are built on first use and cached in mPages. The radio handlers write the shared
 * current values, and the home labels read them.
 */
package com.evrinex.a360.ui.fragments.measure;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.lmv.controller.LmvViewerBus;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsDispatcher;

public class MeasureSettingsFragment extends DialogFragment {

    /**
     * Bundle key for the analytics map; newInstance writes it and onCreateDialog reads it.
     */
    private static final String ARGS_ANALYTICS_PARAMS = "ARGS_ANALYTICS_PARAMS";

    private PreferenceUtil mAppPrefs;

    private RelativeLayout mDialogBody;
    private Toolbar mToolbar;

    private HashMap<String, String> mAnalyticsParams;

    /**
     * Cache of built page views; setCurrentPage fills it on first visit, so each page is inflated
     * at most once per dialog and keeps its radio state.
     */
    private Map<PageEnum, View> mPages;
    /**
     * Holds one UnitOptionsEnum, AngleOptionsEnum or PrecisionOptionsEnum per non-root page; the
     * casts in the populate methods and updateSelectedValuesViews depend on each key holding its
     * matching type.
     */
    private Map<PageEnum, Object> mPageCurrentValues;

    /**
     * The preference holds the constant's name, which valueOf maps back, e.g. "Radians" gives
     * Radians; a missing key gives DecimalDegrees, and a stored string matching no constant makes
     * valueOf throw IllegalArgumentException, so renaming a constant affects previously saved
     * values.
     */
    public static AngleOptionsEnum getPrefAngle(PreferenceUtil appPrefs) {
        String ordinal = appPrefs.getString(R.string.pref_measure_angle, null);

        return (ordinal != null)
            ? AngleOptionsEnum.valueOf(ordinal)
            : AngleOptionsEnum.DecimalDegrees;
    }

    /**
     * Same lookup as getPrefAngle; a missing key falls back to P0001, three decimal places.
     */
    public static PrecisionOptionsEnum getPrefPrecision(PreferenceUtil appPrefs) {
        String ordinal = appPrefs.getString(R.string.pref_measure_precision, null);

        return (ordinal != null)
            ? PrecisionOptionsEnum.valueOf(ordinal)
            : PrecisionOptionsEnum.P0001;
    }

    /**
     * Same lookup as getPrefAngle; a missing key falls back to DecimalInches.
     */
    public static UnitOptionsEnum getPrefUnit(PreferenceUtil appPrefs) {
        String ordinal = appPrefs.getString(R.string.pref_measure_units, null);

        return (ordinal != null)
            ? UnitOptionsEnum.valueOf(ordinal)
            : UnitOptionsEnum.DecimalInches;
    }

    /**
     * Back action for the toolbar; toggleNavigation attaches it only on sub-pages, and it always
     * returns to Home.
     */
    final View.OnClickListener mNavigationOnClickListener =
        new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCurrentPage(PageEnum.Home);
            }
        };

    /**
     * The id passed in is the enum ordinal, and the onXChecked handlers index values() with the
     * checked id, so button ids and ordinals must stay aligned.
     */
    private RadioButton buildOption(int id, String text, boolean checked) {
        final int layoutr = R.layout.fragment_measure_settings_radio_item;
        final LayoutInflater layInflater = LayoutInflater.from(getContext());

        // Inflated without a parent, so the item's XML layout params are not applied and are set
        // explicitly below.
        RadioButton radioButton = (RadioButton) layInflater.inflate(layoutr, null);
        radioButton.setId(id);
        radioButton.setLayoutParams(
            new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        );

        radioButton.setText(text);
        radioButton.setChecked(checked);

        return radioButton;
    }

    /**
     * Works only because setCurrentPage(Home) has already placed the home view inside the root's
     * body, so the angle wrapper can be found from the root; the row is hidden whenever it is
     * found.
     */
    private void hideAngleSettingsInWebGl(View homeView) {
        if (homeView != null) {
            final View wrapperView = homeView.findViewById(
                R.id.fragment_measure_settings_angle_wrapper
            );

            wrapperView.setVisibility(View.GONE);
        }
    }

    private View initHomeView() {
        FragmentActivity activity = getActivity();
        View res = activity.getLayoutInflater().inflate(
            R.layout.fragment_measure_settings, null
        );

        // Each non-root page gets a click listener on its wrapper row that opens it; Home is
        // skipped, which is why its wrapper id of 0 is never looked up.
        for (final PageEnum p : PageEnum.values()) {
            if (!p.isRoot) {
                final View.OnClickListener clickForViews =
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setCurrentPage(p);
                        }
                    };

                View wrapperView = res.findViewById(p.wrapperViewResId);
                wrapperView.setOnClickListener(clickForViews);
            }
        }

        return res;
    }

    /**
     * Must run before the first setCurrentPage, since the populate methods and
     * updateSelectedValuesViews read these values.
     */
    private void initPageCurrentValues() {
        mPageCurrentValues = new HashMap<>();

        UnitOptionsEnum units = getPrefUnit(mAppPrefs);
        mPageCurrentValues.put(PageEnum.Units, units);

        AngleOptionsEnum angle = getPrefAngle(mAppPrefs);
        mPageCurrentValues.put(PageEnum.Angle, angle);

        PrecisionOptionsEnum prec = getPrefPrecision(mAppPrefs);
        mPageCurrentValues.put(PageEnum.Precision, prec);
    }

    private View initRadioGroupPageView(final PageEnum p) {
        FragmentActivity activity = getActivity();
        View res = activity.getLayoutInflater().inflate(
            R.layout.fragment_measure_settings_page, null
        );

        res.setLayoutParams(
            new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        );

        RadioGroup radioGroup = (RadioGroup) res.findViewById(
            R.id.fragment_measure_settings_radio_group
        );

        // Home never reaches here, because setCurrentPage builds it with initHomeView instead.
        switch (p) {
            case Units:
                populateRadioGroupUnits(radioGroup);
                break;
            case Angle:
                populateRadioGroupAngle(radioGroup);
                break;
            case Precision:
                populateRadioGroupPrecision(radioGroup);
                break;
        }

        // Attached after populating: RadioGroup.addView reports an already-checked child to any
        // listener already set, so this order keeps opening a page from saving, posting or sending
        // analytics.
        radioGroup.setOnCheckedChangeListener(
            new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (p) {
                        case Units:
                            onUnitChecked(checkedId);
                            break;
                        case Angle:
                            onAngleChecked(checkedId);
                            break;
                        case Precision:
                            onPrecisionChecked(checkedId);
                            break;
                    }
                }
            }
        );

        return res;
    }

    /**
     * The map travels in the arguments Bundle so it is still available if the fragment is
     * recreated; onCreateDialog throws when there are no arguments.
     */
    public static MeasureSettingsFragment newInstance(HashMap<String, String> _analyticsParams) {
        MeasureSettingsFragment res = new MeasureSettingsFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARGS_ANALYTICS_PARAMS, _analyticsParams);

        res.setArguments(args);

        return res;
    }

    /**
     * checkedId is the ordinal, e.g. 2 gives Radians; the handler updates the shared value, posts
     * the name to the viewer, saves the name under the key getPrefAngle reads, and then sends
     * analytics. apply() writes the preference asynchronously.
     */
    private void onAngleChecked(int checkedId) {
        final int angleIndex = checkedId;
        final AngleOptionsEnum angleEnum = AngleOptionsEnum.values()[angleIndex];
        mPageCurrentValues.put(PageEnum.Angle, angleEnum);
        LmvViewerBus.MeasureEvent.postSetAngle(angleEnum.name());
        String prefKey = mAppPrefs.resources.getString(R.string.pref_measure_angle);
        mAppPrefs.preferences.edit().putString(prefKey, angleEnum.name()).apply();
        triggerAnalytics(R.string.analytics_value_measure_angle, angleEnum.analyticsResId);
    }

    /**
     * Same steps as onAngleChecked, but the viewer gets the numeric value: checkedId 3 gives P0001
     * and posts 3, while preferences still store "P0001".
     */
    private void onPrecisionChecked(int checkedId) {
        final int precIndex = checkedId;
        final PrecisionOptionsEnum precEnum = PrecisionOptionsEnum.values()[precIndex];
        mPageCurrentValues.put(PageEnum.Precision, precEnum);
        LmvViewerBus.MeasureEvent.postSetPrecision(precEnum.value);
        String prefKey = mAppPrefs.resources.getString(R.string.pref_measure_precision);
        mAppPrefs.preferences.edit().putString(prefKey, precEnum.name()).apply();
        triggerAnalytics(R.string.analytics_value_measure_precision, precEnum.analyticsResId);
    }

    /**
     * Same steps as onAngleChecked; e.g. checkedId 5 gives Meters, and "Meters" is both posted and
     * saved.
     */
    private void onUnitChecked(int checkedId) {
        final int unitIndex = checkedId;
        final UnitOptionsEnum unitEnum = UnitOptionsEnum.values()[unitIndex];
        mPageCurrentValues.put(PageEnum.Units, unitEnum);
        LmvViewerBus.MeasureEvent.postSetUnits(unitEnum.name());
        String prefKey = mAppPrefs.resources.getString(R.string.pref_measure_units);
        mAppPrefs.preferences.edit().putString(prefKey, unitEnum.name()).apply();
        triggerAnalytics(R.string.analytics_value_measure_units, unitEnum.analyticsResId);
    }

    /**
     * One option per constant, in declaration order with id equal to the ordinal; only the option
     * equal to the current value starts checked.
     */
    private void populateRadioGroupAngle(RadioGroup rg) {
        AngleOptionsEnum current = (AngleOptionsEnum) mPageCurrentValues.get(PageEnum.Angle);
        AngleOptionsEnum[] units = AngleOptionsEnum.values();

        for (AngleOptionsEnum u : units) {
            boolean checked = (u == current);
            RadioButton option = buildOption(u.ordinal(), getString(u.nameResId), checked);
            rg.addView(option);
        }
    }

    private void populateRadioGroupPrecision(RadioGroup rg) {
        PrecisionOptionsEnum current = (PrecisionOptionsEnum) mPageCurrentValues.get(
            PageEnum.Precision
        );

        PrecisionOptionsEnum[] pres = PrecisionOptionsEnum.values();

        for (PrecisionOptionsEnum p : pres) {
            boolean checked = (p == current);
            // The label is the enum's own name string, such as "0.01", not a string resource.
            RadioButton option = buildOption(p.ordinal(), p.name, checked);
            rg.addView(option);
        }
    }

    private void populateRadioGroupUnits(RadioGroup rg) {
        UnitOptionsEnum current = (UnitOptionsEnum) mPageCurrentValues.get(PageEnum.Units);
        UnitOptionsEnum[] units = UnitOptionsEnum.values();

        for (UnitOptionsEnum u : units) {
            boolean checked = (u == current);
            RadioButton option = buildOption(u.ordinal(), getString(u.nameResId), checked);
            rg.addView(option);
        }
    }

    private void setCurrentPage(final PageEnum p) {
        // Detaches whatever page is showing; a cached page still attached to the body could not be
        // added again, because addView throws IllegalStateException for a view that already has a
        // parent.
        mDialogBody.removeAllViews();
        mToolbar.setTitle(getString(p.titleResId));
        toggleNavigation(!p.isRoot);

        View res = mPages.get(p);
        if (res == null) {
            res = (p == PageEnum.Home)
                ? initHomeView()
                : initRadioGroupPageView(p)
                ;
            mPages.put(p, res);
        }

        // Home is refreshed on every visit because a sub-page may have changed a value since Home
        // was cached.
        if (p == PageEnum.Home) {
            updateSelectedValuesViews(res);
        }

        mDialogBody.addView(res);
    }

    private void setDialogTopPosition(AlertDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowAttrs = window.getAttributes();

        // With TOP gravity, y is a pixel offset down from the top edge, so the dialog sits 200 px
        // below the top of the window.
        windowAttrs.gravity = Gravity.TOP;
        windowAttrs.y = 200;
        window.setAttributes(windowAttrs);
    }

    private void toggleNavigation(boolean enable) {
        if (enable) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            mToolbar.setNavigationOnClickListener(mNavigationOnClickListener);
        } else {
            mToolbar.setNavigationIcon(null);
        }
    }

    /**
     * Copies the base params so the stored map is not changed; value is the setting's analytics
     * string and changed is the chosen option's, e.g. angle plus radians. All three handlers send
     * under the same event name resource.
     */
    private void triggerAnalytics(int value, int changed) {
        final HashMap<String, String> eventParams = new HashMap<>(mAnalyticsParams);
        eventParams.put(
            getString(R.string.analytics_key_value), getString(value)
        );
        eventParams.put(
            getString(R.string.analytics_key_changed), getString(changed)
        );

        AnalyticsDispatcher.dispatchEventFromResource(
            getContext(),
            1,
            R.string.analytics_event_name_measure_units_changed,
            eventParams
        );
    }

    /**
     * Needs homeView to be the inflated home layout; units and angle labels use string resources,
     * while precision uses the enum's name string.
     */
    private void updateSelectedValuesViews(View homeView) {
        UnitOptionsEnum currentUnit = (UnitOptionsEnum) mPageCurrentValues.get(
            PageEnum.Units
        );
        TextView unitsLabel = (TextView) homeView.findViewById(PageEnum.Units.descViewResId);
        unitsLabel.setText(currentUnit.nameResId);

        AngleOptionsEnum currentAngle = (AngleOptionsEnum) mPageCurrentValues.get(
            PageEnum.Angle
        );
        TextView angleLabel = (TextView) homeView.findViewById(PageEnum.Angle.descViewResId);
        angleLabel.setText(currentAngle.nameResId);

        PrecisionOptionsEnum currentPrecision = (PrecisionOptionsEnum) mPageCurrentValues.get(
            PageEnum.Precision
        );
        TextView precisionLabel = (TextView) homeView.findViewById(PageEnum.Precision.descViewResId);
        precisionLabel.setText(currentPrecision.name);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Must instantiate this fragment using newInstance.");
        }

        mAnalyticsParams = (args.containsKey(ARGS_ANALYTICS_PARAMS))
            ? (HashMap<String, String>) args.getSerializable(ARGS_ANALYTICS_PARAMS)
            : null;

        // Preferences come from the application object, so the cast needs the app's Application
        // class to be A360Application.
        mAppPrefs = ((A360Application) (getActivity().getApplicationContext())).getPrefs();

        initPageCurrentValues();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View rootView = inflater.inflate(R.layout.fragment_navigatable_dialog, null);
        mToolbar = (Toolbar) rootView.findViewById(R.id.navigatable_dialog_toolbar);
        mDialogBody = (RelativeLayout) rootView.findViewById(R.id.navigatable_dialog_body);

        builder.setView(rootView);

        // The map is reset before the first setCurrentPage, which uses it as its cache; the body
        // was already given to the builder, so the page appears in the dialog.
        mPages = new HashMap<>();
        setCurrentPage(PageEnum.Home);

        AlertDialog dialog = builder.create();
        setDialogTopPosition(dialog);

        // Called after setCurrentPage(Home), so the home layout, and with it the angle row, is
        // already in the view tree.
        hideAngleSettingsInWebGl(rootView);

        return dialog;
    }

    /**
     * Home is the only root page; its two zero ids are never read, since initHomeView skips root
     * pages and updateSelectedValuesViews reads only the other pages' description ids.
     */
    public enum PageEnum {
        Home(
            true,
            R.string.measure_tool_settings, // titleResId
            0, // wrapperViewResId
            0 // descViewResId
        ),
        Units(
            false,
            R.string.measure_tool_settings_units, // titleResId
            R.id.fragment_measure_settings_units_wrapper, // wrapperViewResId
            R.id.fragment_measure_settings_units_description // descViewResId
        ),
        Angle(
            false,
            R.string.measure_tool_settings_angle, // titleResId
            R.id.fragment_measure_settings_angle_wrapper, // wrapperViewResId
            R.id.fragment_measure_settings_angle_description // descViewResId
        ),
        Precision(
            false,
            R.string.measure_tool_settings_precision, // titleResId
            R.id.fragment_measure_settings_precision_wrapper, // wrapperViewResId
            R.id.fragment_measure_settings_precision_description // descViewResId
        );

        boolean isRoot;
        int titleResId;
        int wrapperViewResId;
        int descViewResId;

        PageEnum(boolean _isRoot, int _titleResId, int _wrapperResId, int _descResId) {
            this.isRoot = _isRoot;
            this.titleResId = _titleResId;
            this.wrapperViewResId = _wrapperResId;
            this.descViewResId = _descResId;
        }
    }

    /**
     * Declaration order sets the ordinals used as radio ids, while preferences use constant names;
     * reordering shifts ids, and renaming affects names already saved.
     */
    public static enum UnitOptionsEnum {
        DecimalFeet(R.string.measure_tool_settings_unit_decimal_feet,
                    R.string.analytics_value_measure_unit_decimal_feet),
        FeetAndFractionInches(
            R.string.measure_tool_settings_unit_feet_and_fraction_inches,
            R.string.analytics_value_measure_unit_feet_and_fraction_inches
        ),
        FeetAndDecimalInches(
            R.string.measure_tool_settings_unit_feet_and_decimal_inches,
            R.string.analytics_value_measure_unit_feet_and_decimal_inches
        ),
        DecimalInches(
            R.string.measure_tool_settings_unit_decimal_inches,
            R.string.analytics_value_measure_unit_decimal_inches
        ),
        FractionInches(
            R.string.measure_tool_settings_unit_fraction_inches,
            R.string.analytics_value_measure_unit_fraction_inches
        ),
        Meters(R.string.measure_tool_settings_unit_meters,
               R.string.analytics_value_measure_unit_meters),
        Centimeters(
            R.string.measure_tool_settings_unit_centimeters,
            R.string.analytics_value_measure_unit_centimeters
        ),
        Millimeters(R.string.measure_tool_settings_unit_millimeters,
                    R.string.analytics_value_measure_unit_millimeters),
        ;

        int nameResId;
        int analyticsResId;

        UnitOptionsEnum(int _nameResId, int _analyticsResId) {
            this.nameResId = _nameResId;
            this.analyticsResId = _analyticsResId;
        }
    }

    public static enum AngleOptionsEnum {
        DecimalDegrees(
            R.string.measure_tool_settings_angle_decimal_degrees,
            R.string.analytics_value_measure_angle_decimal_degrees
        ),
        MinutesAndSecondsDegrees(
            R.string.measure_tool_settings_angle_minutes_and_seconds_degrees,
            R.string.analytics_value_measure_angle_minutes_and_seconds_degrees
        ),
        Radians(
            R.string.measure_tool_settings_angle_radians,
            R.string.analytics_value_measure_angle_radians
        ),
        ;

        int nameResId;
        int analyticsResId;

        AngleOptionsEnum(int _nameResId, int _analyticsResId) {
            this.nameResId = _nameResId;
            this.analyticsResId = _analyticsResId;
        }
    }

    /**
     * value is the number of decimal places in name, e.g. P001 has "0.01" and 2; the viewer
     * receives value, and the dialog shows name.
     */
    public static enum PrecisionOptionsEnum {
        P0("0", 0, R.string.analytics_value_measure_precision_0),
        P01("0.1", 1, R.string.analytics_value_measure_precision_01),
        P001("0.01", 2, R.string.analytics_value_measure_precision_001),
        P0001("0.001", 3, R.string.analytics_value_measure_precision_0001),
        P00001("0.0001", 4, R.string.analytics_value_measure_precision_00001),
        P000001("0.00001", 5, R.string.analytics_value_measure_precision_000001),
        ;

        String name;
        int value;
        int analyticsResId;

        PrecisionOptionsEnum(String _name, int _value, int _analyticsResId) {
            this.name = _name;
            this.value = _value;
            this.analyticsResId = _analyticsResId;
        }
    }
}
