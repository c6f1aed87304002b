/*
 * Builds and reports the "new reply" variant of a comment dialog that posts a reply under a parent
 * comment. getPostContentIntent reads the parent id from the arguments and packs file, version,
 * message and parent into an Intent addressed to the addReply action of FileCommentsService. The
 * cancel, post and result callbacks each publish a reply event on CommentsBus. The success event
 * reuses mParentId, so it depends on getPostContentIntent having run first.
 */
package com.evrinex.a360.ui.fragments.viewer.comments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.controller.service.content.comments.FileCommentsService;

import app.events.CommentsBus;
import app.events.ReplyCreatedEvent;
import app.events.ReplyEvent;
import app.events.ReplyFailureEvent;
import app.events.ReplyPostedEvent;
import app.events.ReplySuccessEvent;
import app.events.ReplyTextEvent;

public class CreateReplyDialog extends BaseCreateCommentDialog {
	protected static final String ARGS_PARENT_ID = "ARGS_PARENT_ID";
	private String mParentId;

	public static CreateReplyDialog newInstance(String fileId, String versionId, String parentCommentId) {
		CreateReplyDialog fragment = new CreateReplyDialog();
		Bundle args = new Bundle();
		// The file and version ids go in under literal keys, while the parent id uses
		// ARGS_PARENT_ID.
		args.putSerializable("ARGS_FILE_ID", fileId);
		args.putSerializable("ARGS_VERSION_ID", versionId);
		args.putSerializable(ARGS_PARENT_ID, parentCommentId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Intent getPostContentIntent() {
		// mParentId is refreshed only when the key is present; otherwise it keeps its earlier
		// value, which starts as null.
		if (getArguments() != null && getArguments().containsKey(ARGS_PARENT_ID)) {
			mParentId = getArguments().getString(ARGS_PARENT_ID);
		}
		final FragmentActivity activity = getActivity();
		// mFileId and mVersionId are not declared here, so they come from BaseCreateCommentDialog.
		final String fileId = mFileId;
		final String versionId = mVersionId;
		final String commentMessage = getMessage();
		final String parentId = mParentId;
		final String temporaryDummyCommentId = FileCommentsService.temporaryDummyCommentIdExtra;
		// The action string is derived from the addReply resource together with the service class,
		// so the Intent targets that service's reply operation.
		final String action = BroadcastingService.getAction(activity, R.string.Action_FileCommentsService_addReply,
				FileCommentsService.class);
		final Intent intent = new Intent(action);
		intent.putExtra(FileCommentsService.fileIdExtra, fileId);
		intent.putExtra(FileCommentsService.versionIdExtra, versionId);
		intent.putExtra(FileCommentsService.commentMessageExtra, commentMessage);
		intent.putExtra(FileCommentsService.parentIdExtra, parentId);
		return intent;
	}

	@Override
	public void onCancel() {
		CommentsBus.instance.post(new ReplyCreatedEvent(ReplyEvent.ReplyCreationCanceled));
	}

	@Override
	public void onOperationFinished(boolean isRequestSuccessful) {
		if (isRequestSuccessful) {
			// replyText is filled from mParentId as last set in getPostContentIntent, so it is
			// null if that method never found a parent id.
			final String replyText = mParentId;
			ReplyTextEvent replyTextEvent = new ReplyTextEvent(ReplySuccessEvent.ReplyCreationSuccess);
			replyTextEvent.replyText = replyText;
			CommentsBus.instance.post(replyTextEvent);
		} else {
			CommentsBus.instance.post(new ReplyPostedEvent(ReplyFailureEvent.ReplyCreationFailure));
		}
	}

	@Override
	public void onPost() {
		CommentsBus.instance.post(new ReplyCreatedEvent(ReplyEvent.ReplyPosted));
	}

	@Override
	public int getContentHintResId() {
		return R.string.viewer_comment_leave_a_reply;
	}

	@Override
	public int getDialogTitleResId() {
		return R.string.viewer_comment_new_reply_title;
	}

	@Override
	public int getPostButtonTextResId() {
		return R.string.viewer_comment_reply;
	}
}
