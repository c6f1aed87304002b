/*
 * Supplies the adapter with one cell renderer per row type, keyed by the integer type value of
 * each row. createMap reads the grid-or-list preference each time it runs, so a new factory built
 * after a style switch yields the matching family of cells.
 */
package com.evrinex.a360.ui.base.fragments.storage;

import com.evrinex.a360.ui.base.fragments.storage.cell.GridFileCell;
import com.evrinex.a360.ui.base.fragments.storage.cell.GridFolderCell;
import com.evrinex.a360.ui.base.fragments.storage.cell.ListFileCell;
import com.evrinex.a360.ui.base.fragments.storage.cell.ListFolderCell;
import com.evrinex.helpers.view.helpers.AbsMultiAdapterViewsFactoryImpl;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;

import java.util.HashMap;
import java.util.Map;

public final class CellFactory extends AbsMultiAdapterViewsFactoryImpl {

    public final StorageFragment fragment;

    public CellFactory(final StorageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public Map createMap() {
        final HashMap<Object, IViewOfAdapter> map = new HashMap<Object, IViewOfAdapter>();
        final StorageFragment fragment = this.fragment;

        // Key 1 gets the only file cell, with its update indicator on; keys 0, 2 and -1 get folder
        // cells, and only key 0 passes showDate.
        if (fragment.mApp.isGridViewStyle()) {
            map.put(1, new GridFileCell(fragment, true, fragment.showDate()));
            map.put(0, new GridFolderCell(fragment, fragment.showDate()));
            map.put(2, new GridFolderCell(fragment));
            map.put(-1, new GridFolderCell(fragment));
        } else {
            map.put(1, new ListFileCell(fragment, true, fragment.showDate()));
            map.put(0, new ListFolderCell(fragment, fragment.showDate()));
            map.put(2, new ListFolderCell(fragment));
            map.put(-1, new ListFolderCell(fragment));
        }
        return map;
    }


}
