package com.evrinex.helpers.view.helpers;

import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;

/** Gives a multi-type adapter the binder of each view type. */
public interface IMultiAdapterViewsFactory {
    IViewOfAdapter getViewOfAdapter(int viewType);

    int getCount();
}
