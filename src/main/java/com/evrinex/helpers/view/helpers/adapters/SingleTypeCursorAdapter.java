package com.evrinex.helpers.view.helpers.adapters;

import android.content.Context;
import android.database.Cursor;

import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;

/**
 * Every row uses one binder. getViewTypeCount keeps its default of 1.
 */
public class SingleTypeCursorAdapter extends AdvancedCursorAdapter {

    private final IViewOfAdapter mViewOfAdapter;

    /**
     * create an adapter with a single type of view.
     * @param context current context
     * @param viewOfAdapter object that knows how to bind data to layout view of type
     */
    public SingleTypeCursorAdapter(Context context, IViewOfAdapter viewOfAdapter) {
        super(context);
        mViewOfAdapter = viewOfAdapter;
    }

    @Override
    public IViewOfAdapter getViewOfAdapter(Cursor cursor) {
        // The cursor is ignored, since there is only one row type.
        return mViewOfAdapter;
    }
}
