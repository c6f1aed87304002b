package com.evrinex.a360.ui.fragments.markups;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsDispatcher;
import app.events.CommentsBus;
import app.events.MarkupCreatedEvent;
import app.events.MarkupEvent;
import app.util3.AppUtils;

import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.a360.ui.fragments.viewer.sharing.ViewerScreenshotSharingFragment;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.lmv.bridge.tools.MarkupTool;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.sdk.controller.service.content.comments.FileCommentsService;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentObjectInfo;
import com.launchdarkly.sdk.android.o0_2;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import com.squareup.otto.Subscribe;

/**
 * Markup screen for the LMV viewer. It drives the viewer's markup tools through LmvViewerBus and
 * saves the result either as a file comment or as a shared screenshot.
 */
public class LmvMarkupFragment extends BaseMarkupFragment {

	protected static final String ARGS_SHEET_ENTITY = "ARGS_SHEET_ENTITY";
	protected static final String ARGS_VERSION_ID = "ARGS_VERSION_ID";
	protected static final String ARGS_COMMENTS_ENABLED = "ARGS_COMMENTS_ENABLED";
	protected static final String ARGS_ANALYTICS_PARAMS = "ARGS_ANALYTICS_PARAMS";
	protected static final String ARGS_OBJECT_INFO = "ARGS_OBJECT_INFO";

	private static final String SAVED_INSTANCE_STATE_START_TIME = "SAVED_INSTANCE_STATE_START_TIME";

	private HashMap<String, String> mAnalyticsParams;
	private Integer mCurrentToolAnalyticsResId;
	private Integer mCurrentColorAnalyticsResId;
	private Integer mCurrentBrushSizeAnalyticsResId;
	private long mStartTime;

	protected SheetEntity mSheetEntity;
	private ArrayList<FileCommentObjectInfo> mFileCommentObjectInfoList;
	protected String mVersionId;
	private boolean mIsCommentsEnabled;

	private static final String TAG_MARKUP_SCREENSHOT_SHARE_FRAGMENT = "TAG_MARKUP_SCREENSHOT_SHARE_FRAGMENT";

