/*
 * Feeds a RecyclerView with a file's comments, grouped under version header rows, and ties list
 * taps to the model viewer and to the comment services. addAll builds mComments. getItemViewType
 * picks either the header type or a count of reply rows, and onCreateViewHolder pre-inflates that
 * many reply views for onBindViewHolder to fill. The selection is kept as a comment id in
 * mSelectedPinId, and tapping a card posts pin, part-visibility and camera events. Tapping the
 * reply counter switches to single-comment mode: a copy of the comment sits at the head of
 * mComments and getItemCount reports one row. Deletion and retry send FileCommentsService intents
 * and update rows through the content resolver, and the callbacks then update the list.
 */
package com.evrinex.a360.ui.fragments.viewer.comments;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.a360.ui.fragments.viewer.drawer.SectionHeaderViewHolder;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.helpers.controller.service.ServiceFailureCallback;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.account.AccountService;
import com.evrinex.sdk.controller.service.content.comments.FileCommentsService;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentObjectInfo;
import com.evrinex.sdk.view.components.TextViewNovaSpan;

import androidx.appcompat.app.AlertDialog;

import app.events.CommentTextEvent;
import app.events.CommentsBus;
import app.events.ImageDisplayEvent;
import app.events.ObjectNameEvent;
import app.events.ReplyOnCommentEvent;
import app.events.SheetChangedEvent;
import app.events.SheetEvent;


import app.media.ImageLoaderHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import app.util3.AppUtils;

import viewerstate.ViewerState;


