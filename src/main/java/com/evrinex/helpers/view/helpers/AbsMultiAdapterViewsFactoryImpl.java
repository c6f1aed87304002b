package com.evrinex.helpers.view.helpers;

import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;

import java.util.Map;

/** A factory whose binders come from the map that createMap builds once, keyed by view type. */
public abstract class AbsMultiAdapterViewsFactoryImpl implements IMultiAdapterViewsFactory {
    private Map mMap;

    public abstract Map createMap();

    private Map getMap() {
        if (mMap == null) {
            mMap = createMap();
        }
        return mMap;
    }

    @Override
    public IViewOfAdapter getViewOfAdapter(int viewType) {
        return (IViewOfAdapter) getMap().get(viewType);
    }

    @Override
    public int getCount() {
        return getMap().size();
    }
}
