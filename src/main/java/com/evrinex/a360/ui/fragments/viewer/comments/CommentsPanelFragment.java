/*
 * Shows the viewer's comments in a recycler and switches between a list footer and a
 * single-comment footer, with a toggle that shows or hides every comment pin in the viewer. The
 * base fragment loads comments and calls the onAfter hooks, and onAfterCommentsSet rebuilds the
 * adapter from mComments and uses a pending scroll target once. Bus handlers marked with
 * @Subscribe keep the toggle label, the pin selection and the scroll position in step with viewer
 * pin events. After a reply succeeds, an asynchronous content query re-reads that comment and
 * pushes it back into the adapter. The toggle's clicks only post events, and mArePinsShowing and
 * the label change only when the ShowAllPins or HideAllPins event comes back.
 */
package com.evrinex.a360.ui.fragments.viewer.comments;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrinex.a360.ui.components.SmoothScrollRecyclerView;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.helpers.AnimationHelper;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;

import viewerstate.ViewerState;

import java.lang.ref.WeakReference;

import com.squareup.otto.Subscribe;

import androidx.collection.ArrayMap;

import app.analytics2.AppUtils;

import app.analytics.AnalyticsDispatcher;

import app.events.CommentEvent;
import app.events.CommentsBus;
import app.events.MarkupCreatedEvent;
import app.events.MarkupEvent;
import app.events.ObjectSelectedEvent;
import app.events.ReplySuccessEvent;
import app.events.ReplyTextEvent;
import app.events.SheetChangedEvent;
import app.events.SheetEvent;