public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  protected final String TAG = getClass().getSimpleName();

  /**
   * Held weakly; every read checks both the reference and get() for null, and a missing state
   * skips the step that needs it.
   */
  private WeakReference<ViewerState> mViewerState = null;
  private Context mContext;
  /**
   * Despite the name, this holds a comment id, not a pin index; onBindViewHolder compares
   * comment.id against it to mark the selected pin.
   */
  private String mSelectedPinId;

  private boolean mIsRepliesEnabled;
  private boolean mIsExplodedCommentsEnabled;
  private final String mFileId;
  private final String mFileVersion;
  /**
   * Mixes header placeholders with real comments in display order. In single-comment mode it also
   * holds a copy of the isolated comment at index 0, so the same id appears twice.
   */
  private LinkedList<FileCommentEntity> mComments;

  /**
   * True while one comment is isolated; it changes getItemCount, getItemViewType and how replies
   * are bound.
   */
  private boolean isSingleComment;

  /**
   * Caps the reply rows shown per card in list mode, and is also compared against the reply count
   * to pick the counter label.
   */
  private final int MAX_DEFAULT_REPLIES_SHOWN = 2;

  private String mIsolatedCommentEntityId;

  private String mSheetGuid;
  private CommentsStateInterface mCommentsStateInterface;
  private final boolean mIsShowingMarkupsFlag;

  /**
   * Negative so it can never clash with the reply-count view types, which are zero or more.
   */
  private static final int VIEW_TYPE_HEADER = -1;
  private static final int MAX_MESSAGE_LINES = 2;

  public CommentsAdapter(
      Context context,
      String fileId,
      String fileVersion,
      String sheetGuid,
      CommentsStateInterface commentsStateInterface,
      WeakReference<ViewerState> viewerState,
      boolean showingMarkups) {
    mContext = context;
    isSingleComment = false;
    mSheetGuid = sheetGuid;
    mFileId = fileId;
    mFileVersion = fileVersion;
    // Both feature flags are read once here, so later preference changes take effect only in a new
    // adapter.
    mIsRepliesEnabled =
        SdkAppInfo.getInstance().preferences.getBoolean(R.string.is_replies_enabled, false);
    mIsExplodedCommentsEnabled =
        SdkAppInfo.getInstance().preferences.getBoolean(R.string.is_exploded_comments_enabled, false);

    mViewerState = viewerState;

    mCommentsStateInterface = commentsStateInterface;

    mIsShowingMarkupsFlag = showingMarkups;
  }

  /**
   * Returns true only in single-comment mode, with replies enabled and the isolated comment still
   * found in mComments and allowing replies.
   */
  public boolean canReplyOnIsolatedComment() {
    if (isSingleComment && mIsolatedCommentEntityId != null) {
      FileCommentEntity fileCommentEntity =
          getFirstCommentById(mIsolatedCommentEntityId);
      if (fileCommentEntity != null && mIsRepliesEnabled) {
        return fileCommentEntity.canReply();
      }
    }
    return false;
  }

  /**
   * onBackPressed toggles the mode through isolateComment, so calling it while already in list
   * mode does nothing.
   */
  public void exitSingleCommentMode() {
    onBackPressed();
  }

  /**
   * Rebuilds the whole list and replaces it. A null or empty input leaves an empty list rather
   * than null, so later calls on mComments stay valid.
   */
  public void addAll(LinkedList<FileCommentEntity> fileComments) {
    LinkedList<FileCommentEntity> fileCommentsNew = new LinkedList<>();
    HashSet<String> versions = new HashSet<>();
    String startVersion = mFileVersion;

    // Example with file version 3 and input versions 4, 3, 3, 2: the 4 is dropped and the result
    // is [header 3, c, c, header 2, c]. A header is added at the first comment of each version, so
    // the input is expected to be grouped by version already.
    if (fileComments != null && fileComments.size() > 0) {
      for (FileCommentEntity fileComment : fileComments) {
        // Exclude comments with higher versions
        if (fileComment == null) {
          continue;
        }

        // A non-numeric versionId, or a non-numeric mFileVersion, lands in the catch block, so the
        // comment falls through and is kept.
        try {
          if ((!TextUtils.isEmpty(fileComment.versionId)) &&
              (Long.valueOf(fileComment.versionId) > Long.valueOf(startVersion))) {
            continue;
          }
        } catch (NumberFormatException e) {
          // invalid version string, the comment is kept
        }

        // Comments with no versionId get no header and are appended wherever they occur.
        if (!TextUtils.isEmpty(fileComment.versionId)) {
          if (!versions.contains(fileComment.versionId)) {
            versions.add(fileComment.versionId);
            fileCommentsNew.add(createDummyCommentForHeader(fileComment.versionId));
          }
        }

        fileCommentsNew.add(fileComment);
      }
    }
    mComments = fileCommentsNew;
    // Re-maps the viewer's selected pin index to a comment id, because the new list may hold
    // different entity objects.
    setSelectedPinIdByIndex();
    notifyDataSetChanged();
  }

  /**
   * Matches on the pin index (the number shown on the pin), not on the id. Header rows have a null
   * index and are skipped; -1 means no match.
   */
  public int getCommentPosition(int comment_index) {
    for (int i = 0; i < mComments.size(); i++) {
      if ((mComments.get(i).index != null)
          && (mComments.get(i).index.intValue() == comment_index)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns every matching position in order. While a comment is isolated, its id matches both the
   * copy at 0 and the original further down, and isolateComment relies on that second entry.
   */
  public ArrayList<Integer> getCommentPositionsById(String comment_id) {
    ArrayList<Integer> positions = new ArrayList<>();
    int i = 0;
    for (FileCommentEntity fileComment : mComments) {
      if ((fileComment.id != null) && (fileComment.id.equals(comment_id))) {
        positions.add(i);
      }
      ++i;
    }
    return positions;
  }

  /**
   * The size check guards against a position past the end of the list; with no match the result is
   * null.
   */
  public FileCommentEntity getFirstCommentById(String id) {
    ArrayList<Integer> positions = getCommentPositionsById(id);

    if (!positions.isEmpty()) {
      int position = positions.get(0);
      if (mComments.size() > position) {
        return mComments.get(position);
      }
    }
    return null;
  }

  /**
   * For non-header rows the view type is the number of reply views to pre-inflate. Example: 5
   * replies gives 2 in list mode and 5 in single mode, so each card reuses only holders with the
   * same number of reply rows.
   */
  @Override
  public int getItemViewType(int position) {
    if (mComments.get(position).commentAdapterType == FileCommentEntity.CommentAdapterType.Header) {
      return VIEW_TYPE_HEADER;
    }
    List<FileCommentEntity> replies = mComments.get(position).replies;
    // A null reply list or disabled replies gives type 0, and onCreateViewHolder then hides the
    // reply counter entirely.
    if (replies != null && mIsRepliesEnabled) {
      if (isSingleComment) {
        return replies.size();
      } else {
        return Math.min(MAX_DEFAULT_REPLIES_SHOWN, replies.size());
      }
    } else {
      return 0;
    }
  }

  @Override
  public int getItemCount() {
    // In single mode only position 0 is exposed, which is the isolated copy that isolateComment
    // placed at the head.
    if (isSingleComment) {
      return 1;
    }
    return mComments.size();
  }

  /**
   * Returns true when the back press was consumed by leaving single-comment mode; isolateComment
   * flips the flag.
   */
  public boolean onBackPressed() {
    if (isSingleComment) {
      isolateComment(mIsolatedCommentEntityId);
      return true;
    }
    return false;
  }

  public void onReplyClicked() {
    if (canReplyOnIsolatedComment()) {
      replyOnComment(mIsolatedCommentEntityId);
    }
  }

  /**
   * Placeholder entity whose only meaningful fields are the Header type and the versionId that the
   * header row prints.
   */
  private FileCommentEntity createDummyCommentForHeader(String versionId) {
    FileCommentEntity fileComment = new FileCommentEntity();
    fileComment.commentAdapterType = FileCommentEntity.CommentAdapterType.Header;
    fileComment.versionId = versionId;
    return fileComment;
  }

  /**
   * The viewer state stores the selected pin's index in selectedPinId. The loop finds the comment
   * with that index and keeps its id; if several match, the last one wins. Header rows have a null
   * index, so Integer.equals fails for them.
   */
  private void setSelectedPinIdByIndex() {
    if ((mViewerState == null) || (mViewerState.get() == null)) {
      return;
    }

    Integer currentPinIndex = mViewerState.get().selectedPinId;
    if (currentPinIndex != null) {
      for (FileCommentEntity comment : mComments) {
        if (currentPinIndex.equals(comment.index)) {
          mSelectedPinId = comment.id;
        }
      }
    }
  }

  /**
   * Returns the first position with the same id, or -1. The argument's id must be non-null because
   * it is the receiver of equals.
   */
  private int getCommentPos(FileCommentEntity fileComment) {
    for (int i = 0; i < mComments.size(); i++) {
      if (fileComment.id.equals(mComments.get(i).id)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Header rows only set their text; every other row goes through the CommentViewHolder branch
    // below.
    final FileCommentEntity comment = mComments.get(position);
    if (holder instanceof SectionHeaderViewHolder) {
      SectionHeaderViewHolder sectionHeaderHolder = (SectionHeaderViewHolder) holder;
      if (comment != null && comment.versionId != null && !TextUtils.isEmpty(comment.versionId)) {
        sectionHeaderHolder.headerText.setText(String.format(mContext.getString(R.string.comment_version), comment.versionId));
      }
    }
    if (holder instanceof CommentViewHolder) {
      final CommentViewHolder commentHolder = (CommentViewHolder) holder;
      int nextPosition = position + 1;
      // The bottom spacer is hidden when a version header follows, so the header itself separates
      // the groups.
      if (nextPosition < mComments.size() && mComments.get(nextPosition).commentAdapterType == FileCommentEntity.CommentAdapterType.Header) {
        commentHolder.bottomMarginView.setVisibility(View.GONE);
      } else {
        commentHolder.bottomMarginView.setVisibility(View.VISIBLE);
      }

      commentHolder.message.setSpanText(comment.message != null ? comment.message : "");
      commentHolder.message.setVisibility(
        TextUtils.isEmpty(comment.message) ? View.GONE : View.VISIBLE);
      commentHolder.ownerName.setText(
        comment.oxygenUser != null && comment.oxygenUser.name != null ? comment.oxygenUser.name : "");

      commentHolder.date.setText(
        AppUtils.formatRelativeDateDefault(commentHolder.root.getContext(), comment.createdMs));

      // The pin is highlighted only for the comment whose id matches mSelectedPinId, which
      // onCommentClicked and performPinActionFromViewer set and clear.
      commentHolder.pin.setSelected(comment.id.equals(mSelectedPinId));
      UserInfoEntity userInfoEntity = new UserInfoEntity();
      if (comment.oxygenUser != null) {
        userInfoEntity.firstName = comment.oxygenUser.name;
        userInfoEntity.avatar = comment.oxygenUser.avatar;
      }
      commentHolder.ownerImage.setUserInfo(userInfoEntity);

      // Replies
      List<FileCommentEntity> replies = comment.replies;
      if (replies != null && mIsRepliesEnabled) {
        final TextView repliesCounterNumber = commentHolder.repliesCounterNumber;
        final String counter = String.valueOf(replies.size());
        final float maxSizeSp = 12;
        final int sizeNumber = counter.length();
        // Up to three digits use 12sp. Longer counts shrink to 36 divided by the digit count, so
        // 1000 replies is shown at 9sp.
        float sizeSp = (sizeNumber > 3) ? (maxSizeSp * 3) / sizeNumber : maxSizeSp;
        repliesCounterNumber.setTextSize(COMPLEX_UNIT_SP, sizeSp);
        repliesCounterNumber.setText(counter);

        int replyStringId;
        // Label choice: exactly 1 reply gives "reply", exactly 2 (or any count in single mode)
        // gives "replies", and otherwise "view all replies", because in list mode only two are
        // shown.
        if (comment.replies.size() == 1) {
          replyStringId = R.string.viewer_comment_reply;
        } else if (comment.replies.size() == MAX_DEFAULT_REPLIES_SHOWN || isSingleComment) {
          replyStringId = R.string.viewer_comment_replies;
        } else {
          replyStringId = R.string.viewer_comment_view_all_replies;
        }
        commentHolder.repliesCounterText.setText(replyStringId);

        int limitReplies;
        if (isSingleComment) {
          limitReplies = comment.replies.size();
        } else {
          limitReplies = Math.min(comment.replies.size(), MAX_DEFAULT_REPLIES_SHOWN);
        }

        // The loop fills reply views that onCreateViewHolder pre-inflated from the same count. If
        // a child index is missing, getChildAt returns null and bindReply returns early.
        for (int replyIndex = 0; replyIndex < limitReplies; replyIndex++) {
          bindReply(commentHolder.repliesContainer.getChildAt(replyIndex), comment.replies.get(replyIndex));
        }

        // Tapping the counter or the replies isolates this comment, which enters single mode. A
        // blocked comment, one pending deletion, ignores the tap.
        View.OnClickListener listener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            //show single comment
            if (!comment.isBlocked) {
              isolateComment(comment.id);
            }
          }
        };

        commentHolder.repliesCounterContainer.setOnClickListener(listener);
        commentHolder.repliesContainer.setOnClickListener(listener);
      }

      float commentViewAlpha = 1.f;
      // Syncing and blocked comments show a spinner in place of the pin and are dimmed to half
      // opacity.
      if (comment.isSyncing || comment.isBlocked) {
        setCommentStatus(commentHolder, commentHolder.progressbar);
        commentViewAlpha = 0.5f;
      } else if (comment.isFailed) {
        commentHolder.commentPostFailedDialogMessage.setText(
            comment.markupSvgPath != null ? R.string.comments_failed_to_post_markup
                : R.string.comments_failed_to_post_comment);
        setCommentStatus(commentHolder, commentHolder.commentPostFailedDialog);
        commentHolder.dialogRetry.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // retry posting comment
            String action = BroadcastingService.getAction(mContext,
                R.string.Action_FileCommentsService_addComment, FileCommentsService.class);
            Intent intent = new Intent(action);
            intent.putExtra(FileCommentsService.fileIdExtra, mFileId);
            intent.putExtra(FileCommentsService.temporaryDummyCommentIdExtra, comment.id);
            AppUtils.sendAccessorIntent(mContext, intent, null);
          }
        });
        commentHolder.dialogCancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // post comment failed
            deleteLocalComment(comment);
          }
        });
        commentViewAlpha = 0.5f;
      } else {
        final TextView pinTextView = commentHolder.pin;
        // The pin shows the comment's index. Up to two characters use 12sp; longer text scales to
        // 24 divided by its length, so "100" is drawn at 8sp.
        final String counter = String.valueOf(comment.index);
        final int pinTextSizeMinAfterResize = 2;
        final int maxPinTextSize = 12;
        final float pinTextSize = maxPinTextSize;
        final int pinTextLength = counter.length();
        final float resizePinTextSize =
          (pinTextLength > pinTextSizeMinAfterResize) ? (pinTextSizeMinAfterResize * pinTextSize) / pinTextLength
            : pinTextSize;
        pinTextView.setTextSize(COMPLEX_UNIT_SP, resizePinTextSize);
        pinTextView.setText(counter);
        // setCommentStatus also hides the bottom buttons and separator. The reply and action
        // checks below run afterwards and can show them again, so this call must stay before them.
        setCommentStatus(commentHolder, commentHolder.pin);
      }
      commentHolder.card_content.setAlpha(commentViewAlpha);

      // Pin is enabled for markup (when markups are shown), part and point comments
      if (comment.isMarkupComment() && mIsShowingMarkupsFlag || comment.hasLmvPart()
          || comment.hasPoint()) {
        commentHolder.pin.setEnabled(true);
      } else {
        commentHolder.pin.setEnabled(false);
      }

      commentHolder.card.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Card taps are ignored for blocked comments, so a comment being deleted cannot be
          // selected.
          if (!comment.isBlocked) {
            onCommentClicked(comment);
          }
        }
      });

      // Reply
      if (comment.canReply() && mIsRepliesEnabled) {
        com.evrinex.helpers.CommonUtils.setVisibility(0, commentHolder.reply);
        commentHolder.reply.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!comment.isBlocked) {
              replyOnComment(comment.id);
            }
          }
        });
      } else {
        com.evrinex.helpers.CommonUtils.hide(commentHolder.reply);
      }

      // Horizontal line and "container" for Reply & More buttons
      if (comment.canDelete() || (mIsRepliesEnabled && comment.canReply())) {
        commentHolder.bottomButtonsContainer.setVisibility(View.VISIBLE);
        commentHolder.lineSeparator.setVisibility(View.VISIBLE);
      } else {
        commentHolder.bottomButtonsContainer.setVisibility(View.GONE);
        commentHolder.lineSeparator.setVisibility(View.GONE);
      }

      // Attachment
      if (comment.containsAttachments()) {
        com.evrinex.helpers.CommonUtils.setVisibility(0, commentHolder.attachmentContainer);
        loadThumbnail(comment, commentHolder);
      } else {
        com.evrinex.helpers.CommonUtils.hide(commentHolder.attachmentContainer);
      }

      // Actions
      if (comment.hasActions()) {
        commentHolder.mMenu.setVisibility(View.VISIBLE);
        commentHolder.mMenu.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The popup is built each time the menu is tapped, so it reflects the comment's
            // current permissions.
            PopupMenu menu = new PopupMenu(mContext, commentHolder.menuAnchorStubView);

            if (comment.canDelete()) {
              menu.getMenu().add(
                  0,
                  0,
                  0,
                  mContext.getResources().getString(CommentActions.getActionRes(CommentActions.Delete)));
              // The delete item is added with item id 0, and findItem(0) fetches it to attach the
              // listener.
              menu.getMenu().findItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                  if (!comment.isBlocked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(R.string.comments_delete_comment_message);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog,
                          int which) {
                        // yes delete comment
                        if (isSingleComment) {
                          exitSingleCommentMode();
                        }
                        deleteCommentFromServer(comment);
                      }
                    });
                    builder.setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog,
                              int which) {
                            // nop
                          }
                        });
                    builder.show();

                  }
                  return true;
                }
              });
            }
            menu.show();
          }
        });
      } else {
        commentHolder.mMenu.setVisibility(View.GONE);
      }
    }
  }

  /**
   * With an expired OAuth2 token, a refresh is requested first. Success loads the attachment and
   * the Bundle failure variant shows a fallback image, while the two-argument failure does
   * nothing. With a valid token the image loads directly.
   */
  private void loadThumbnail(final FileCommentEntity comment, final CommentViewHolder commentHolder) {
    if (SdkAppInfo.getInstance().isOAuth2TokenExpired()) {
      AppUtils.sendAccessorIntent(mContext, AccountService.getRefreshIntent(mContext), new ServiceFailureCallback() {
        @Override
        public void onServiceFailure(int errorCode, String errorMessage, Bundle data) {
          ImageLoaderHelper.showFallback(new WeakReference<>(commentHolder.attachmentImage), 8, null,
              new WeakReference<>(commentHolder.attachmentProgress));
        }

        @Override
        public void onServiceSuccess(Bundle data) {
          ImageLoaderHelper.loadImage(comment.getAttachment().url, comment.getAuthTypeEnum(),
              new WeakReference<>(commentHolder.attachmentImage), null, 0,
              new WeakReference<>(commentHolder.attachmentProgress), null, false);
        }

        @Override
        public void onServiceFailure(int errorCode, String errorMessage) {
        }
      });
      return;
    }
    ImageLoaderHelper.loadImage(comment.getAttachment().url, comment.getAuthTypeEnum(),
        new WeakReference<>(commentHolder.attachmentImage), null, 0,
        new WeakReference<>(commentHolder.attachmentProgress), null, false);
  }

  /**
   * Fills one pre-inflated reply row. In single mode the message is made single-line by the
   * helper; in list mode it is capped at MAX_MESSAGE_LINES with an end ellipsis.
   */
  private void bindReply(View replyView, FileCommentEntity reply) {
    if (replyView == null || reply == null) {
      return;
    }

    TextView nameTextView = (TextView) replyView.findViewById(R.id.viewer_comment_reply_name);
    TextViewNovaSpan messageTextView = (TextViewNovaSpan) replyView.findViewById(R.id.viewer_comment_reply_message);
    TextView dateTextView = (TextView) replyView.findViewById(R.id.viewer_comment_reply_date);

    if (isSingleComment) {
      app.analytics2.AppUtils.singleLine(messageTextView);
    } else {
      messageTextView.setMaxLines(MAX_MESSAGE_LINES);
      messageTextView.setEllipsize(TextUtils.TruncateAt.END);
    }
    nameTextView.setText(reply.oxygenUser != null ? reply.oxygenUser.name : null);
    messageTextView.setSpanText(reply.message);
    dateTextView.setText(AppUtils.formatRelativeDate(mContext, reply.createdMs, false));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType here comes from getItemViewType, either -1 for a header or the number of reply rows
    // to create.
    if (viewType == VIEW_TYPE_HEADER) {
      View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.component_viewer_list_section_header, parent, false);
      return new SectionHeaderViewHolder(view);
    } else {
      View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.component_viewer_comment, parent, false);
      LinearLayout repliesContainer =
        (LinearLayout) view.findViewById(R.id.viewer_comment_replies_container);
      if (viewType == 0) {
        view.findViewById(R.id.viewer_comment_replies_counter_container).setVisibility(View.GONE);
      } else {
        // The first reply row hides its separator; each further one up to viewType keeps it. So
        // viewType 3 gives one row without a separator and two with one.
        inflateNewReply(repliesContainer, true);
        for (int i = 1; i < viewType; ++i) {
          inflateNewReply(repliesContainer);
        }
      }

      return new CommentViewHolder(view);
    }
  }

  private boolean isExplodedCommentsDisabled() {
    return !mIsExplodedCommentsEnabled;
  }

  /**
   * Tapping the selected comment deselects it without selecting anything, and tapping another
   * selects it. Analytics are sent only when the comment was not already selected.
   */
  private void onCommentClicked(final FileCommentEntity comment) {
    boolean selected = comment.id.equals(mSelectedPinId);
    if (!selected) {
      AnalyticsHelper.trackCommentSelect(mContext, comment, R.string.analytics_value_source_list);
    }
    // Comments from other versions stay listed but do nothing when tapped, because the viewer
    // shows only mFileVersion.
    if ((comment.versionId == null) || (!comment.versionId.equals(mFileVersion))) {
      return;
    }
    final int commentPosition = getCommentPos(comment);

    // mSheetGuid is dereferenced, so it must be non-null. A comment with no sheet guid is treated
    // as being on the current sheet.
    if (!mSheetGuid.equals(comment.sheetGuid) && (comment.sheetGuid != null)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
      builder.setMessage(R.string.comments_comment_to_a_different_sheet);
      builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          CommentsBus.instance.post(
              new SheetChangedEvent(SheetEvent.CommentForDifferentSheetSelected, comment.sheetGuid));
        }
      });
      builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // nop
        }
      });
      builder.show();
    } else {
      // Order: part visibility and the pin selection go to the viewer, the old highlight is
      // cleared, then the markup overlay is cleared, all before deciding whether to move the
      // camera.
      postSwitchPinSelected(comment);
      // deselect previous pin
      removeCurrentSelectedPinFromList();
      LmvViewerBus.PinEvent.ToViewer.postClearMarkupSvg();

      if (!selected) {
        // Exploded comments (while that feature is off), section comments and image-only comments
        // have no camera view to restore; they display their attachment image, if any, instead.
        if ((comment.isExploded() && isExplodedCommentsDisabled()) || comment.isSectionComment() || comment
            .isImageAttachmentCommentWithoutMessage()) {
          if (comment.containsAttachments()) {
            String url = comment.getAttachment().url;
            ObjectNameEvent displayEvent = new ObjectNameEvent(ImageDisplayEvent.DisplayImage);
            displayEvent.objectName = url;
            CommentsBus.instance.post(displayEvent);
          }
        } else {
          changeCameraViewForPin(comment);
        }

        // select pin
        selectCommentInList(comment, commentPosition);
      }
    }
  }

  /**
   * Maps each comment action to the string resource used as its popup menu label.
   */
  public enum CommentActions {
    Delete(R.string.delete);

    private final int actionRes;

    CommentActions(int resId) {
      this.actionRes = resId;
    }

    public static int getActionRes(CommentActions type) {
      return type.actionRes;
    }
  }

  /**
   * Marks the comment blocked in memory and in its content provider row, then rebinds it so it
   * shows the spinner and dimmed state while the delete request runs.
   */
  private void deleteCommentFromServer(final FileCommentEntity comment) {
    comment.isBlocked = true;

    Uri contentUri = Uri.parse(FileCommentEntity.CONTENT_URI + "?WITHOUT_NOTIFY");
    final ContentValues values = new ContentValues();
    values.put("file_comment__IS_BLOCKED", true);
    AsyncQueryHandler bkgHandler = new AsyncQueryHandler(mContext.getContentResolver()) {

    };
    bkgHandler.startUpdate(0, null, contentUri, values, "_id = ? ",
                           new String[]{comment.id});

    // Only the first position is rebound. In single mode the only visible row is the copy at 0,
    // which is that first position.
    ArrayList<Integer> positions = getCommentPositionsById(comment.id);
    notifyItemChanged(positions.get(0));

    ServiceCallback callback = new ServiceCallback() {
                                        @Override
                                        public void onServiceFailure(int errorCode,
                                                                     String errorMessage) {
                                          // On failure, the block is lifted and the row rebound so
                                          // the comment becomes usable again, and a toast reports
                                          // the failure.
                                          comment.isBlocked = false;
                                          ArrayList<Integer> positions =
                                              getCommentPositionsById(
                                                  comment.id);
                                          notifyItemChanged(positions.get(0));
                                          if (mContext != null) {
                                            Toast.makeText(mContext,
                                                R.string.comments_delete_comment_failed,
                                                Toast.LENGTH_LONG).show();
                                          }
                                        }

                                        @Override
                                        public void onServiceSuccess(Bundle data) {
                                          // On success, the viewer's pin for this index is
                                          // removed, then the first entry with this id is removed
                                          // from the list and from the view.
                                          int position = getCommentPos(comment);
                                          LmvViewerBus.PinEvent.ToViewer.postRemoveMarkupPinById(
                                              comment.index);

                                          mComments.remove(position);
                                          notifyItemRemoved(position);

                                          // When only a single version header remains, it is
                                          // removed too and the host is told the list is empty.
                                          if ((mComments.size() == 1) && (mComments.get(0).commentAdapterType ==
                                                                          FileCommentEntity.CommentAdapterType.Header)) {
                                            mComments.remove(mComments.get(0));
                                            notifyItemRemoved(0);
                                            mCommentsStateInterface.onEmptyComments();
                                          }
                                        }
                                      };
    String action = BroadcastingService.getAction(mContext,
        R.string.Action_FileCommentsService_deleteComment, FileCommentsService.class);
    Intent intent = new Intent(action);
    intent.putExtra(FileCommentsService.singleActionExtra, comment.getDeleteCommentAction());
    intent.putExtra(FileCommentsService.temporaryDummyCommentIdExtra, comment.id);
    AppUtils.sendAccessorIntent(mContext, intent, callback);
  }

  /**
   * Removes the local row of a comment that failed to post. The adapter's list is not changed
   * here.
   */
  private void deleteLocalComment(final FileCommentEntity comment) {
    // cancel
    AsyncQueryHandler bkgHandler = new AsyncQueryHandler(mContext.getContentResolver()) {
    };
    bkgHandler.startDelete(0, null, FileCommentEntity.CONTENT_URI, "_id = ? ",
                           new String[]{comment.id});
  }

  /**
   * Replaces every regular entry with the same id, so while isolated both the head copy and the
   * original get the new entity. Returns the first replaced position, or -1 when none match.
   */
  public int updateComment(FileCommentEntity newFileComment) {
    ArrayList<Integer> pos = new ArrayList<>();
    int position = 0;
    for (FileCommentEntity fileComment : mComments) {
      if ((fileComment.commentAdapterType == FileCommentEntity.CommentAdapterType.Regular) &&
          (fileComment.id != null) &&
          (fileComment.id.equals(newFileComment.id))) {
        pos.add(position);
      }
      ++position;
    }

    for (int curPos : pos) {
      mComments.remove(curPos);
      mComments.add(curPos, newFileComment);

      notifyItemChanged(curPos);
    }

    if (pos.size() > 0) {
      return pos.get(0);
    } else {
      return -1;
    }
  }

  /**
   * Resets all status indicators to hidden, then shows only the ones passed in, so each bind
   * starts from a known state whatever the recycled view showed before.
   */
  private void setCommentStatus(CommentViewHolder commentHolder, View... indicatorsToShow) {
    commentHolder.pin.setVisibility(View.INVISIBLE);
    commentHolder.progressbar.setVisibility(View.GONE);
    commentHolder.lineSeparator.setVisibility(View.GONE);
    commentHolder.bottomButtonsContainer.setVisibility(View.GONE);
    commentHolder.commentPostFailedDialog.setVisibility(View.GONE);

    for (View indicator : indicatorsToShow) {
      indicator.setVisibility(View.VISIBLE);
    }
  }

  private void inflateNewReply(LinearLayout repliesContainer) {
    inflateNewReply(repliesContainer, false);
  }

  /**
   * Adds one reply row to the container; the caller hides the separator for the first row only.
   */
  private void inflateNewReply(LinearLayout repliesContainer, boolean hideSeparator) {
    View reply = LayoutInflater.from(mContext).inflate(R.layout.component_viewer_single_reply, repliesContainer, false);
    View lineSeparator = reply.findViewById(R.id.viewer_comment_reply_line_separator);
    lineSeparator.setVisibility(hideSeparator ? View.GONE : View.VISIBLE);
    repliesContainer.addView(reply);
  }

  /**
   * Toggles single-comment mode. Entering: the comment at position p is copied to the head, so the
   * original moves to p+1; the view is told item p moved to 0 and the rest were removed.
   */
  private void isolateComment(String commentId) {
    if (commentId != null) {
      ArrayList<Integer> commentPositions = getCommentPositionsById(commentId);
      if (!commentPositions.isEmpty()) {
        int itemsCount = getItemCount();
        if (!isSingleComment) {
          int position = commentPositions.get(0);
          FileCommentEntity fileComment = mComments.get(position);
          mIsolatedCommentEntityId = commentId;
          mComments.addFirst(fileComment);
          notifyItemMoved(position, 0);
          notifyItemRangeRemoved(1, itemsCount - 1);
          notifyItemChanged(0);
        } else {
          // Leaving: the positions were collected before the head copy is removed. Example: found
          // at [0, 4] gives the original at 3; 3 rows are inserted before it and everything from 4
          // on is inserted after it.
          mComments.removeFirst();
          int isolatedCommentPosition = commentPositions.get(1) - 1;
          int insertIndex = isolatedCommentPosition + 1;
          int count = mComments.size() - insertIndex;
          notifyItemRangeInserted(0, isolatedCommentPosition);
          notifyItemRangeInserted(insertIndex, count);
          notifyItemChanged(isolatedCommentPosition);
        }

        // The flag flips only after the notifications, and the host is then told the new mode.
        isSingleComment = !isSingleComment;
        mCommentsStateInterface.onCommentsStateChanged(isSingleComment);
      }
    }
  }

  /**
   * Posts a reply request carrying the comment id in commentText. Blocked comments, comments that
   * cannot be replied to, and disabled replies send nothing.
   */
  private void replyOnComment(String commentId) {
    FileCommentEntity comment = getFirstCommentById(commentId);
    if (comment != null && comment.canReply() && mIsRepliesEnabled && !comment.isBlocked) {
      CommentTextEvent replyEvent = new CommentTextEvent(ReplyOnCommentEvent.ReplyOnComment);
      replyEvent.commentText = comment.id;
      CommentsBus.instance.post(replyEvent);
    }
  }

  /**
   * A tap on a pin in the viewer selects the matching comment by pin index. Only the first
   * getItemCount rows are scanned, so in single mode only the isolated copy can match.
   */
  public void performPinActionFromViewer(LmvViewerBus.PinEvent.FromViewer event) {
    for (int i = 0; i < getItemCount(); i++) {
      FileCommentEntity comment = mComments.get(i);
      if (comment.index != null && comment.index > 0 && comment.index == event.pinId) {
        removeCurrentSelectedPinFromList();
        selectCommentInList(comment, i);
        changeCameraViewForPin(comment);
        AnalyticsHelper.trackCommentSelect(mContext, comment, R.string.analytics_value_source_pin);
        break;
      }
    }
  }

  /**
   * Nothing is posted unless the comment has non-empty camera data. The svg path comes from the
   * comment's downloaded markup data when present.
   */
  private void changeCameraViewForPin(FileCommentEntity comment) {
    if ((comment != null) && (comment.cameraJson != null) && (!comment.cameraJson.isEmpty())) {
      String svgPath = null;
      if (comment.downloadMarkupData != null) {
        svgPath = comment.downloadMarkupData.getSvgUri(mContext);
      }

      // Markup comments pass the svg content and the comment id only when markups are shown;
      // otherwise the svg uri is passed as is.
      if (mIsShowingMarkupsFlag && comment.isMarkupComment()) {
        // When markups are shown, markup comments pass the svg file's contents and the comment id;
        // every other case passes only the camera and the path.
        LmvViewerBus.CameraEvent.ToViewer.postChangeCurrentCamera(
            comment.cameraJson,
            app.util4.AppUtils.readFileContents(svgPath),
            comment.id,
            comment.isMarkupComment()
        );
      } else {
        LmvViewerBus.CameraEvent.ToViewer.postChangeCurrentCamera(comment.cameraJson, svgPath);
      }
    }
  }

  /**
   * Stores the id and rebinds only that row. The previous row must be cleared first through
   * removeCurrentSelectedPinFromList.
   */
  private void selectCommentInList(FileCommentEntity comment, int position) {
    mSelectedPinId = comment.id;
    notifyItemChanged(position);
  }

  /**
   * Rebinds every row holding the old id, including the isolated copy, so no stale highlight
   * remains, then clears the selection.
   */
  public void removeCurrentSelectedPinFromList() {
    if (mSelectedPinId != null) {
      ArrayList<Integer> positions = getCommentPositionsById(mSelectedPinId);
      for (int position : positions) {
        notifyItemChanged(position);
      }
    }
    mSelectedPinId = null;
  }

  /**
   * Shows all parts the viewer state lists as hidden, then builds one pin-selection event from the
   * comment's LMV object infos of type 0, where a later info overwrites fields set by an earlier
   * one.
   */
  private void postSwitchPinSelected(FileCommentEntity fileComment) {
    if ((mViewerState != null) && (mViewerState.get() != null)) {
      // Put parts in "Show" state
      final long[] partsIds = com.evrinex.helpers.CommonUtils.toPrimitive(
          (Long[]) mViewerState.get().getHiddenParts());
      LmvInteractions.PartVisibilityEvent
          .postShowAllEvent(EventOrigin.Comment, partsIds);
    }

    LmvViewerBus.PinEvent.ToViewer event = new LmvViewerBus.PinEvent.ToViewer(LmvViewerBus.PinEvent.ToViewer.ACTION.SelectMarkupPinById);
    event.pinId = fileComment.index;

    if (fileComment.fileCommentObjectInfo != null && fileComment.fileCommentObjectInfo.size() > 0) {
      List<FileCommentObjectInfo> infos = fileComment.getObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum.ID_TYPE_LMV);

      for (FileCommentObjectInfo info : infos) {
        if (info != null && info.type == 0) {
          if (info.id != null && info.id.size() > 0) {
            // Only the first id becomes the selected part, and a non-numeric id leaves partIds as
            // it was.
            String partKey = info.id.get(0);
            try {
              event.partIds = new long[]{Long.parseLong(partKey)};
            } catch (NumberFormatException e) {
            }
          }

          if (info.isolated != null && info.isolated.size() > 0) {
            event.isolatePartsIds = new long[info.isolated.size()];
            for (int i = 0; i < info.isolated.size(); ++i) {
              event.isolatePartsIds[i] = Long.valueOf(info.isolated.get(i));
            }
          }

          if (info.hidden != null && info.hidden.size() > 0) {
            event.hiddenPartsIds = new long[info.hidden.size()];
            for (int i = 0; i < info.hidden.size(); ++i) {
              event.hiddenPartsIds[i] = Long.valueOf(info.hidden.get(i));
            }
          }
        }
      }
    }
    LmvViewerBus.getInstance().post(event);

    // Isolation and hiding are sent as separate events after the pin event, and only when the
    // comment listed such parts.
    if (event.isolatePartsIds.length > 0) {
      LmvInteractions.PartIsolationEvent.postIsolationEvent(EventOrigin.Comment, event.isolatePartsIds);
    }
    if (event.hiddenPartsIds.length > 0) {
      LmvInteractions.PartVisibilityEvent.postHidePartEvent(EventOrigin.Comment, event.hiddenPartsIds);
    }
  }
}
