/*
 * Folder cell for the list layout. Overriding isListMode to return true makes FolderCell.bind
 * always apply the fixed square thumbnail sizing, whatever the application's grid setting is.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.Context;

import com.evrinex.fusion.R;

public class ListFolderCell extends FolderCell {

    public ListFolderCell(OnFolderClickedListener aListener) {
        super(aListener);
    }

    public ListFolderCell(OnFolderClickedListener aListener, boolean mShowDate) {
        super(aListener, mShowDate);
    }

    @Override
    public boolean isListMode(final Context context) {
        // list cell is always in list mode
        return true;
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.component_storage_folder_list_cell;
    }

}
