/*
 * Adds a wiki subject and content text and a go-to-page view to the shared row views; goToPage is
 * a plain View, so any widget can fill it.
 */
package com.evrinex.a360.ui.fragments.activities.viewholder;

import android.view.View;
import android.widget.TextView;

import com.evrinex.fusion.R;

public class WikiActViewHolder extends BaseActViewHolder {

    public TextView subject;
    public TextView content;
    public View goToPage;

    public WikiActViewHolder(View view) {
        super(view);
        subject = view.findViewById(R.id.item_list_activities_wiki_subject);
        content = view.findViewById(R.id.item_list_activities_wiki_content);
        goToPage = view.findViewById(R.id.item_list_activities_wiki_go_to_page);
    }

}
