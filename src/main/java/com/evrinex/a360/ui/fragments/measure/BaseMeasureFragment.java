/*
 * Hosts the measure toolbar over the viewer: it wires the tool, settings, clear, share and close
 * buttons, keeps one tool selected, and turns taps into MeasureEvent posts on the viewer bus while
 * logging analytics. Settings are read from preferences in onAttach and posted to the bus. The
 * fragment registers on the bus in onCreate and unregisters in onDestroy, so subclass @Subscribe
 * handlers get events only in between. Arguments must come from getParamsBundle, because
 * onViewCreated throws without them. Measure and share counts and a session start time survive
 * recreation through saved state and feed the done and time events sent on close.
 */
package com.evrinex.a360.ui.fragments.measure;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.a360.ui.fragments.viewer.sharing.ViewerScreenshotSharingFragment;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.helpers.view.fragments.BaseFragment;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.controller.LmvViewerBus.MeasureEvent;
import com.evrinex.lmv.controller.LmvViewerBus.MeasureEvent.MeasureTool;
import com.evrinex.sdk.model.entities.SheetEntity;

import java.util.HashMap;

import app.analytics.AnalyticsDispatcher;
import toast.ToastActions;

/**
 * Subclasses decide what clear, close, share, a repeat tool tap and area-tool visibility mean for
 * their viewer; this class owns tool selection, counters and analytics.
 */
public abstract class BaseMeasureFragment extends BaseFragment {

	/**
	 * Each tool pairs the bus tool it activates with the string shown in the selection toast and
	 * the value sent under the analytics type key.
	 */
	public enum ToolsEnum {
		Distance(MeasureTool.MeasureToolDistance, R.string.measure_tool_distance, R.string.analytics_value_measure_target_distance),
		Area(MeasureTool.MeasureToolArea, R.string.measure_tool_area, R.string.analytics_value_measure_target_area),
		Angle(MeasureTool.MeasureToolAngle, R.string.measure_tool_angle, R.string.analytics_value_measure_target_angle);
		
		final MeasureTool measureTool;
		final int         toastMessageId;
		final int         analyticsResId;
		
		ToolsEnum(MeasureTool measureTool, int toastMessageId, int analyticsResId) {
			this.measureTool = measureTool;
			this.toastMessageId = toastMessageId;
			this.analyticsResId = analyticsResId;
		}
	}
	
	/**
	 * Reset to Distance in onActivityCreated and not written to saved state, so a recreated
	 * fragment starts on Distance again.
	 */
	protected ToolsEnum				mCurrentTool	    = ToolsEnum.Distance;
	
	protected  SheetEntity mSheetEntity;

	private static final String ARGS_ANALYTICS_PARAMS             = "ARGS_ANALYTICS_PARAMS";
	private static final String ARGS_SHEET_ENTITY             	  = "ARGS_SHEET_ENTITY";
	private static final String TAG_MEASURE_SCREENSHOT_SHARE_FRAGMENT = "TAG_MEASURE_SCREENSHOT_SHARE_FRAGMENT";
	private static final String SAVED_INSTANCE_STATE_START_TIME       = "SAVED_INSTANCE_STATE_START_TIME";
	private static final String SAVED_INSTANCE_STATE_MEASURE_COUNT    = "SAVED_INSTANCE_STATE_MEASURE_COUNT";
	private static final String SAVED_INSTANCE_STATE_SHARE_COUNT      = "SAVED_INSTANCE_STATE_SHARE_COUNT";

