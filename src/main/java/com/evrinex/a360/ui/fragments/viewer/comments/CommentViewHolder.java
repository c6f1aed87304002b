/*
 * Holds the child views of one comment row, looked up once when the holder is built so later
 * binding can reuse them without searching the view tree again.
 */
package com.evrinex.a360.ui.fragments.viewer.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.a360.utils.RoundedAvatarImage;
import com.evrinex.fusion.R;
import com.evrinex.sdk.view.components.TextViewNovaSpan;

/**
 * Fields are public and assigned only in the constructor, so binding code reads and updates them
 * directly.
 */
public class CommentViewHolder extends RecyclerView.ViewHolder {
    /**
     * Same view that is passed to the superclass and stored there as itemView.
     */
    public View root;
    //The whole card
    public LinearLayout card;
    //The whole card content except buttons container
    public View card_content;
    public RoundedAvatarImage ownerImage;
    public TextView ownerName;
    public TextView date;
    public TextViewNovaSpan message;
    public TextView pin;
    public View progressbar;

    public ImageView mMenu;
    public View menuAnchorStubView;

    //Buttons
    public View lineSeparator;
    public View bottomButtonsContainer;
    public View reply;

    // The dialog box to show when a comment has failed to be posted.
    public View commentPostFailedDialog;
    public TextView commentPostFailedDialogMessage;
    public View dialogRetry;
    public View dialogCancel;

    // Replies container
    public LinearLayout repliesCounterContainer;
    public TextView repliesCounterNumber;
    public TextView repliesCounterText;
    public LinearLayout repliesContainer;

    //Bottom margin
    public View bottomMarginView;

    public View attachmentContainer;
    public ImageView attachmentImage;
    public View attachmentProgress;

    /**
     * Each field is filled by findViewById on the row view, which returns null when the layout
     * lacks that id, so a row layout without a given part leaves its field null. Each cast
     * requires the layout to declare a matching view type, or construction fails with a
     * ClassCastException.
     */
    public CommentViewHolder(View v){
        super(v);
        this.root = v;
        card = (LinearLayout) v.findViewById(R.id.viewer_comment_card);
        card_content = v.findViewById(R.id.viewer_comment_card_content);
        ownerImage = (RoundedAvatarImage) v.findViewById(R.id.viewer_comment_avatar);
        ownerName = (TextView) v.findViewById(R.id.viewer_comment_name);
        date = (TextView) v.findViewById(R.id.viewer_comment_date);
        // The message view must be a TextViewNovaSpan in the layout, not a plain TextView, for
        // this cast to succeed.
        message = (TextViewNovaSpan) v.findViewById(R.id.viewer_comment_message);
        pin = (TextView) v.findViewById(R.id.viewer_comment_pin);
        progressbar = v.findViewById(R.id.viewer_comment_progressbar);

        // Looked up in the same row view as the other fields, so any layout used with this holder
        // must provide these ids too.
        mMenu = (ImageView) v.findViewById(R.id.item_menu_button);
        menuAnchorStubView = v.findViewById(R.id.stub_view_for_menu);

        lineSeparator = v.findViewById(R.id.viewer_comment_buttons_container_separator);
        bottomButtonsContainer = v.findViewById(R.id.viewer_comment_buttons_container);
        reply = v.findViewById(R.id.viewer_comment_button_reply);

        // These four views are looked up together so binding code can show or hide the failure
        // prompt and wire its retry and cancel actions on the same row.
        commentPostFailedDialog = v.findViewById(R.id.viewer_comment_comment_post_failed_dialog);
        commentPostFailedDialogMessage = (TextView) v.findViewById(R.id.viewer_comment_comment_post_failed_dialog_message);
        dialogRetry = v.findViewById(R.id.viewer_comment_comment_post_failed_dialog_retry);
        dialogCancel = v.findViewById(R.id.viewer_comment_comment_post_failed_dialog_cancel);

        repliesCounterContainer = (LinearLayout) v.findViewById(R.id.viewer_comment_replies_counter_container);
        repliesCounterNumber = (TextView) v.findViewById(R.id.viewer_comment_replies_counter_number);
        repliesCounterText = (TextView) v.findViewById(R.id.viewer_comment_replies_counter_text);
        repliesContainer = (LinearLayout) v.findViewById(R.id.viewer_comment_replies_container);

        bottomMarginView = v.findViewById(R.id.viewer_comment_bottom_margin_view);

        // Unlike the other ids these lack the viewer_comment prefix, so the row layout must supply
        // them under their own names.
        attachmentContainer = v.findViewById(R.id.comment_attachment_container);
        attachmentImage = (ImageView) v.findViewById(R.id.comment_attachment_image_view);
        attachmentProgress = v.findViewById(R.id.comment_attachment_progress_bar);

    }
}
