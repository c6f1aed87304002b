package com.evrinex.helpers.view.helpers.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.lmv.helpers.R;

/**
 * Subclasses choose the row binder from the cursor row. newView and bindView must pick the same
 * binder for a row, or the holder and layout will not match.
 */
public abstract class AdvancedCursorAdapter extends CursorAdapter {

    public AdvancedCursorAdapter(Context context) {
        // Starts with no cursor and flags 0, so no content observer is registered. Rows appear
        // only after a cursor is swapped or changed in.
        super(context, null, 0);
    }

    /**
     * Get an object that support binding data the the item view
     * @param cursor the inner state cursor in which the current item to bind is pointed to.
     * @return IViewOfAdapter object
     */
    public abstract IViewOfAdapter getViewOfAdapter(Cursor cursor);

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The cursor is already positioned on the row being bound.
        IViewOfAdapter viewOfAdapter = getViewOfAdapter(cursor);

        // A new entity is built from the cursor on every bind, including for recycled views.
        viewOfAdapter.bind(view,
                context,
                cursor,
                (BaseEntity) BaseEntity.createFromCursor(viewOfAdapter.getEntityType(), cursor),
                (BaseViewHolder) view.getTag(R.id.TAG_VIEW_HOLDER));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final IViewOfAdapter viewOfAdapter = getViewOfAdapter(cursor);

        //inflate a view holder and add it to the view tag
        View view = LayoutInflater.from(parent.getContext()).inflate(viewOfAdapter.getViewOfAdapterLayoutResId(), parent, false);

        // Stored under a resource-id key so other tags on the view are kept.
        view.setTag(R.id.TAG_VIEW_HOLDER, BaseViewHolder.create(viewOfAdapter.getViewHolderClass(), view));

        return view;
    }
}