	/**
	 * The tool button now marked selected; selectToolButton unmarks it before marking the next, so
	 * the tool buttons show one selection at a time.
	 */
	private View                    mLastSelectedView;
	protected ImageView					mAreaToolView;
	ImageView					mDistanceToolView;
	ImageView					mButtonClear;
	private HashMap<String, String> mAnalyticsParams;
	private ToastActions mToastActions;
	/**
	 * Wall-clock millis when the measure session began; restored from saved state so the time
	 * event spans recreation.
	 */
	private long                    mStartTime;
	protected int                   mMeasuresCount;
	private int                     mSharesCount;
	/**
	 * Filled in onAttach by applyMeasurementSettings and dereferenced by triggerUseAnalytics,
	 * which therefore relies on onAttach having run.
	 */
	private com.evrinex.a360.ui.fragments.measure.MeasureSettingsFragment.UnitOptionsEnum mPrefUnit;
	private com.evrinex.a360.ui.fragments.measure.MeasureSettingsFragment.AngleOptionsEnum mPrefAngle;
	private com.evrinex.a360.ui.fragments.measure.MeasureSettingsFragment.PrecisionOptionsEnum mPrefPrecision;

    /**
     * Needs an attached activity whose application is A360Application, since the preference store
     * comes from it. Posts the stored unit, angle and precision choices to the bus.
     */
    private void applyMeasurementSettings() {
        PreferenceUtil prefs = ((A360Application) getActivity().getApplicationContext()).getPrefs();
        mPrefUnit = MeasureSettingsFragment.getPrefUnit(prefs);
        mPrefAngle = MeasureSettingsFragment.getPrefAngle(prefs);
        mPrefPrecision = MeasureSettingsFragment.getPrefPrecision(prefs);

        MeasureEvent.postSetUnits(mPrefUnit.name());
        MeasureEvent.postSetAngle(mPrefAngle.name());
        MeasureEvent.postSetPrecision(mPrefPrecision.value);
    }

	@Override
	public int getOptionsMenuResource() {
		return 0;
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_measure;
	}
	
	@Override
	public void onActivityCreated(Bundle bundle) {
		// Runs after onCreateView and onViewCreated, so mDistanceToolView is already set when the
		// default tool is selected below.
		super.onActivityCreated(bundle);
		// A default tool has to always be selected
		selectDefaultTool();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Runs before onCreate, so the settings reach the bus before the default tool is posted in
		// onActivityCreated.
		applyMeasurementSettings();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts until onDestroy, so subclass @Subscribe methods keep receiving events
		// even between onDestroyView and onDestroy.
		LmvViewerBus.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mButtonClear = (ImageView)view.findViewById(R.id.measure_clear);
		mDistanceToolView = (ImageView)view.findViewById(R.id.measure_tool_distance);
		mAreaToolView = view.findViewById(R.id.measure_tool_area);
		// Each button gets a ClickRouter bound to this fragment with its own index; the close and
		// share buttons are wired separately in initTopToolbar.
		mDistanceToolView.setOnClickListener(new ClickRouter(this, 0));
		view.findViewById(R.id.measure_tool_angle).setOnClickListener(new ClickRouter(this, 1));
		mAreaToolView.setOnClickListener(new ClickRouter(this, 2));
		view.findViewById(R.id.measure_settings).setOnClickListener(new ClickRouter(this, 3));
		mButtonClear.setOnClickListener(new ClickRouter(this, 4));

		return view;
	}

