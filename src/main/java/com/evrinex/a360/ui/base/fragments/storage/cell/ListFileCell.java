/*
 * File cell for the list layout: it reports ViewMode.LIST, always shows thumbnails and inflates
 * the list file layout. Before delegating to FileCell.bind, it resets the thumbnail scale type to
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

public class ListFileCell extends FileCell {

    public ListFileCell(OnFileClickedListener aListener) {
        super(aListener);
    }

    public ListFileCell(OnFileClickedListener aListener, boolean showDate, boolean shouldShowProjectColor) {
        super(aListener, showDate, shouldShowProjectColor);
    }

    @Override
    public ViewMode getThumbnailItemType() {
        return ViewMode.LIST;
    }

    @Override
    public void bind(View view, Context context, Cursor cursor, final FileEntity file, FileViewHolder holder) {

        // The null check lets bind run on a holder that has no thumbnail view. Otherwise, a
        // missing tag, an empty thumbnail or a different tag resets the scale type.
        if (null != holder.thumbnail && (holder.thumbnail.getTag() == null ||
                TextUtils.isEmpty(file.getThumbnail()) ||
                !(holder.thumbnail.getTag().equals(file.getThumbnail())))) {
            // a reused view may still hold another thumbnail; reset its scale type
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The shared bind runs after the reset.
        super.bind(view, context, cursor, file, holder);
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.component_storage_file_list_cell;
    }

    @Override
    public boolean showThumbnail() {
        return true;
    }

}