public class CommentsPanelFragment extends BaseCommentsFragment
        implements CommentsStateInterface {
    /**
     * Passed as the token to startQuery; onQueryComplete does not check it.
     */
    private static final int QUERY_COMMENT_TOKEN = 17962180;
    /**
     * Held weakly so this fragment does not keep the viewer state alive, and handed to each
     * adapter it creates.
     */
    private WeakReference<ViewerState> mState;
    /**
     * Becomes true after the first onModelRendered, so pins are forced on only once per fragment.
     */
    private boolean mModelFirstTimeRender = false;
    private CommentsAdapter mCommentsAdapter;
    /**
     * One-shot scroll target: onAfterCommentsSet uses it and clears it, so later reloads do not
     * scroll again.
     */
    private Integer mScrollUponOpenToCommentId;
    private SmoothScrollRecyclerView mCommentsRecycler;
    private TextView mToggleAllText;
    /**
     * True while the adapter shows one comment on its own; updateFooter reads it to pick the
     * visible footer.
     */
    private boolean mIsSingleComment;
    private View mSingleCommentModeFooter;
    private View mAllCommentsModeFooter;
    private View mReplyButton;
    /**
     * Set when notifyFragmentVisible runs before an activity exists, so that onAttach sends the
     * appear event instead.
     */
    private boolean mShouldNotifyCTAAppear;

    public CommentsPanelFragment() {
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_viewer_comments;
    }

    @Override
    public int getNoDataViewResource() {
        return R.layout.fragment_empty_state_comments;
    }

    @Override
    public boolean shouldShowAnimatedView() {
        return AnimationHelper.shouldShowAnimatedView(getResources());
    }

    @Override
    public int getAnimatedViewId() {
        return R.id.fragment_empty_state_image_view;
    }

    /**
     * The viewer state and scroll target are set on fields, not in the argument bundle, so they
     * are not restored if the system recreates the fragment from its arguments; the base
     * extendInstance adds the file, sheet and markup arguments.
     */
    public static CommentsPanelFragment newInstance(
            SheetEntity sheetEntity,
            String fileId,
            String fileVersion,
            ViewerState state,
            Integer scrollUponOpen,
            boolean shouldShowMarkups,
            boolean isMarkupCreatable) {
        final CommentsPanelFragment commentsPanelFragment = new CommentsPanelFragment();
        commentsPanelFragment.setViewerState(state);
        commentsPanelFragment.setScrollUponOpenToCommentId(scrollUponOpen);
        return (CommentsPanelFragment) BaseCommentsFragment.extendInstance(commentsPanelFragment, sheetEntity, fileId, fileVersion, shouldShowMarkups, isMarkupCreatable);
    }

    // region Fragment lifecycle overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives onBackPressed and the reply button an adapter before comments arrive;
        // onAfterCommentsSet replaces it with a filled one.
        mCommentsAdapter = new CommentsAdapter(getActivity(), mFileId, mFileVersion, mSheetGuid, this, mState, mShouldShowMarkups);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);
        mCommentsRecycler = contentView.findViewById(R.id.viewer_comments_recycler);

        final View showHideAllViewerCommentsButton = contentView.findViewById(R.id.viewer_comments_hide_all_button);
        mToggleAllText = contentView.findViewById(R.id.viewer_comments_toggle_all_text);
        final View addCommentButton = contentView.findViewById(R.id.viewer_comments_add_comment_button);

        showHideAllViewerCommentsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final ArrayMap params = new ArrayMap(0);
                // Records the action about to happen: while pins are showing the event says hide.
                params.put(getString(R.string.analytics_key_state), getString(mArePinsShowing
                        ? R.string.analytics_value_state_hide
                        : R.string.analytics_value_state_show));
                AnalyticsDispatcher.dispatchEvent(getActivity(), 2,
                        getString(R.string.analytics_event_name_viewer_comments_visibility), params);

                // Only posts to the viewer; the label flips later, in performPinActionToViewer,
                // when the matching event comes back.
                if (mArePinsShowing) {
                    LmvViewerBus.PinEvent.ToViewer.postHideAllPins();
                } else {
                    LmvViewerBus.PinEvent.ToViewer.postShowAllPins();
                }
            }
        });
        setHideAllButton(mArePinsShowing);

        // When the postCommentViewer action is unavailable, every create button is hidden: the add
        // button and both empty-state buttons.
        boolean isCommentsReadOnly = !mNovaActions.isActionAvailable(NovaActions.NovaActionsEnum.postCommentViewer);
        addCommentButton.setVisibility(isCommentsReadOnly ? View.GONE : View.VISIBLE);
        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentsBus.instance.post(
                        new ObjectSelectedEvent(CommentEvent.CommentCreationStarting));
            }
        });

        View emptyStateDarkButton = contentView.findViewById(R.id.fragment_empty_state_button_dark);
        if (emptyStateDarkButton != null) {
            emptyStateDarkButton.setVisibility(isCommentsReadOnly ? View.GONE : View.VISIBLE);
            emptyStateDarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.trackEmptyStateCtaClick(getActivity(), R.string.analytics_value_type_no_comments, R.string.analytics_value_cta_action_comment);
                    CommentsBus.instance.post(new ObjectSelectedEvent(CommentEvent.CommentCreationStarting));
                }
            });
        }

        View emptyStateLightButton = contentView.findViewById(R.id.fragment_empty_state_button_light);
        if (emptyStateLightButton != null) {
            // The markup button needs both comment rights and mIsMarkupCreatable.
            emptyStateLightButton.setVisibility(!isCommentsReadOnly && mIsMarkupCreatable ? View.VISIBLE : View.GONE);
            emptyStateLightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.trackEmptyStateCtaClick(getActivity(), R.string.analytics_value_type_no_comments, R.string.analytics_value_cta_action_markup);
                    CommentsBus.instance.post(new MarkupCreatedEvent(MarkupEvent.MarkupCreationStarted));
                }
            });
        }

        // Lets the recycler lay out before any adapter exists; onAfterCommentsSet installs a new
        // manager with each adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mCommentsRecycler.setLayoutManager(layoutManager);

        // footer
        mIsSingleComment = false;
        mSingleCommentModeFooter = contentView.findViewById(R.id.viewer_comments_footer_single_comment);
        mAllCommentsModeFooter = contentView.findViewById(R.id.viewer_comments_footer);
        View backButton = mSingleCommentModeFooter.findViewById(R.id.viewer_comments_back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentsPanelFragment.this.onBackPressed();
                }
            });
        }

        mReplyButton = mSingleCommentModeFooter.findViewById(R.id.viewer_comments_reply_button);
        if (mReplyButton != null) {
            mReplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter through the static accessor at click time, so the newest
                    // adapter set by onAfterCommentsSet gets the click.
                    getCommentsAdapter(CommentsPanelFragment.this).onReplyClicked();
                }
            });
        }
        return contentView;
    }

    // endregion

    // region BaseCommentsFragment overriden methods

    @Override
    public void onAfterNewCursorData() {
        // Only re-syncs the label when the model is rendered and pins are showing; in other cases
        // the label keeps its state.
        if (mIsModelRendered && mArePinsShowing) {
            setHideAllButton(true);
        }

        // exit single mode
        mIsSingleComment = false;
        // Each new cursor returns the panel to list mode, so the list footer shows again.
        updateFooter();
    }

    @Override
    public void onAfterCommentsSet() {
        // Set up our adapter and scroll to the desired position (if required)
        mCommentsAdapter = new CommentsAdapter(getActivity(), mFileId, mFileVersion,
                mSheetGuid, this, mState, mShouldShowMarkups);
        // A fresh adapter per comment set, filled from the base class's mComments, so rows from an
        // earlier set are not kept.
        mCommentsAdapter.addAll(mComments);

        if (mCommentsRecycler != null) {
            mCommentsRecycler.setAdapter(mCommentsAdapter);
            mCommentsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            if (mScrollUponOpenToCommentId != null) {
                // The comment id is turned into an adapter row, and that row is scrolled to: if
                // comment 42 sits in row 3, the recycler scrolls to row 3.
                mCommentsRecycler.smoothScrollToClampedPosition(getItemPosition(mScrollUponOpenToCommentId));
                mScrollUponOpenToCommentId = null;
            }
        }
    }

    @Override
    public void onEmptyComments() {
        setNoDataLabel();
    }

    // endregion

    // region LifeCycle methods

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flag is cleared first so the deferred event fires once; this path checks network
        // availability rather than whether the list is empty.
        if (mShouldNotifyCTAAppear) {
            mShouldNotifyCTAAppear = false;

            if (AppUtils.isNetworkAvailable(getActivity())) {
                AnalyticsHelper.trackEmptyStateCtaAppear(getActivity(), R.string.analytics_value_type_no_comments);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs both the view, to find the animated image, and the activity, for getResources.
        if (getView() != null && getActivity() != null) {
            AnimationHelper.setAnimatedViewVisibility(getResources(), newConfig,
                    getView().findViewById(getAnimatedViewId()));
        }
    }

    @Override
    public void onModelRendered() {
        super.onModelRendered();
        // On the first render only, pins are forced visible, and loaded comments are applied again
        // through setDataInPlace.
        if (!mModelFirstTimeRender) {
            // show all comment pins only if it is the first time when the MW is opened
            mArePinsShowing = true;
            if (mComments != null && mComments.size() > 0 && mIsModelRendered) {
                super.setDataInPlace();
            }
            mModelFirstTimeRender = true;
        }
    }

    @Override
    public void onCommentsStateChanged(boolean isSingleComment) {
        // switch between single comment mode and all comments mode
        mIsSingleComment = isSingleComment;
        // Called by the adapter through CommentsStateInterface when it enters or leaves
        // single-comment mode.
        updateFooter();
    }

    public boolean onBackPressed() {
        // Returns false when there is no adapter or the adapter does not handle back, leaving the
        // back press to the caller.
        return mCommentsAdapter != null && mCommentsAdapter.onBackPressed();
    }
    // endregion

    public void notifyFragmentVisible() {
        // getActivity is null before attach, so the event is deferred to onAttach.
        if (getActivity() != null) {
            sendCTAAppearAnalytics();
        } else {
            mShouldNotifyCTAAppear = true;
        }
    }

    private void sendCTAAppearAnalytics() {
        // Sends only for a list that exists and is empty; a null list sends nothing.
        if (mComments != null && mComments.size() == 0) {
            AnalyticsHelper.trackEmptyStateCtaAppear(getActivity(), R.string.analytics_value_type_no_comments);
        }
    }

    // region private methods

    private boolean updateCommentInAdapter(FileCommentEntity fileCommentEntity) {
        if (mCommentsAdapter != null) {
            int position = mCommentsAdapter.updateComment(fileCommentEntity);
            // updateComment gives a negative position when the comment is not in the adapter; then
            // nothing scrolls and false is returned.
            if (position >= 0) {
                mCommentsRecycler.smoothScrollToClampedPosition(position);
                return true;
            }
        }
        return false;
    }

    private void updateFooter() {
        if (mSingleCommentModeFooter != null){
            // The two footers are always opposite: exactly one is visible.
            mSingleCommentModeFooter.setVisibility(mIsSingleComment ? View.VISIBLE : View.GONE);
        }
        if(mAllCommentsModeFooter != null){
            mAllCommentsModeFooter.setVisibility(mIsSingleComment ? View.GONE : View.VISIBLE);
        }

        // The reply button is changed only when the adapter allows replies on an isolated comment;
        // otherwise its visibility is left as it was.
        if (mReplyButton != null && mCommentsAdapter.canReplyOnIsolatedComment()) {
            mReplyButton.setVisibility(mIsSingleComment ? View.VISIBLE : View.GONE);
        }
    }

    private int getItemPosition(int id) {
        return mCommentsAdapter.getCommentPosition(id);
    }

    // endregion

    // region Setters

    public void setViewerState(ViewerState state) {
        mState = new WeakReference<>(state);
    }

    public void setScrollUponOpenToCommentId(Integer scrollUponOpenToCommentId) {
        mScrollUponOpenToCommentId = scrollUponOpenToCommentId;
    }

    // endregion

    private void setHideAllButton(boolean setHide) {
        // Stores the pin state and updates the label text and selected state together, so the two
        // cannot drift apart.
        mArePinsShowing = setHide;
        mToggleAllText.setText(mArePinsShowing
                ? R.string.comments_comment_hide_all : R.string.comments_comment_show_all);
        mToggleAllText.setSelected(mArePinsShowing);
    }

    @Subscribe
    public void performPinActionToViewer(final LmvViewerBus.PinEvent.ToViewer toViewer) {
        // This fragment's own posts come back here too, so the toggle's click ends in one of these
        // cases.
        switch (toViewer.action) {
            case ShowAllPins: {
                setHideAllButton(true);
                break;
            }
            case ClearMarkupPinSelection: {
                mCommentsAdapter.removeCurrentSelectedPinFromList();
                break;
            }
            case HideAllPins: {
                // Hiding first posts ClearMarkupPinSelection, which returns to this handler and
                // removes the selected pin from the list.
                LmvViewerBus.PinEvent.ToViewer.postClearMarkupPinSelection();
                setHideAllButton(false);
                break;
            }
            default: break;
        }
    }

    @Subscribe
    public void performPinActionFromViewer(final LmvViewerBus.PinEvent.FromViewer fromViewer) {
        // Uses the adapter attached to the recycler; it is null until onAfterCommentsSet runs, and
        // then the event is ignored.
        CommentsAdapter commentsAdapter = (CommentsAdapter) mCommentsRecycler.getAdapter();
        if (commentsAdapter == null) {
            return;
        }

        switch (fromViewer.action) {
            case GetSelectedPinResponse:
                commentsAdapter.performPinActionFromViewer(fromViewer);
                break;
            case PinOnPartSelected:
                // A positive pinId marks a comment pin; zero or a negative id updates the
                // selection but never scrolls.
                boolean isSelectedPinComment = fromViewer.pinId > 0;
                boolean needScrollToSelectedComment = false;
                if (mIsSingleComment) {
                    // In single-comment mode, the pin is compared with the first comment's index;
                    // a different pin leaves single mode and, if it is a comment, scrolls to it.
                    boolean isPinIdNotRemoved = mComments.get(0).index.equals(fromViewer.pinId);
                    if (!isPinIdNotRemoved) {
                        mCommentsAdapter.exitSingleCommentMode();
                        needScrollToSelectedComment = isSelectedPinComment;
                    }
                } else {
                    needScrollToSelectedComment = isSelectedPinComment;
                }

                // The adapter applies the selection before the scroll to its row.
                commentsAdapter.performPinActionFromViewer(fromViewer);
                if (needScrollToSelectedComment) {
                    mCommentsRecycler.smoothScrollToClampedPosition(getItemPosition(fromViewer.pinId));
                }
                break;
            default: break;
        }
    }

    /**
     * Holds the fragment weakly so a pending query does not keep it alive; a result that arrives
     * after the fragment is gone is dropped.
     */
    public static class CommentQueryHandler extends AsyncQueryHandler {
        private WeakReference<CommentsPanelFragment> mCommentsFragment;

        public CommentQueryHandler(ContentResolver cr, CommentsPanelFragment commentsFragment) {
            super(cr);
            mCommentsFragment = new WeakReference<>(commentsFragment);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // Only the first row is used; a null or empty cursor is ignored.
            if (cursor != null && cursor.moveToFirst()) {
                FileCommentEntity entity = BaseEntity.createFromCursor(FileCommentEntity.class, cursor);
                if (entity != null && mCommentsFragment != null && mCommentsFragment.get() != null) {
                    refreshComment(mCommentsFragment.get(), entity);
                }
            }
        }
    }

    /**
     * Static bridge that lets the nested handler reach the private updateCommentInAdapter.
     */
    public static void refreshComment(CommentsPanelFragment commentsPanelFragment, FileCommentEntity fileCommentEntity) {
        commentsPanelFragment.updateCommentInAdapter(fileCommentEntity);
    }

    private void queryAndUpdateComment(String commentId) {
        if (getActivity() != null && getActivity().getContentResolver() != null) {
            CommentQueryHandler queryHandler = new CommentQueryHandler(getActivity().getContentResolver(), this);

            // Looks up one comment row by _id; the result comes back in
            // CommentQueryHandler.onQueryComplete.
            queryHandler.startQuery(QUERY_COMMENT_TOKEN, null, FileCommentEntity.CONTENT_URI, null, "_id =? ", new String[]{commentId}, null);
        }
    }

    @Subscribe
    public void onReplyCreationFinished(ReplyTextEvent replyTextEvent) {
        // The event source is cast to ReplySuccessEvent, and only ReplyCreationSuccess triggers a
        // refresh.
        switch ((ReplySuccessEvent) replyTextEvent.source) {
            case ReplyCreationSuccess:
                // The event's replyText is passed on as the comment id for the _id query.
                queryAndUpdateComment(replyTextEvent.replyText);
                break;
            default: break;
        }
    }

    @Subscribe
    public void onSheetChanged(SheetChangedEvent sheetChangedEvent) {
        switch ((SheetEvent) sheetChangedEvent.source) {
            case SheetChanged:
                // Only adapters built after this use the new sheet; the current adapter keeps the
                // string it was built with.
                mSheetGuid = sheetChangedEvent.sheetName;
                break;
            default: break;
        }
    }

    public static CommentsAdapter getCommentsAdapter(CommentsPanelFragment commentsPanelFragment) {
        return commentsPanelFragment.mCommentsAdapter;
    }
}
