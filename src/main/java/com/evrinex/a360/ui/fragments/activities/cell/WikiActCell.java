/*
 * Renders a wiki activity with a subject and content, each shown only when non-empty. It also has
 * a go-to-page button. The button starts WikiWebPageActivity with the subject and the entity's
 * content action as extras, using a left-slide transition.
 */
package com.evrinex.a360.ui.fragments.activities.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.evrinex.a360.ui.activities.wiki.WikiWebPageActivity;
import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.WikiActViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.activity.WikiAct;

import app.analytics2.AppUtils;

public class WikiActCell extends BaseActCell<WikiAct, WikiActViewHolder> {
    public WikiActCell(final ActivityActionListener actListener) {
        super(actListener);
    }

    @Override
    public Class<WikiAct> getEntityType() {
        return WikiAct.class;
    }

    @Override
    public Class<WikiActViewHolder> getViewHolderClass() {
        return WikiActViewHolder.class;
    }

    @Override
    public void removeTruncating(WikiActViewHolder holder) {
        super.removeTruncating(holder);
        AppUtils.singleLine(holder.subject);
        AppUtils.singleLine(holder.content);
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.activities_post_body_5_wiki;
    }

    @Override
    public void bind(View view, Context context, Cursor cursor, final WikiAct data, WikiActViewHolder holder) {

        // The base bind fills the shared part of the row before the wiki-specific views.
        super.bind(view, context, cursor, data, holder);

        // Display subject when the data.subject is not empty
        if ((data.subject != null) && !TextUtils.isEmpty(data.subject)) {
            holder.subject.setText(data.subject);
            holder.subject.setVisibility(View.VISIBLE);
        } else {
            // GONE on the empty branch is needed because the holder may come from a row that
            // showed a subject.
            holder.subject.setVisibility(View.GONE);
        }

        // Display content when the data.content is not empty
        if ((data.content != null) && !TextUtils.isEmpty(data.content)) {
            holder.content.setText(data.content);
            holder.content.setVisibility(View.VISIBLE);
        } else {
            // The content view is likewise hidden whenever the content is null or empty.
            holder.content.setVisibility(View.GONE);
        }


        // A new listener replaces the old one on every bind, capturing this row's data and the
        // bind context.
        holder.goToPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity below, so bind must receive an Activity as its
                // context or the tap throws ClassCastException.
                Intent intent = new Intent(context, WikiWebPageActivity.class);
                intent.putExtra("INTENT_EXTRA_WIKI_TITLE", data.subject);
                // Both extras use literal key strings, so any reader of this intent must use
                // exactly the same strings.
                intent.putExtra("INTENT_EXTRA_WIKI_ACTION", data.getContentAction());
                ((Activity) context).startActivityForResult(intent, 0);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
            }
        });
    }

}
