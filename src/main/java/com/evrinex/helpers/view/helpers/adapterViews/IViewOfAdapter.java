package com.evrinex.helpers.view.helpers.adapterViews;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.evrinex.helpers.model.entities.BaseEntity;

/**
 * Binds one row type. getEntityType() is passed to BaseEntity.createFromCursor on every bind, and
 * getViewHolderClass() goes to BaseViewHolder.create once per inflated view.
 */
public interface IViewOfAdapter <T extends BaseEntity, T2 extends BaseViewHolder> {

    /**
     * @return which entity does this view of adapter present
     */
    public Class getEntityType();

    /**
     * @return the view holder class to use for this.
     */
    public Class getViewHolderClass();

    /**
     * @return the layout resource id for this view of adapter
     */
    public int getViewOfAdapterLayoutResId();

    /**
     * Bind the data entity onto the view elements
     * @param view inflated view holder from layout
     * @param context this view context interface
     * @param cursor the opened cursor pointing to the current object
     * @param entity the entity represents this item
     * @param holder the view holder, may used to support store attributes in more efficient way
     */
    public void bind(View view, Context context, Cursor cursor, T entity, T2 holder);
}
