package com.evrinex.helpers.view.helpers.adapters;

import android.content.Context;
import android.database.Cursor;

import com.evrinex.helpers.view.helpers.IMultiAdapterViewsFactory;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;

/**
 * The row type comes from an int column. The factory maps each type to its binder.
 */
public class MultiTypeCursorAdapter extends AdvancedCursorAdapter {

    protected final String mColumnTypeName;

    private final IMultiAdapterViewsFactory mFactory;

    public MultiTypeCursorAdapter(Context context, IMultiAdapterViewsFactory factory, String columnTypeName) {
        super(context);
        mFactory = factory;
        mColumnTypeName = columnTypeName;
    }

    public IMultiAdapterViewsFactory getFactory(){
        return mFactory;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the adapter's cursor to the position before the type column is read.
        return getItemViewType((Cursor) this.getItem(position));
    }

    @Override
    public IViewOfAdapter getViewOfAdapter(Cursor cursor) {
        return mFactory.getViewOfAdapter(getItemViewType(cursor));
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every type value to be in 0..count-1. A factory with 3 binders allows
        // type values 0, 1 and 2 only.
        return mFactory.getCount();
    }

    public IViewOfAdapter getViewOfAdapter(int viewOfAdapterId) {
        return mFactory.getViewOfAdapter(viewOfAdapterId);
    }

    /**
     * @param cursor the cursor to use
     * @return the value of mColumnTypeName column from cursor, or 0 if the column is missing
     */
    public int getItemViewType(Cursor cursor) {

        //get the index
        int index = cursor.getColumnIndex(mColumnTypeName);

        //check if index was found - otherwise return the single type
        return index != -1 ? cursor.getInt(index) : 0;
    }
}
