/*
 * Renders a link activity as an optional note, a title, the URL's host, a description and an
 * optional thumbnail. The whole link container opens the URL when tapped. The tap dispatches an
 * analytics event, then starts an ACTION_VIEW intent for data.url.
 */
package com.evrinex.a360.ui.fragments.activities.cell;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.LinkActViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.activity.LinkAct;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import app.analytics.AnalyticsDispatcher;

import app.analytics2.AppUtils;

public class LinkActCell extends BaseActCell<LinkAct, LinkActViewHolder> {

    public LinkActCell(final ActivityActionListener actListener) {
        super(actListener);
    }

    @Override
    public Class<LinkAct> getEntityType() {
        return LinkAct.class;
    }

    @Override
    public Class<LinkActViewHolder> getViewHolderClass() {
        return LinkActViewHolder.class;
    }

    /**
     * Adds linkNote to the base single-line handling.
     */
    @Override
    public void removeTruncating(LinkActViewHolder holder) {
        super.removeTruncating(holder);
        AppUtils.singleLine(holder.linkNote);
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.activities_post_body_1_link;
    }

    @Override
    public void bind(View view, Context context, Cursor cursor, final LinkAct data, LinkActViewHolder holder) {

        super.bind(view, context, cursor, data, holder);

        // Display note when the data.note is not empty
        if ((data.note != null) && (data.note.length() > 0)) {
            holder.linkNote.setText(data.note);
            holder.linkNote.setVisibility(View.VISIBLE);
        } else {
            // GONE is set on the empty branch too because the holder may come from a row that
            // showed a note.
            holder.linkNote.setVisibility(View.GONE);
        }

        holder.linkTitle.setText(data.subject);
        // Only the host part is shown; a URL without a host part yields null, which setText
        // displays as empty text.
        holder.url.setText(getHostName(data.url));
        // The replacement is written back into data.description, so the entity itself now holds
        // newlines; repeated binds change nothing further because no "<br />" remains.
        if (data.description != null) data.description = data.description.replace("<br />", "\n");
        holder.linkDescription.setText(data.description);

        if (!TextUtils.isEmpty(data.thumbnail)) {
            holder.linkThunmbail.setVisibility(View.VISIBLE);
            holder.linkThunmbail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.linkThunmbail.setPadding(0, 0, 0, 0);
            // Universal Image Loader displays into the ImageView through an ImageViewAware
            // wrapper, with null options and a null listener.
            ImageLoader.getInstance().displayImage(data.thumbnail, new ImageViewAware(holder.linkThunmbail), null, null);
        } else {
            // There's no thumbnail
            holder.linkThunmbail.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind, capturing this row's data, so a
        // reused container opens the current URL.
        holder.linkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsDispatcher.dispatchEvent(context, 2, context.getString(R.string.analytics_event_name_activity_open_link), null);
                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.url));
                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Parses the URL with android.net.Uri and returns its host component.
     */
    private String getHostName(final String url) {
        return Uri.parse(url).getHost();
    }
}
