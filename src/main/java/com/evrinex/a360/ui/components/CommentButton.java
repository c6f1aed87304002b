/*
 * A comment button for activity items that gives ActivityButton the comment selector drawable and
 * the comment label, both read from resources on each call.
 */
package com.evrinex.a360.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evrinex.a360.ui.fragments.activities.viewholder.BaseActViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

import app.ui.widgets.ActivityButton;

public class CommentButton<T extends ActivityEntity, T2 extends BaseActViewHolder> extends ActivityButton {

	public CommentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Drawable getButtonDrawableSelector() {
		// Context.getDrawable resolves against the context's current theme.
		return getContext().getDrawable(R.drawable.activity_comment_button_selector);
	}

	@Override
	public String getButtonText() {
		// Read fresh on each call, so the label follows the current locale configuration.
		return getContext().getResources().getString(R.string.item_list_activities_comment_button);
	}
}
