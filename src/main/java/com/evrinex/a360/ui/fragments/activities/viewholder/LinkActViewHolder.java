/*
 * Adds the views of a link row to the shared ones: a note text, a RelativeLayout container, title,
 * URL and description text, and a thumbnail ImageView kept in linkThunmbail. Each view is found
 * once by id, after the base lookups.
 */
package com.evrinex.a360.ui.fragments.activities.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinex.fusion.R;

public class LinkActViewHolder extends BaseActViewHolder {

    public TextView linkNote;
    public RelativeLayout linkContainer;
    public TextView linkTitle;
    public TextView url;
    public TextView linkDescription;
    public ImageView linkThunmbail;
    public LinkActViewHolder(View view) {
        super(view);
        linkNote = view.findViewById(R.id.item_list_activities_link_note);
        linkContainer = view.findViewById(R.id.item_list_activities_link_container);
        linkTitle = view.findViewById(R.id.item_list_activities_link_title);
        url = view.findViewById(R.id.item_list_activities_link_url);
        linkDescription = view.findViewById(R.id.item_list_activities_link_description);
        linkThunmbail = view.findViewById(R.id.item_list_activities_link_thumbnail);
    }

}
