package com.evrinex.a360.ui.base.fragments.storage.cell;

import com.evrinex.fusion.R;

/**
 * Folder tile for the grid layout. Thumbnail sizing still follows the app-wide view style.
 */
public class GridFolderCell extends FolderCell {

    public GridFolderCell(OnFolderClickedListener aListener) {
        super(aListener);
    }

    public GridFolderCell(OnFolderClickedListener aListener, boolean showDate) {
        super(aListener, showDate);
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.component_storage_folder_grid_cell;
    }

}
