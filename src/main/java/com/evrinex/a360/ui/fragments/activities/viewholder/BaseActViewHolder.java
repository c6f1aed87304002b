/*
 * Looks up, once per row view, the views that every activity row type shares: the main layout,
 * owner avatar and name, date, comment bar, comment button and count, and the view-all button and
 * its container. They are kept in public fields so binding code can read them without searching
 * again. Each subclass calls this constructor first and then finds its own extra views in the same
 * row.
 */
package com.evrinex.a360.ui.fragments.activities.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinex.a360.ui.components.CommentButton;
import com.evrinex.a360.utils.RoundedAvatarImage;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;

public class BaseActViewHolder extends BaseViewHolder {
    public View mainLayout;
    public RoundedAvatarImage ownerImageView;
    public TextView ownerName;
    public TextView date;
    public ViewGroup commentBar;
    public CommentButton commentButton;
    public TextView numOfComments;
    public View viewAllButton;
    public View viewAllContainer;

    /**
     * findViewById searches only this row's hierarchy, so an id missing from the inflated layout
     * leaves its field null.
     */
    public BaseActViewHolder(View view) {
        super(view);
        mainLayout = view.findViewById(R.id.activities_post_main_layout);
        ownerImageView = view.findViewById(R.id.item_list_activities_base_owner_image_view);
        ownerName = view.findViewById(R.id.item_list_activities_base_owner_name);
        date = view.findViewById(R.id.item_list_activities_base_date);
        numOfComments = view.findViewById(R.id.item_list_activities_base_num_of_comments_text);
        commentButton = view.findViewById(R.id.item_list_activities_base_comment_button);
        commentBar = view.findViewById(R.id.item_list_activities_base_comment_bar);
        viewAllButton = view.findViewById(R.id.item_list_activities_base_comment_viewall_button);
        viewAllContainer = view.findViewById(R.id.item_list_activities_base_comment_viewall);
    }
}
