/*
 * File cell for the grid layout: it reports ViewMode.GRID, always shows thumbnails and inflates
 * the grid file layout. Before delegating to FileCell.bind, it resets the thumbnail scale type to
 * CENTER_CROP unless the image view is already tagged with this file's non-empty thumbnail.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evrinex.a360.ui.base.fragments.storage.viewholder.FileViewHolder;
import com.evrinex.a360.utils.ViewMode;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;

public class GridFileCell extends FileCell {

    public GridFileCell(OnFileClickedListener aListener) {
        super(aListener);
    }

    public GridFileCell(OnFileClickedListener aListener, boolean showDate, boolean shouldShowProjectColor) {
        super(aListener, showDate, shouldShowProjectColor);
    }


    @Override
    public ViewMode getThumbnailItemType() {
        return ViewMode.GRID;
    }

    @Override
    public void bind(View view, Context context, Cursor cursor, final FileEntity file, FileViewHolder holder) {
        // The tag is compared with the thumbnail string. When they match, the image already loaded
        // keeps its current scale type. A missing tag or an empty thumbnail always triggers the
        // reset.
        if (holder.thumbnail.getTag() == null ||
                TextUtils.isEmpty(file.getThumbnail()) ||
                !(holder.thumbnail.getTag().equals(file.getThumbnail()))) {
            // a reused view may still hold another thumbnail; reset its scale type
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The reset runs before the shared bind, so the shared bind starts from CENTER_CROP.
        super.bind(view, context, cursor, file, holder);
    }

    @Override
    public boolean showThumbnail() {
        return true;
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.component_storage_file_grid_cell;
    }

}
