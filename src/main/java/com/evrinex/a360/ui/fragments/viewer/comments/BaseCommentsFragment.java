package com.evrinex.a360.ui.fragments.viewer.comments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.fragments.BaseDataFragment;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.sdk.controller.service.content.comments.FileCommentsService;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;

import java.util.HashMap;
import java.util.LinkedList;

import util.AnalyticsSuperProperties;

import app.events.CommentsBus;

/**
 * Fragment extended by any comments manager fragment
 */
public abstract class BaseCommentsFragment extends BaseDataFragment<FileCommentEntity> {

    /**
     * Argument keys; each one is written by extendInstance and read back in onCreate or
     * refreshData.
     */
    public static final String ARGS_ACTIONS_JSON = "ARGS_ACTIONS_JSON";
    public static final String ARGS_FILE_ID = "ARGS_FILE_ID";
    public static final String ARGS_SHEET_GUID = "ARGS_SHEET_GUID";
    public static final String ARGS_IS_MARKUP_CREATABLE = "ARGS_IS_MARKUP_CREATABLE";

    private static final String ARGS_AUTH_HEADERS = "ARGS_AUTH_HEADERS";
    private static final String ARGS_MODEL_URL = "ARGS_MODEL_URL";
    private static final String ARGS_RESOURCE_URL = "ARGS_RESOURCE_URL";
    private static final String ARGS_SHOULD_SHOW_MARKUP = "ARGS_SHOULD_SHOW_MARKUP";
    private static final String ARGS_VERSION_ID = "ARGS_VERSION_ID";
    /**
     * Key that lets pin visibility survive recreation. If the key is absent, onCreate keeps the
     * default of true.
     */
    private static final String SAVED_INSTANCE_STATE_ARE_PINS_SHOWING = "SAVED_INSTANCE_STATE_ARE_PINS_SHOWING";

    protected String mActionsJson;
    protected String mFileId;
    protected String mFileVersion;
    boolean mIsMarkupCreatable;
    protected NovaActions mNovaActions;
    protected String mSheetGuid;
    protected boolean mShouldShowMarkups;
    /**
     * Pins start visible. Only a saved instance state changes this, in onCreate.
     */
    protected boolean mArePinsShowing = true;
    /** flag when a model is rendered. Initially false. */
    protected boolean mIsModelRendered = false;
    /** the comments this fragment has. */
    protected LinkedList<FileCommentEntity> mComments = new LinkedList<FileCommentEntity>();

