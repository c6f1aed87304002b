/*
 * Binds one WikiEntity to a wiki list cell, filling or hiding the title, creator line, relative
 * modified time and comment count according to the data. A tap on the cell sends an analytics
 * event and opens WikiWebPageActivity with the wiki's title and content action as extras, using a
 * leftward slide transition. The remaining methods tell the adapter framework which holder class,
 * entity type and layout resource this cell uses.
 */
package com.evrinex.a360.ui.fragments.wiki.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.evrinex.a360.ui.activities.wiki.WikiWebPageActivity;
import com.evrinex.a360.ui.fragments.wiki.viewholder.WikiEntityCellViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.sdk.model.entities.activity.WikiEntity;

import app.analytics.AnalyticsDispatcher;

import app.util3.AppUtils;

public class WikiEntityCell implements IViewOfAdapter<WikiEntity, WikiEntityCellViewHolder> {

    public static final String TAG = "WikiCell";

    public WikiEntityCell() {
    }

    @Override
    public Class getViewHolderClass() {
        return WikiEntityCellViewHolder.class;
    }


    @Override
    public Class getEntityType() {
        return WikiEntity.class;
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.component_wiki_list_cell;
    }

    @Override
    public void bind(final View view, final Context context, final Cursor cursor, final WikiEntity data, WikiEntityCellViewHolder holder) {

        // Each optional block first checks its holder view, so a layout without that view skips
        // the block. A null or empty title hides the title view.
        if (holder.title != null) {
            if (data.title != null && !TextUtils.isEmpty(data.title)) {
                holder.title.setText(data.title);
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }
        }
        // The "created by" label and the owner's full name are shown or hidden as a pair,
        // depending on whether an owner entity is present.
        if (holder.createdByUser != null) {
            if (data.ownerEntity != null) {
                holder.createdByText.setText(context.getResources().getString(
                        R.string.project_wiki_created_by));
                holder.createdByUser.setText(data.ownerEntity
                        .getFullName());
                holder.createdByText.setVisibility(View.VISIBLE);
                holder.createdByUser.setVisibility(View.VISIBLE);
            } else {
                holder.createdByText.setVisibility(View.GONE);
                holder.createdByUser.setVisibility(View.GONE);
            }
        }
        if (holder.lastModified != null) {
            // The modified time in milliseconds is shown as relative text rather than an absolute
            // date.
            holder.lastModified.setText(AppUtils
                    .formatRelativeDateDefault(context, data.modifiedMs));
        }

        // A count of exactly one uses the singular string. Any other count, including 0, becomes
        // the format argument of the numbered string; for example, 3 fills it with 3.
        if (data.numOfComments.intValue() == 1) {
            holder.numOfComments.setText(context
                    .getString(R.string.item_list_activities_comments_number_one));
        } else {
            holder.numOfComments.setText(context.getString(R.string.item_list_activities_comments_number, data.numOfComments));
        }


        holder.mainCellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent with no params map.
                AnalyticsDispatcher.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_data_open_wiki_page), null);

                Intent intent = new Intent(context, WikiWebPageActivity.class);
                // The extras use these literal keys, so reading them back needs the same strings.
                intent.putExtra("INTENT_EXTRA_WIKI_TITLE", data.title);
                intent.putExtra("INTENT_EXTRA_WIKI_ACTION", data.getContentAction());
                ((Activity) context).startActivityForResult(intent, 0);

                ((Activity) context).overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
            }
        });
    }

}