	@Override
	public void onDestroy()
	{
		LmvViewerBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	public void onMeasureAngle(View view) {
	    onToolSelected(view, ToolsEnum.Angle);
	}

	public void onMeasureArea(View view) {
	    onToolSelected(view, ToolsEnum.Area);
	}
	
	public void onMeasureDistance(View view) {
	    onToolSelected(view, ToolsEnum.Distance);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the counters and start time are saved; the selected tool is not, since
		// onActivityCreated reselects Distance anyway.
		outState.putInt(SAVED_INSTANCE_STATE_MEASURE_COUNT, mMeasuresCount);
		outState.putInt(SAVED_INSTANCE_STATE_SHARE_COUNT, mSharesCount);
		outState.putLong(SAVED_INSTANCE_STATE_START_TIME, mStartTime);
	}

	/**
	 * Shows the settings dialog with the same analytics params; the mPref fields are not reread
	 * here, as applyMeasurementSettings runs only from onAttach.
	 */
	public void onSettingsClick() {
		MeasureSettingsFragment settingsFragment = MeasureSettingsFragment.newInstance(mAnalyticsParams);
		settingsFragment.show(getActivity().getSupportFragmentManager(), "MeasureSettingsFragment");
	}

	public abstract void onClearClick();
	public abstract void onCloseClick();
	public abstract void onDoubleTappingToolButton();
	public abstract void onShareClick();
	public abstract void showMeasureAreaTool();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		
		// getParamsBundle always builds a bundle, even when both of its values are null, so only a
		// fragment created without it fails here.
		if (args == null) {
			throw new IllegalArgumentException("Must instantiate this fragment using newInstance.");
		}
		
		// A missing or null analytics map becomes an empty one, which every analytics helper
		// relies on when it copies the map.
		mAnalyticsParams = args.getSerializable(ARGS_ANALYTICS_PARAMS) != null ? (HashMap<String, String>)
		   args.getSerializable(ARGS_ANALYTICS_PARAMS) : new HashMap<String, String>();
		mSheetEntity = args.containsKey(ARGS_SHEET_ENTITY) ? (SheetEntity) args.getSerializable(ARGS_SHEET_ENTITY) : null;
		
		// The host must be a ViewerActivity; any other host throws ClassCastException at this
		// cast.
		ViewerActivity activity = (ViewerActivity)getActivity();
		mToastActions = activity.snackbarHelper;
		
		// The measure snackbar appears only on first creation, not when the fragment is recreated
		// from saved state.
		if (savedInstanceState == null) {
		    activity.snackbarHelper.show(R.string.measure, 2);
		}
		
		setHasOptionsMenu(false);

		// Also disables the clear button at start, unless a subclass overrides
		// updateClearButtonState.
		initTopToolbar(view);

		view.findViewById(R.id.fragment_measure_placeholder_middle_frame).setVisibility(View.VISIBLE);
		initMeasureParams(savedInstanceState);
		// Called after mSheetEntity is set above, so subclasses can read it to decide the area
		// tool's visibility.
		showMeasureAreaTool();
	}

	/**
	 * Static entry points take the fragment explicitly and forward to private handlers; the View
	 * is passed through, but only the tool handlers use it, to mark the tapped button selected.
	 */
	public static void forwardClearClick(BaseMeasureFragment me, View v)
	{
		me.handleClearClick(v);
	}

	private void handleClearClick(View v)
	{
		onClearClick();
	}

	public static void forwardMeasureAngle(BaseMeasureFragment me, View v)
	{
		me.handleAngleClick(v);
	}

	private void handleAngleClick(View v)
	{
		onMeasureAngle(v);
	}

	public static void forwardSettingsClick(BaseMeasureFragment me, View v)
	{
		me.handleSettingsClick(v);
	}

	private void handleSettingsClick(View v)
	{
		onSettingsClick();
	}

	public static void forwardMeasureDistance(BaseMeasureFragment me, View v)
	{
		me.handleDistanceClick(v);
	}

	private void handleDistanceClick(View v)
	{
		onMeasureDistance(v);
	}

	public static void forwardMeasureArea(BaseMeasureFragment me, View v)
	{
		me.handleAreaClick(v);
	}

	private void handleAreaClick(View v)
	{
		onMeasureArea(v);
	}

	/**
	 * Marks the tapped button, then treats a tap on the current tool as a repeat tap or switches
	 * and posts the new tool. The toast and type analytics fire either way: tapping Area twice
	 * shows the Area toast twice and calls onDoubleTappingToolButton once.
	 */
	private void onToolSelected(View view, ToolsEnum tool) {
		selectToolButton(view);

		if (mCurrentTool == tool)
			onDoubleTappingToolButton();
		else {
			mCurrentTool = tool;
			postSelectTool(tool);
		}

		showToolToastAndTriggerTypeAnalytics();
	}

	private void postSelectTool(ToolsEnum tool) {
		MeasureEvent.postSelectMeasureTool(tool.measureTool);
    }

    private void selectDefaultTool() {
        mCurrentTool = ToolsEnum.Distance;
        selectToolButton(mDistanceToolView);
        postSelectTool(ToolsEnum.Distance);
    }