    /**
     * Fills the arguments of the given fragment, so the framework can recreate it from them, and
     * returns that same instance. The sheet must not be null.
     */
    public static BaseCommentsFragment extendInstance(BaseCommentsFragment fragment, SheetEntity sheet,
            String actionsJson, String fileVersion, boolean shouldShowMarkups, boolean isMarkupCreatable) {
        Bundle args = new Bundle();
        args.putString(ARGS_SHEET_GUID, sheet.sheetGuid);
        args.putString(ARGS_FILE_ID, sheet.fileId);
        args.putString(ARGS_VERSION_ID, fileVersion);
        args.putString(ARGS_ACTIONS_JSON, actionsJson);
        // keep the parameters needed to refresh the model from its URL
        args.putString(ARGS_MODEL_URL, sheet.getFileUrl());
        args.putString(ARGS_RESOURCE_URL, sheet.getResourceUrl());
        // refreshData casts this back to HashMap<String, String>, so the stored value must be of
        // that type.
        args.putSerializable(ARGS_AUTH_HEADERS, sheet.getHeaders());
        args.putBoolean(ARGS_SHOULD_SHOW_MARKUP, shouldShowMarkups);
        args.putBoolean(ARGS_IS_MARKUP_CREATABLE, isMarkupCreatable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getDataOrderByQuery() {
        // Newest version first, then newest comment first. The controller's addNewPinsToLists
        // walks both comment lists assuming createdMs descends.
        return "version_id DESC, file_comment__createdMs DESC";
    }

    @Override
    public Uri getFragmentDataUri() {
        return FileCommentEntity.CONTENT_URI;
    }

    @Override
    public String getFragmentSelection() {
        // The single placeholder is bound by getFragmentSelectionArgs, so only comments of this
        // file are loaded.
        return "file_comment__fileId =? ";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        // mFileId is set in onCreate; before that it is null.
        return new String[] {mFileId};
    }

    @Override
    public int getLoaderId() {
        return com.evrinex.lmv.R.id.loader_comments;
    }

    @Override
    public Class getLeadingEntityType() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // read the fragment arguments
        mFileId = getArguments().getString(ARGS_FILE_ID);
        mFileVersion = getArguments().getString(ARGS_VERSION_ID);
        mSheetGuid = getArguments().getString(ARGS_SHEET_GUID);
        mActionsJson = getArguments().getString(ARGS_ACTIONS_JSON);
        mNovaActions = new NovaActions(mActionsJson);
        mShouldShowMarkups = getArguments().getBoolean(ARGS_SHOULD_SHOW_MARKUP);
        mIsMarkupCreatable = getArguments().getBoolean(ARGS_IS_MARKUP_CREATABLE);
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_ARE_PINS_SHOWING)) {
            mArePinsShowing = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_ARE_PINS_SHOWING);
        }

        // Registered in onCreate and unregistered in onDestroy, so both bus subscriptions span the
        // whole fragment lifetime, not only the view.
        LmvViewerBus.getInstance().register(this);
        CommentsBus.instance.register(this);
    }

    @Override
    public void onDestroy() {
        LmvViewerBus.getInstance().unregister(this);
        CommentsBus.instance.unregister(this);
        super.onDestroy();
    }

    /**
     * Called after the model has been rendered, so any action regarding the model can be done here.
     */
    public void onModelRendered() {
        mIsModelRendered = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_INSTANCE_STATE_ARE_PINS_SHOWING, mArePinsShowing);
    }

    @Override
    public Intent refreshData(boolean useGivenRefreshRate) {


        // read the model and authentication data from the arguments
        String modelUrl = getArguments().getString(ARGS_MODEL_URL);
        String resourceUrl = getArguments().getString(ARGS_RESOURCE_URL);
        // Unchecked cast of the headers stored by extendInstance.
        HashMap<String, String> headers = (HashMap<String, String>) getArguments().getSerializable(
                ARGS_AUTH_HEADERS);
        AnalyticsSuperProperties analyticsSuperProperties = new AnalyticsSuperProperties(modelUrl, resourceUrl,
                mSheetGuid, headers, false);

        final String fileId = mFileId;
        final String temporaryComment = FileCommentsService.temporaryDummyCommentIdExtra;
        String action = BroadcastingService.getAction(getActivity(), R.string.Action_FileCommentsService_getComments,
                FileCommentsService.class);
        Intent openIntent = new Intent(action);
        openIntent.putExtra(FileCommentsService.fileIdExtra, fileId);
        openIntent.putExtra(FileCommentsService.modelDataExtra, analyticsSuperProperties);
        // This literal key must match the one the service reads; a mismatch silently drops the
        // refresh-rate flag.
        openIntent.putExtra("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", useGivenRefreshRate);
        return openIntent;
    }

    /**
     * Called when new cursor data arrives. Builds the new list of comments from the cursor, notifies
     * {@link #onBeforeCommentsSet} with the new and the previous comments, stores the new list and then calls
     * {@link #onAfterCommentsSet()}. When the cursor is empty and the model has been rendered, the no-data label is
     * shown. {@link #onAfterNewCursorData()} is called in any case.
     *
     * @param cursor
     *            the new comments.
     * @param entity
     *            the leading entity.
     */
    @Override
    public void newCursorData(Cursor cursor, BaseEntity entity) {
        // go through cursor and update list of comments in the fragment
        final LinkedList<FileCommentEntity> previousComments = mComments;
        // A fresh list is built instead of clearing mComments, so previousComments stays intact
        // for the comparison in onBeforeCommentsSet.
        final LinkedList<FileCommentEntity> comments = new LinkedList<FileCommentEntity>();
        // A null or empty cursor skips both hooks while no comments were shown, so a pending scroll
        // target waits for them. Once comments were shown, it clears them and their pins.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FileCommentEntity comment = (FileCommentEntity) BaseEntity.createFromCursor(FileCommentEntity.class, cursor);
                comments.add(comment);
            } while (cursor.moveToNext());
        } else {
            // if model has been rendered and there are no comments, show the no-data label
            if (mIsModelRendered) {
                // Before the model is rendered, an empty result shows nothing.
                super.setNoDataLabel();
            }
        }
        if (!comments.isEmpty() || !previousComments.isEmpty()) {
            onBeforeCommentsSet(comments, previousComments);
            mComments = comments;
            onAfterCommentsSet();
        }

        // Runs for empty cursors too, so subclasses can flush pending work either way.
        onAfterNewCursorData();
    }

    /** Called after new cursor data has been handled. */
    public abstract void onAfterNewCursorData();

    /**
     * Called right before the comments list is replaced.
     *
     * @param receivedComments
     *            the new comments.
     * @param previousComments
     *            the original comments.
     */
    public void onBeforeCommentsSet(LinkedList<FileCommentEntity> receivedComments,
                                    LinkedList<FileCommentEntity> previousComments) {
    }

    /** Called right after the comments list is replaced. */
    public void onAfterCommentsSet() {
    }
}
