package com.evrinex.helpers.view.helpers.adapterViews;

import android.view.View;

/**
 * Base for view holders that keep one inflated item view. Subclasses need a public constructor
 * taking a single View, or create() cannot build them.
 */
public abstract class BaseViewHolder {

    /**
     * The view for this data wrapper
     */
    protected View itemView;

    /**
     * For inheriting classes, create it by calling this ctor with the view.
     * @param itemView the view
     */
    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Leaves itemView null. create() never uses this constructor.
     */
    public BaseViewHolder() {
    }

    /**
     * Create a view holder from a view
     * @param className the class extending BaseViewHolder to create (thru reflection)
     * @param view the view to create from
     * @param <T> the type of the class of the view holder
     * @return the view holder, or null if it could not be created
     */
    public static <T extends BaseViewHolder> T create(Class<T> className, View view){
        // Any failure gives null instead of throwing, such as no public (View) constructor or an
        // abstract class. That null ends up as the holder tag.
        try {
            //create an instance of the given class
            return className.getConstructor(new Class[]{View.class}).newInstance(view);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