    /**
     * view must be non-null, or marking it selected throws.
     */
    private void selectToolButton(View view) {
        if (mLastSelectedView != null)
            mLastSelectedView.setSelected(false);
        mLastSelectedView = view;
        mLastSelectedView.setSelected(true);
    }

	/**
	 * Shows the tool name as a long toast at the top, pushed down by toast_top_offset, using the
	 * activity held by the snackbar helper, then logs the type-changed event for the current tool.
	 */
	private void showToolToastAndTriggerTypeAnalytics() {
	    String toolName = getString(mCurrentTool.toastMessageId);

        ViewerActivity activity = mToastActions.activity;
       android.widget.Toast toast = android.widget.Toast.makeText(activity, toolName, android.widget.Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, activity.getResources().getDimensionPixelSize(R.dimen.toast_top_offset));
        toast.show();

        triggerTypeAnalytics(R.string.analytics_event_name_measure_type_changed, mAnalyticsParams);
    }

    /**
     * commitAllowingStateLoss lets the sharing fragment be added even if the snapshot event
     * arrives after state was saved. The share count later feeds did_share and num_of_shares in
     * the done event.
     */
    public void shareMeasure(String filePath) {
		FragmentManager fragmentManager = getChildFragmentManager();
		ViewerScreenshotSharingFragment screenshotSharingFragment = ViewerScreenshotSharingFragment.newInstance(filePath);
		fragmentManager.beginTransaction().add(screenshotSharingFragment, TAG_MEASURE_SCREENSHOT_SHARE_FRAGMENT).commitAllowingStateLoss();

		mSharesCount++;
		triggerShareAnalytics();
	}

	public void triggerClearAnalytics(int sourceResId)
	{
		// Each analytics helper copies mAnalyticsParams, so the base map is never modified. The
		// map is never null, because onViewCreated stores an empty map in place of a null one.
		HashMap<String, String> params = new HashMap<>(mAnalyticsParams);
		// triggerTypeAnalytics writes this same type key again from the current tool, so both
		// values match.
		params.put(getString(R.string.analytics_key_type), getString(mCurrentTool.analyticsResId));
		params.put(getString(R.string.analytics_key_source), getString(sourceResId));
		triggerTypeAnalytics(R.string.analytics_event_name_measure_clear, params);
	}
	
	private void triggerAnalytics(int eventNameId, HashMap<String, String> params) {
		AnalyticsDispatcher.dispatchEventFromResource(getContext(), 1, eventNameId, params);
	}
	
	/**
	 * closeFlow picks the close or the share reason value for the reason key.
	 */
	private void triggerAnalyticsTimeEvent(boolean closeFlow) {
		HashMap<String, String> analyticsParams = new HashMap<String, String>(mAnalyticsParams);
        // Whole seconds since the session start. For example, a start of 10 000 ms and a current
        // time of 75 500 ms give 65. Both the time key and time_actual get
        // that count.
        int diffInSeconds = (int)((System.currentTimeMillis() - mStartTime) / 1000);
        analyticsParams.put(getString(R.string.analytics_key_time), String.valueOf(diffInSeconds));
        analyticsParams.put(getString(R.string.analytics_key_time_actual), String.valueOf(diffInSeconds));
        
        String value = getString(closeFlow ? R.string.analytics_value_measure_reason_close : R.string.analytics_value_measure_reason_share);
        analyticsParams.put(getString(R.string.analytics_key_reason), value);
        triggerAnalytics(R.string.analytics_event_name_measure_time, analyticsParams);
    }

	/**
	 * did_share is derived from the count: 0 shares sends false, 2 shares sends true with
	 * num_of_shares 2.
	 */
	private void triggerDoneAnalytics() {
		HashMap<String, String> analyticsParams = new HashMap<>(mAnalyticsParams);
        analyticsParams.put(getString(R.string.analytics_key_measures), String.valueOf(mMeasuresCount));
        analyticsParams.put(getString(R.string.analytics_key_did_share), String.valueOf(mSharesCount > 0));
        analyticsParams.put(getString(R.string.analytics_key_num_of_shares), String.valueOf(mSharesCount));
        triggerAnalytics(R.string.analytics_event_name_measure_done, analyticsParams);
    }

