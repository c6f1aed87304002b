/*
 * Caches the seven child views of one wiki list cell, looking each up once by id in the
 * constructor so an adapter can fill them without searching the view tree on every bind.
 */
package com.evrinex.a360.ui.fragments.wiki.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;

public class WikiEntityCellViewHolder extends BaseViewHolder {
    public TextView title;

    public TextView createdByText;

    public TextView createdByUser;

    public TextView lastModified;

    public TextView numOfComments;

    public ImageView thumbnail;

    public View mainCellLayout;

    /**
     * Each lookup searches only the passed cell view, and an id absent from that layout leaves its
     * field null.
     */
    public WikiEntityCellViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.component_wiki_list_cell_title);
        createdByText = (TextView) view.findViewById(R.id.component_wiki_list_cell_created_by_text);
        createdByUser = (TextView) view.findViewById(R.id.component_wiki_list_cell_created_by_user);
        lastModified = (TextView) view.findViewById(R.id.component_wiki_list_cell_last_modified);
        numOfComments = (TextView) view.findViewById(R.id.component_wiki_list_cell_comments);
        thumbnail = (ImageView) view.findViewById(R.id.component_wiki_list_cell_thumbnail);
        mainCellLayout = view.findViewById(R.id.component_wiki_list_cell_main_layout);
    }
}
