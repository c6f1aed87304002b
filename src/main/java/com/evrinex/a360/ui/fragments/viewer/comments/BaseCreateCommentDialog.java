package com.evrinex.a360.ui.fragments.viewer.comments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrinex.a360.utils.FileNameSanitizer;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;

import app.util3.AppUtils;

/**
 * Base dialog for composing and posting a message. Subclasses supply the texts, the post intent
 * and the callbacks. onCancel fires on any dismiss that did not post.
 */
public abstract class BaseCreateCommentDialog extends DialogFragment {
	protected static final String TAG = "BaseCreateCommentDialog";
	
    /** Data the comments service needs */
	protected static final String ARGS_FILE_ID = "ARGS_FILE_ID";
	protected static final String ARGS_VERSION_ID = "ARGS_VERSION_ID";
	protected String mFileId;
	protected String mVersionId;
	protected String mActionsJson;
    
	/** whether or not the comment was posted */
	private boolean mCommentPosted = false;
	
	/** keeps track of the post button */
	private TextView mPostButton;

	/** The message to post */
	private String mMessage;
	
	/** The edit text containing the message */
	private EditText mMessageEditText;
	
	
	/** Enables the post button */
	private boolean enablePosting(boolean hasPostableActivity) {
		// Before the view exists there is no button, so posting is reported as not possible.
		if(mPostButton != null) {
			mPostButton.setEnabled(hasPostableActivity);
			return hasPostableActivity;
		}
		
		return false;
	}
	
	/** Checks if it has data to send to the server */
	public boolean checkIfCanPost() {
		if(mMessageEditText != null) {
			// Overwritten on every text change. getMessage returns the last sanitized value, or
			// null before the first check.
			mMessage = mMessageEditText.getText().toString();
			if(mMessage != null) {
				// remove invalid chars
				mMessage = FileNameSanitizer.stripInvalidFileChars(mMessage, false);
				
				// Whitespace-only input keeps the button disabled: "   " trims to empty.
				return (enablePosting(!mMessage.isEmpty() && !mMessage.trim().isEmpty()));
			}			
		}

		return enablePosting(false);
	}
	
	/** Gets the message, after it has been sanitized. */
	public final String getMessage() {
	    return mMessage;
	}
	
	// title text ids
	public abstract int getDialogTitleResId();
	// hint text ids
	public abstract int getContentHintResId();
	// post button text ids
	public abstract int getPostButtonTextResId();

	
	// Intent that posts the content
	public abstract Intent getPostContentIntent();
	
	// Event to call after a user taps the post
	public abstract void onPost();
	// event called after posting completed
	public abstract void onOperationFinished(boolean success);
	// Event to call after a user taps to cancel
	public abstract void onCancel();
	
	
 	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// use the custom dialog style
		setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(getDialogTitleResId());
				
		// inflate the view into the container
		View rootView = inflater.inflate(R.layout.fragment_dialog_viewer_comment, container);
		
		// cancel button
		View cancelButton = rootView.findViewById(R.id.fragment_dialog_viewer_comment_cancel);
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getDialog().dismiss();         	
				}
			});
		}
		
		// post button
		mPostButton = (TextView) rootView.findViewById(R.id.fragment_dialog_viewer_comment_post);
		mPostButton.setText(getPostButtonTextResId());
		if(mPostButton != null) {
			mPostButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// postContent runs before dismiss so that mCommentPosted is already true when
					// onDismiss checks it, which suppresses onCancel.
					postContent();							
					getDialog().dismiss();
				}
			});
		}
		
		// edit text message
		mMessageEditText = (EditText)rootView.findViewById(R.id.fragment_dialog_viewer_comment_input);
		mMessageEditText.setHint(getContentHintResId());
		
		mMessageEditText.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(final CharSequence s, final int start, 
					final int before, final int count) {
				// Re-evaluated on each change so the button state always follows the current text.
				checkIfCanPost();
			}
			
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		checkIfCanPost();
	
		return rootView;
	}
	
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The cancel button, back and outside touches all end here; only a dismiss without a post
        // reports a cancel.
        if (!mCommentPosted) onCancel();
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    // show the keyboard and resize the layout around it
	    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
	            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Bundle data = getArguments();
        // Arguments are required; a missing id key just leaves that id null.
        if (data == null)
            throw new IllegalArgumentException("You must instantiate this fragment using newInstance");
        mFileId = data.containsKey(ARGS_FILE_ID) ? data.getString(ARGS_FILE_ID) : null;
        mVersionId = data.containsKey(ARGS_VERSION_ID) ? data.getString(ARGS_VERSION_ID) : null;
	}
		
	public void postContent() {
		// Set before sending, so the following dismiss counts as posted whatever the service
		// outcome.
		mCommentPosted = true;
		// create response callback
		AppUtils.sendAccessorIntent(getActivity(), getPostContentIntent(), new ServiceCallback() {
			@Override
			public void onServiceSuccess(Bundle data) {
				onOperationFinished(true);
			}
			
			@Override
			public void onServiceFailure(int errorCode, String message) {
				onOperationFinished(false);
			}
		});
		
		onPost();		
	}
}