	/**
	 * Creates a new instance to this class.
	 * 
	 * @param sheetEntity The sheet corresponding to the viewer instance
	 * @param isCommentsEnabled True if the comments are enabled, false otherwise. If this flag is false, then shareMarkup is called instead of createMarkupComment
	 * @param versionId The version id of the file
	 */
	public static LmvMarkupFragment newInstance(final SheetEntity sheetEntity, final String versionId, final boolean isCommentsEnabled, final HashMap<String, String> analyticsParams, final ArrayList<FileCommentObjectInfo> fileCommentObjectInfoList) {
		LmvMarkupFragment markupFragment = new LmvMarkupFragment();
		final Bundle args = new Bundle();
		args.putSerializable(ARGS_SHEET_ENTITY, sheetEntity);
		args.putSerializable(ARGS_VERSION_ID, versionId);
		args.putSerializable(ARGS_COMMENTS_ENABLED, isCommentsEnabled);
		args.putSerializable(ARGS_ANALYTICS_PARAMS, analyticsParams);
		args.putSerializable(ARGS_OBJECT_INFO, fileCommentObjectInfoList);
		markupFragment.setArguments(args);
		return markupFragment;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Bundle args = getArguments();
		if (args == null) {
			throw new IllegalArgumentException("You must instantiate this fragment using newInstance");
		}
		mSheetEntity = (SheetEntity) args.getSerializable(ARGS_SHEET_ENTITY);
		mVersionId = args.containsKey(ARGS_VERSION_ID) ? args.getString(ARGS_VERSION_ID) : null;
		// A missing flag counts as comments enabled. displayShareInsteadOfPost uses the same
		// default, so the two always agree.
		mIsCommentsEnabled = !args.containsKey(ARGS_COMMENTS_ENABLED) || args.getBoolean(ARGS_COMMENTS_ENABLED);
		mAnalyticsParams = args.containsKey(ARGS_ANALYTICS_PARAMS) ? (HashMap<String, String>) args.getSerializable(ARGS_ANALYTICS_PARAMS) : null;
		mFileCommentObjectInfoList = args.containsKey(ARGS_OBJECT_INFO) ? (ArrayList<FileCommentObjectInfo>) args.getSerializable(ARGS_OBJECT_INFO) : null;

		view.findViewById(R.id.fragment_markup_placeholder_middle_frame).setVisibility(View.VISIBLE);

		// Posted on every view creation, including after recreation.
		LmvViewerBus.MarkupEvent.postStart();

		// Only on a fresh start, so the snackbar is not shown again after recreation.
		if (savedInstanceState == null) {
			final ViewerActivity activity = (ViewerActivity) getActivity();
			activity.snackbarHelper.show(R.string.markup, 2);
		}

		if (savedInstanceState == null) {
			mStartTime = System.currentTimeMillis();
		} else {
			// Keeping the saved start time means the time event covers the whole session across
			// recreation rather than restarting the clock.
			mStartTime = savedInstanceState.getLong(SAVED_INSTANCE_STATE_START_TIME, System.currentTimeMillis());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong(SAVED_INSTANCE_STATE_START_TIME, mStartTime);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LmvViewerBus.getInstance().register(this);
		// Each markup session starts with an empty undo history in the viewer.
		LmvViewerBus.MarkupEvent.postClearUndo();
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops this fragment from receiving events while the viewer's touch
		// handling is restored.
		LmvViewerBus.getInstance().unregister(this);
		// Restore the viewer's touch handling
		LmvViewerBus.MarkupEvent.postRestoreTouchHandling();
		super.onDestroy();
		
	}

	@Override
	public void saveAndFinish() {
		// This only asks the viewer for SVG. The actual save or share runs when ConvertedToSvg
		// arrives in onMarkupEvent.
		LmvViewerBus.MarkupEvent.postConvertToSvg();
	}

	@Subscribe
	public void onMarkupEvent(final LmvViewerBus.MarkupEvent markupEvent) {
		switch (markupEvent.action) {
			case ConvertedToSvg:
				// The time event fires on every conversion, whether the markup goes to a comment
				// or to sharing.
				triggerAnalyticsTimeEvent();

				if (mIsCommentsEnabled) {
					// Save is disabled on the comment path while the request is outstanding, so a
					// second tap cannot post the same markup twice. The share path leaves it
					// enabled.
					updateButtonState(ButtonsEnum.SAVE, false);
					triggerAnalyticsTarget(R.string.analytics_event_name_markup_save, R.string.analytics_value_markup_target_comment);
					createMarkupComment(markupEvent.cameraJson, markupEvent.markupSvgPath, markupEvent.screenshotPath, mFileCommentObjectInfoList);
				} else {
					triggerAnalyticsTarget(R.string.analytics_event_name_markup_save, R.string.analytics_value_markup_target_share);
					shareMarkup(markupEvent.screenshotPath);
				}
				break;

			case MarkupChanged:
				// Each change logs a use event, but triggerAnalyticsUseEvent drops it until tool,
				// color and size are all known.
				triggerAnalyticsUseEvent();

				updateUndoRedoStatus(markupEvent.hasUndo, markupEvent.hasRedo);
				break;
		}
	}

	@Subscribe
	public void onTextMarkupEvent(final LmvViewerBus.TextMarkupEvent textMarkupEvent) {
		switch (textMarkupEvent.action) {
			case PromptTextMarkup:
				final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
				alertBuilder.setTitle(R.string.markup_add_markup_text);
				alertBuilder.setView(R.layout.alert_dialog_text_markup);

				alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						if (dialog != null) {
							final AlertDialog alertDialog = (AlertDialog) dialog;
							final EditText markupTextInputField = (EditText) alertDialog.findViewById(R.id.alert_dialog_text_markup_input);
							if (markupTextInputField != null) {
								String inputString = markupTextInputField.getText().toString();
								// The text is posted even when empty. Cancel posts nothing, so the
								// pending text markup gets no text.
								LmvViewerBus.TextMarkupEvent.postAddTextMarkup(textMarkupEvent, inputString);
							}
						}
					}
				});
				alertBuilder.setNegativeButton(R.string.cancel, null);

