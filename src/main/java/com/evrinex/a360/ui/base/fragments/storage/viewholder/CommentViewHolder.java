/*
 * Holds the views of one comment row, found by id once when the holder is built, so binding code
 * can set the avatar, name, date and text without searching the layout again.
 */
package com.evrinex.a360.ui.base.fragments.storage.viewholder;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import com.evrinex.a360.utils.RoundedAvatarImage;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;

public class CommentViewHolder extends BaseViewHolder {
	public RoundedAvatarImage userAvatar;
	public TextView userName;
	public TextView commentedDate;
	public TextView commentText;
	public Space leftSpace;
	public View commentContainer;
	public View commentLineSeparator;

	/**
	 * Each lookup searches the given view's tree. An id missing from the inflated layout leaves
	 * its field null, and a view of another type makes that cast throw ClassCastException.
	 */
	public CommentViewHolder(final View view) {
		super(view);
		userAvatar = (RoundedAvatarImage) view.findViewById(R.id.subitem_list_activities_comment_avatar);
		userName = (TextView) view.findViewById(R.id.subitem_list_activities_comment_username);
		commentedDate = (TextView) view.findViewById(R.id.subitem_list_activities_comment_date);
		commentText = (TextView) view.findViewById(R.id.subitem_list_activities_comment_text);
		leftSpace = (Space) view.findViewById(R.id.subitem_list_activities_comment_left_space);
		commentContainer = view.findViewById(R.id.subitem_list_activities_comment_container);
		commentLineSeparator = view.findViewById(R.id.subitem_list_activities_comment_line_separator);
	}
}
