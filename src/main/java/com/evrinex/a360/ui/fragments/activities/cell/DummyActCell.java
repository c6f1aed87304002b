/*
 * Binds DummyAct entities into their own layout through the base cell's normal bind. Because it
 * turns comments off, the base bind hides the comment bar and the "view all" container. The
 * removeTruncating and bind overrides only call the base class.
 */
package com.evrinex.a360.ui.fragments.activities.cell;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.DummyActViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.activity.DummyAct;

/**
 * Cell for dummy activity list items, without comments.
 *
 */
public class DummyActCell extends BaseActCell<DummyAct, DummyActViewHolder> {

    public DummyActCell(final ActivityActionListener activityActionListener) {
        super(activityActionListener);
    }

    @Override
    public Class getEntityType() {
        // The entity and holder types tell the adapter which rows and views this cell handles.
        return DummyAct.class;
    }

    @Override
    public Class getViewHolderClass() {
        return DummyActViewHolder.class;
    }

    @Override
    public void removeTruncating(final DummyActViewHolder holder) {
        super.removeTruncating(holder);
    }

    @Override
    public void bind(final View view, final Context context, final Cursor cursor, final DummyAct data,
            final DummyActViewHolder holder) {
        super.bind(view, context, cursor, data, holder);
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.activities_post_body_n_dummy;
    }

    @Override
    public boolean isCommentEnabled() {
        // Makes the base bind hide the comment bar and "view all", and skip building comments.
        return false;
    }

}