				final Dialog dialog = alertBuilder.create();
				// Show a keyboard when dialog is being created and shown.
				dialog.setOnShowListener(new Dialog.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						// The input is looked up in onShow because the dialog's view only exists
						// once it is shown.
						View markupText = ((AlertDialog) dialog).findViewById(R.id.alert_dialog_text_markup_input);
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(markupText, InputMethodManager.SHOW_IMPLICIT);
					}
				});
				dialog.show();
				break;

			default:
		}
	}

	@Override
	public void onOperationClicked(final EditOperations operation) {
		// Any operation other than UNDO is recorded as redo.
		triggerAnalyticsAction(R.string.analytics_event_name_markup_undo_redo, operation == EditOperations.UNDO ? R.string.analytics_value_markup_undo : R.string.analytics_value_markup_redo);

		switch (operation) {
			case UNDO:
				LmvViewerBus.MarkupEvent.postUndo();
				break;

			case REDO:
				LmvViewerBus.MarkupEvent.postRedo();
				break;
		}
	}

	@Override
	public void onBeforeClose() {
		// Ask the user before discarding the markup
		alertBeforeClose(R.string.markup_discard_message, new MarkupCloseHandler() {
			@Override
			public void onBeforeCancel() {
				triggerMarkupActionAnalytics(LmvMarkupFragment.this, R.string.analytics_value_markup_action_continue);
			}

			@Override
			public void onClose() {
				triggerMarkupActionAnalytics(LmvMarkupFragment.this, R.string.analytics_value_markup_action_discard);
				// Only discarding notifies comment listeners. Continuing just logs the choice.
				CommentsBus.instance.post(new MarkupCreatedEvent(MarkupEvent.MarkupCreationCanceled));
			}
		});
	}

	@Override
	public void onToolSelected(final ToolsEnum tool) {
		// toolType stays null for any tool other than the four handled here.
		MarkupTool.MarkupToolType toolType = null;
		switch (tool) {
			case Rectangle:
				toolType = MarkupTool.MarkupToolType.RECTANGLE;
				mCurrentToolAnalyticsResId = R.string.analytics_value_markup_tool_rectangle;
				break;

			case Text:
				toolType = MarkupTool.MarkupToolType.TEXT;
				mCurrentToolAnalyticsResId = R.string.analytics_value_markup_tool_text;
				break;

			case Arrow:
				toolType = MarkupTool.MarkupToolType.ARROW;
				mCurrentToolAnalyticsResId = R.string.analytics_value_markup_tool_arrow;
				break;

			case Freehand:
				toolType = MarkupTool.MarkupToolType.PEN;
				mCurrentToolAnalyticsResId = R.string.analytics_value_markup_tool_pen;
				break;
		}

		LmvViewerBus.MarkupEvent.postChangeTool(toolType.toString());
	}

	@Override
	public void onColorChanged(final int index, int resId) {
		mCurrentColorAnalyticsResId = resId;

		LmvViewerBus.MarkupEvent.postChangeColor(index);
	}

	@Override
	public void onBrushSizeChanged(final int index, final int size, final int resId) {
		mCurrentBrushSizeAnalyticsResId = resId;

		LmvViewerBus.MarkupEvent.postChangeSize(index, size);
	}

	@Override
	public boolean displayShareInsteadOfPost() {
		boolean bResult = false;
		final Bundle args = getArguments();

		if (args != null) {
			// True only when the flag is present and false.
			bResult = args.containsKey(ARGS_COMMENTS_ENABLED) && !args.getBoolean(ARGS_COMMENTS_ENABLED);
		}

		return bResult;
	}

	private void createMarkupComment(final String cameraJson, final String markupSvgFile, final String screenshotFileName, final ArrayList<FileCommentObjectInfo> fileCommentObjectInfoList) {
		final FragmentActivity activity = getActivity();
		final Intent addCommentIntent = FileCommentsService.createAddCommentIntent(activity,
				mSheetEntity.fileId, mVersionId, null, mSheetEntity.sheetGuid,
				cameraJson, markupSvgFile, screenshotFileName, fileCommentObjectInfoList, null);
		AppUtils.sendAccessorIntent(getActivity(), addCommentIntent, new ServiceCallback() {

			@Override
			public void onServiceFailure(int status, String errorMsg) {
				CommentsBus.instance.post(new MarkupCreatedEvent(MarkupEvent.MarkupCreationFailed));
			}

			@Override
			public void onServiceSuccess(Bundle data) {
				CommentsBus.instance.post(new MarkupCreatedEvent(MarkupEvent.MarkupCreationSuccess));
			}
		});
		// Posted as soon as the request is handed off, whatever the outcome. Success or failure is
		// posted separately from the callback.
		CommentsBus.instance.post(new MarkupCreatedEvent(MarkupEvent.MarkupCreated));
	}

	private void shareMarkup(final String screenshotFileName) {
		final ViewerScreenshotSharingFragment fragment = ViewerScreenshotSharingFragment.newInstance(screenshotFileName);
		// Added without a container. The tag identifies the sharing fragment in the child manager.
		getChildFragmentManager().beginTransaction().add(fragment, TAG_MARKUP_SCREENSHOT_SHARE_FRAGMENT).commit();
		// The undo history is cleared once the screenshot is handed to sharing.
		LmvViewerBus.MarkupEvent.postClearUndo();
	}

	private void triggerAnalytics(final int resId, HashMap<String, String> params) {
		AnalyticsDispatcher.dispatchEventFromResource(getContext(), 1, resId, params);
	}

	private void triggerAnalyticsAction(final int resId, final int valueResId) {
		// A copy is used so that per-event keys never end up in the shared analytics params.
		HashMap<String, String> params = new HashMap<>(mAnalyticsParams);
		params.put(getString(R.string.analytics_key_action), getString(valueResId));
		triggerAnalytics(resId, params);
	}

	private void triggerAnalyticsTarget(final int resId, final int valueResId) {
		HashMap<String, String> params = new HashMap<>(mAnalyticsParams);
		params.put(getString(R.string.analytics_key_target), getString(valueResId));
		triggerAnalytics(resId, params);
	}

	private void triggerAnalyticsTimeEvent() {
		HashMap<String, String> params = new HashMap<>(mAnalyticsParams);
		// Whole seconds, truncated. For example, 125,900 ms gives 125.
		final int totalSeconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
		// The same seconds value is sent twice: once through o0_2.D and once as the raw number.
		params.put(getString(R.string.analytics_key_time), o0_2.D(totalSeconds));
		params.put(getString(R.string.analytics_key_time_actual), String.valueOf(totalSeconds));
		triggerAnalytics(R.string.analytics_event_name_markup_time, params);
	}

	private void triggerAnalyticsUseEvent() {
		HashMap<String, String> params = new HashMap<>(mAnalyticsParams);
		// Nothing is sent until a tool, a color and a brush size have each been chosen at least
		// once.
		if (mCurrentToolAnalyticsResId != null && mCurrentColorAnalyticsResId != null && mCurrentBrushSizeAnalyticsResId != null) {
			params.put(getString(R.string.analytics_key_tool), getString(mCurrentToolAnalyticsResId));
			params.put(getString(R.string.analytics_key_color), getString(mCurrentColorAnalyticsResId));
			params.put(getString(R.string.analytics_key_size), getString(mCurrentBrushSizeAnalyticsResId));
			triggerAnalytics(R.string.analytics_event_name_markup_use, params);
		}
	}

	public static void triggerMarkupActionAnalytics(final LmvMarkupFragment fragment, final int resId) {
		fragment.triggerAnalyticsAction(R.string.analytics_event_name_markup_cancel, resId);
	}

	public boolean shouldEnableViewerInteractions() {
		// Viewer interactions are allowed only for 2D sheets.
		return mSheetEntity.is2D();
	}
}