	public void triggerUseAnalytics()
	{
		HashMap<String, String> params = new HashMap<>(mAnalyticsParams);
		params.put(getString(R.string.analytics_key_type), getString(mCurrentTool.analyticsResId));
		// Angle reports the angle unit setting and every other tool the length unit; Area, for
		// example, sends the stored length unit's analytics value.
		int unitTargetResId = mCurrentTool == ToolsEnum.Angle ? mPrefAngle.analyticsResId : mPrefUnit.analyticsResId;
		params.put(getString(R.string.analytics_key_units), getString(unitTargetResId));
		params.put(getString(R.string.analytics_key_precision), getString(mPrefPrecision.analyticsResId));
		triggerAnalytics(R.string.analytics_event_name_measure_use, params);
	}
	
	private void triggerShareAnalytics() {
		HashMap<String, String> analyticsParams = new HashMap<String, String>(mAnalyticsParams);
        analyticsParams.put(getString(R.string.analytics_key_target), getString(R.string.analytics_value_source_other_app));
        triggerAnalytics(R.string.analytics_event_name_measure_share, analyticsParams);
    }

	/**
	 * Works on a copy and sets the type key from the current tool, so the caller's map is left
	 * untouched.
	 */
	private void triggerTypeAnalytics(int eventNameId, HashMap<String, String> params) {
        HashMap<String, String> analyticsParams = new HashMap<String, String>(params);
        analyticsParams.put(getString(R.string.analytics_key_type), getString(mCurrentTool.analyticsResId));
        triggerAnalytics(eventNameId, analyticsParams);
    }

	/**
	 * Does nothing before onCreateView sets mButtonClear, and calls setEnabled only when the state
	 * actually changes.
	 */
	public void updateClearButtonState(boolean enabled) {
        if (mButtonClear != null) {
            if (mButtonClear.isEnabled() != enabled)
                mButtonClear.setEnabled(enabled);
        }
    }
	
	private void initTopToolbar(View view)
	{
		View doneButton = view.findViewById(R.id.measure_close);
		// Sends the done event, then the time event with the close reason, before the subclass
		// closes, so both report the counters and start time as they stand at that moment.
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				forwardDoneAnalytics(BaseMeasureFragment.this);
				forwardTimeAnalytics(BaseMeasureFragment.this);
				onCloseClick();
			}
		});
		
		updateClearButtonState(false);

		View shareView = view.findViewById(R.id.measure_share);
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareClick();
			}
		});
	}
	
	
	/**
	 * Static forwarders used by the close button listener to reach the private analytics helpers.
	 */
	public static void forwardTimeAnalytics(BaseMeasureFragment me)
	{
		me.triggerAnalyticsTimeEvent(true);
	}
	
	public static void forwardDoneAnalytics(BaseMeasureFragment me)
	{
		me.triggerDoneAnalytics();
	}

	/**
	 * A fresh session starts now with zero counts; a recreated one restores all three, falling
	 * back to now and zero when a key is absent.
	 */
	private void initMeasureParams(Bundle bundle) {
        if (bundle == null) {
        	mStartTime = System.currentTimeMillis();
        	mMeasuresCount = 0;
            mSharesCount = 0;
        } else {
            mStartTime = bundle.getLong(SAVED_INSTANCE_STATE_START_TIME, System.currentTimeMillis());
            mMeasuresCount = bundle.getInt(SAVED_INSTANCE_STATE_MEASURE_COUNT, 0);
            mSharesCount = bundle.getInt(SAVED_INSTANCE_STATE_SHARE_COUNT, 0);
        }
    }

	/**
	 * Both values may be null. onViewCreated then stores an empty analytics map and a null sheet.
	 */
	public static Bundle getParamsBundle(HashMap<String, String> analyticsParams, SheetEntity sheetEntity)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARGS_ANALYTICS_PARAMS, analyticsParams);
        bundle.putSerializable(ARGS_SHEET_ENTITY, sheetEntity);
		return bundle;
	}
}
