/*
 * Binds a folder row from a cursor-backed adapter into a FolderViewHolder, filling in the name,
 * the timestamp or site user name, the processing label, the thumbnail, the inactive overlay, the
 * click listeners and the info button. Subclasses supply the layout and may force list mode; all
 * widget state is written in bind. Because holders are reused, most branches set each widget they
 * touch in both directions. For a Buzzsaw main site, the user name arrives later through
 * StorageDetailsCallback, which writes into the same holder. Timestamp visibility is decided
 * across several steps and applied once at the end of bind.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util3.AppUtils;
import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.viewer.ActionClickListener;
import com.evrinex.a360.ui.base.fragments.storage.viewholder.FolderViewHolder;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

public abstract class FolderCell extends FileExtensionUtils implements IViewOfAdapter<FolderEntity, FolderViewHolder> {
    /**
     * Holds the runtime subclass name, for example GridFolderCell, not FolderCell.
     */
    protected final String TAG = getClass().getSimpleName();
    private OnFolderClickedListener mListener;
    /**
     * When false, bind hides the timestamp whatever the folder state; the one-argument constructor
     * leaves it true.
     */
    protected boolean mShowDate;

    public FolderCell(final OnFolderClickedListener aListener) {
        mListener = aListener;
        mShowDate = true;
    }

    public FolderCell(final OnFolderClickedListener aListener, final boolean showDate) {
        this(aListener);
        mShowDate = showDate;
    }

    @Override
    public Class getEntityType() {
        return FolderEntity.class;
    }

    @Override
    public Class getViewHolderClass() {
        return FolderViewHolder.class;
    }


    /**
     * Checks type -1 first, then source-specific cases keyed on the root storage id as parent.
     * Everything else gets the generic folder drawable, including a Buzzsaw folder that is neither
     * a root child nor of type 2.
     */
    public static int getFolderBackgroundRes(FolderEntity folder) {
        // wiki folder
        if (-1 == folder.type) {
            return R.drawable.filebrowser_folder_thumb_wiki;
        } else if (StorageEntity.EntitySource.Buzzsaw.equals(folder.entitySource)) {
            if ("A360_Android_root_storage_ID".equals(folder.parent)) {
                return R.drawable.data_main_thumbnail_bazzsaw_folder;
            } else if (folder.type == 2) {
                // shared folder
                return R.drawable.data_main_thumbnail_shared_folder;
            }
        } else if (StorageEntity.EntitySource.Nitrogen.equals(folder.entitySource) && "A360_Android_root_storage_ID".equals(folder.parent)) {
            return R.drawable.filebrowser_folder_thumb_driver;
        }

        return R.drawable.data_grid_thumbnail_folder;
    }

    private void setFolderThumbnail(final FolderEntity folder, FolderViewHolder holder) {
        final int folderBackgroundRes = getFolderBackgroundRes(folder);

        holder.thumbnail.setImageResource(folderBackgroundRes);
    }

    /**
     * @return true if mydata is in list view type, false if in grid type
     */
    public boolean isListMode(final Context context) {
        // Reads the grid setting from the application on every call; ListFolderCell overrides this
        // method to return true.
        final A360Application app = (A360Application) context.getApplicationContext();
        return !app.isGridViewStyle();
    }

    @Override
    public abstract int getViewOfAdapterLayoutResId();

    @Override
    public void bind(View view, Context context, Cursor cursor, final FolderEntity folder, FolderViewHolder holder) {
        String folderName = folder.name;

        // wiki folder
        if (-1 == folder.type) {
            // Type -1 shows a localized label in place of the stored folder name.
            folderName = context.getString(R.string.activity_type_wiki);
        }

        holder.name.setText(folderName);

        boolean showTimestamp = true;

        if (folder.isBuzzsawMainSite()) {
            // Main sites show the site's user name in place of a date, so the timestamp is turned
            // off here, and the later steps keep it off.
            final StorageDetailsCallback callback = new StorageDetailsCallback(holder);

            // show the site's user name once the storage details are loaded
            ExternalStorageHelper.getExternalStorageDetailsAsync(context.getContentResolver(), folder.externalSite, callback);

            showTimestamp = false;
        } else {
            // A last-modified value of 0 or less counts as never updated and clears the text. Both
            // branches hide userName because a reused holder may still show a site user name from
            // an earlier bind.
            if (folder.getLastModified() > 0) {
                com.evrinex.helpers.CommonUtils.setVisibility(View.INVISIBLE, holder.userName);

                final String timestampStr = AppUtils.formatRelativeDate(context, folder.getLastModified(), true);
                holder.timestamp.setText(timestampStr);
            } else {
                // hide if nothing was updated
                com.evrinex.helpers.CommonUtils.setVisibility(View.INVISIBLE, holder.userName);
                holder.timestamp.setText("");
            }
        }

        if (folder.isSyncing) {

            // Only a pending delete shows the processing label and hides the timestamp; other sync
            // types leave the earlier decision unchanged.
            if (folder.syncingType == StorageEntity.SyncType.delete.code) {
                holder.folderProcessingAction.setText(R.string.delete_content_storage_processing);
                holder.folderProcessingAction.setVisibility(View.VISIBLE);
                showTimestamp = false;
            } else {
                holder.folderProcessingAction.setVisibility(View.GONE);
            }

        } else {
            // show unless this is a buzzsaw main site
            showTimestamp = folder.isBuzzsawMainSite() ? showTimestamp : true;
            holder.folderProcessingAction.setVisibility(View.GONE);
        }

        // List mode forces the thumbnail into a square of mydata_list_folder_size pixels with no
        // padding; grid mode only makes sure the thumbnail is visible.
        if (isListMode(context)) {
            ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
            final int size = context.getResources().getDimensionPixelSize(R.dimen.mydata_list_folder_size);

            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            layoutParams.height = size;
            layoutParams.width = size;

            holder.thumbnail.setPadding(0, 0, 0, 0);
            holder.thumbnail.setLayoutParams(layoutParams);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
        }

        // The drawable is set after sizing, so it is drawn with the scale type chosen above.
        setFolderThumbnail(folder, holder);

        // Syncing folders are shown inactive. Folders not pending deletion get a fresh click
        // listener on every bind, since views are reused.
        if (folder.isSyncing) {
            holder.inactive.setVisibility(View.VISIBLE);

            if (folder.syncingType == StorageEntity.SyncType.delete.code) {
                // no clicks while the folder is pending deletion
                holder.viewCell.setOnClickListener(null);
            } else {
                holder.viewCell.setOnClickListener(new ActionClickListener(4, this, folder));
            }
        } else {
            holder.inactive.setVisibility(View.GONE);
            holder.viewCell.setOnClickListener(new ActionClickListener(4, this, folder));
        }

        // no file info for processing/wiki folders
        if (folder.isSyncing || folder.id.equals(context.getString(R.string.sample_designs))
                || -1 == folder.type) {
            // The sample designs folder, matched by comparing its id with a string resource, also
            // hides the info button.
            holder.fileInfo.setVisibility(View.GONE);
        } else {
            holder.fileInfo.setVisibility(View.VISIBLE);
            holder.fileInfo.setOnClickListener(new ActionClickListener(context, folder, 5, false));
        }

        // This is the final gate. For example, a non-syncing, non-main-site folder ends with
        // showTimestamp true, so its date is visible only when mShowDate is true.
        showTimestamp = !mShowDate ? false : showTimestamp;

        holder.timestamp.setVisibility(showTimestamp ? View.VISIBLE : View.GONE);
    }

    /**
     * Static accessor for the folder listener given at construction.
     */
    public static OnFolderClickedListener getListener(final FolderCell aInstance) {
        return aInstance.mListener;
    }

}
