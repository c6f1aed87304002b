/*
 * Renders an update activity as a single text view holding the subject, limited to three lines on
 * each bind. isCommentEnabled reports false for this activity type.
 */
package com.evrinex.a360.ui.fragments.activities.cell;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.UpdateActViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.activity.UpdateAct;

import app.analytics2.AppUtils;

public class UpdateActCell extends BaseActCell<UpdateAct, UpdateActViewHolder> {

    /**
     * Classic constructor.
     *
     * @param actListener, the associated listener.
     */
    public UpdateActCell(final ActivityActionListener actListener) {
        super(actListener);
    }

    @Override
    public Class<UpdateAct> getEntityType() {
        return UpdateAct.class;
    }

    @Override
    public void removeTruncating(UpdateActViewHolder holder) {
        super.removeTruncating(holder);
        // Only mainText is added to the base single-line handling.
        AppUtils.singleLine(holder.mainText);
    }

    @Override
    public Class<UpdateActViewHolder> getViewHolderClass() {
        return UpdateActViewHolder.class;
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.activities_post_body_4_update;
    }

    @Override
    public boolean isCommentEnabled() {
        return false;
    }

    @Override
    public void bind(final View view,
                     final Context context,
                     final Cursor cursor,
                     final UpdateAct data,
                     final UpdateActViewHolder holder) {

        super.bind(view, context, cursor, data, holder);
        // The subject is set without an emptiness check; a null subject shows as empty text.
        holder.mainText.setText(data.subject);
        // Reapplied on every bind, so any line limit set earlier on this reused view goes back to
        // three.
        holder.mainText.setMaxLines(3);

    }
}
