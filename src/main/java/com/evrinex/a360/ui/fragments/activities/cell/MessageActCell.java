/*
 * Renders a plain message activity with a subject and a body text. Each is shown only when
 * non-empty and set to GONE otherwise, and the read-more control is hidden on every bind.
 * removeTruncating adds both text views to the base single-line handling.
 */
package com.evrinex.a360.ui.fragments.activities.cell;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.MessageActViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.activity.MessageAct;

import app.analytics2.AppUtils;

public class MessageActCell extends BaseActCell<MessageAct, MessageActViewHolder> {

    public MessageActCell(final ActivityActionListener actListener) {
        super(actListener);
    }

    @Override
    public Class<MessageAct> getEntityType() {
        return MessageAct.class;
    }


    @Override
    public Class<MessageActViewHolder> getViewHolderClass() {
        return MessageActViewHolder.class;
    }

    @Override
    public void removeTruncating(MessageActViewHolder holder) {
        super.removeTruncating(holder);
        AppUtils.singleLine(holder.subject);
        AppUtils.singleLine(holder.body);
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.activities_post_body_0_message;
    }

    @Override
    public void bind(final View view, final Context context,
                     final Cursor cursor, final MessageAct data, final MessageActViewHolder holder) {

        // The base bind fills the shared part of the row before the subject and body are set.
        super.bind(view, context, cursor, data, holder);

        // Display subject when the data.subject is not empty
        if ((data.subject != null) && !TextUtils.isEmpty(data.subject)) {
            holder.subject.setText(data.subject);
            holder.subject.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because the holder may come from a row whose subject
            // was shown or hidden differently.
            holder.subject.setVisibility(View.GONE);
        }

        // Display body when the data.body is not empty
        if ((data.body != null) && !TextUtils.isEmpty(data.body)) {
            holder.body.setText(data.body);
            holder.body.setVisibility(View.VISIBLE);
            // Requests a redraw of the body view after its text and visibility change.
            holder.body.invalidate();
        } else {
            holder.body.setVisibility(View.GONE);
        }

        // Read more is always hidden
        holder.readMore.setVisibility(View.GONE);

    }

}
