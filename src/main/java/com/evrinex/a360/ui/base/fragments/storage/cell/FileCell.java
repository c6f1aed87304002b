/*
 * Renders a file row into a FileViewHolder for a cursor adapter, with subclasses choosing the
 * layout, whether thumbnails show and which thumbnail set applies. bind first hides every status
 * view, then draws the icon or thumbnail, the name and date, and the row's sync or upload state,
 * wiring click, menu, cancel and retry listeners to match. Thumbnail loading refreshes the access
 * token first when it has expired.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.media.ImageLoaderHelper;
import app.util3.AppUtils;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.viewer.ActionClickListener;
import com.evrinex.a360.ui.base.fragments.storage.viewholder.FileViewHolder;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.a360.utils.IndexedFlag;
import com.evrinex.a360.utils.ViewMode;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.account.AccountService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.UploadStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class FileCell
        extends FileExtensionUtils
        implements IViewOfAdapter<FileEntity, FileViewHolder> {
    private static final String TAG = FileCell.class.getSimpleName();

    /**
     * Both default to true through the one-argument constructor, and the three-argument form
     * overrides them; mShowDate is applied last in bind and hides the date whatever earlier step
     * showed it.
     */
    private boolean mShowDate;
    private boolean mEnableUpdateIndicator;
    private OnFileClickedListener mOnFileClickedListener;

    public FileCell(OnFileClickedListener onFileClickedListener) {
        mOnFileClickedListener = onFileClickedListener;
        mEnableUpdateIndicator = true;
        mShowDate = true;
    }

    public FileCell(OnFileClickedListener onFileClickedListener, boolean enableUpdateIndicator, boolean showDate) {
        this(onFileClickedListener);
        mEnableUpdateIndicator = enableUpdateIndicator;
        mShowDate = showDate;
    }

    public abstract boolean showThumbnail();

    @Override
    public abstract int getViewOfAdapterLayoutResId();

    public abstract ViewMode getThumbnailItemType();

    @Override
    public Class getEntityType() {
        return FileEntity.class;
    }

    @Override
    public Class getViewHolderClass() {
        return FileViewHolder.class;
    }

    @Override
    public void bind(final View convertView, final Context context, final Cursor cursor,
                     final FileEntity fileEntity, final FileViewHolder viewHolder) {
        final FileEntity file = fileEntity;
        final FileViewHolder holder = viewHolder;

        // Holders are reused for different rows, so every optional view starts hidden and only the
        // branches below turn views back on.
        holder.inactive.setVisibility(View.GONE);
        holder.timestamp.setVisibility(View.GONE);
        holder.fileInfo.setVisibility(View.GONE);
        holder.cancel.setVisibility(View.GONE);
        holder.retry.setVisibility(View.GONE);
        holder.uploadingProgressBar.setVisibility(View.GONE);
        holder.fileProcessingAction.setVisibility(View.GONE);

        //set visibility for thumbnail related views
        if (TextUtils.isEmpty(file.getThumbnail()) || !showThumbnail()) {
            // The placeholder and type label show when there is no thumbnail URL or the subclass
            // disables thumbnails; otherwise they become INVISIBLE, keeping their space, while the
            // image loads.
            holder.thumbnailPlaceholder.setVisibility(View.VISIBLE);
            holder.fileType.setVisibility(View.VISIBLE);
        } else {
            holder.thumbnailPlaceholder.setVisibility(View.INVISIBLE);
            holder.fileType.setVisibility(View.INVISIBLE);
        }

        //setup thumbnail image if thumbnail view is enabled and not set already
        if (holder.thumbnail != null &&
                (holder.thumbnail.getTag() == null || TextUtils.isEmpty(file.getThumbnail())
                        || !holder.thumbnail.getTag().equals(file.getThumbnail()))) {
            // Reached only when the holder has a thumbnail view and its tag is missing, the URL is
            // empty, or the tag differs from the URL, so a holder already showing this file's
            // thumbnail skips the reload.
            String fileExtension = FileExtensionUtils.getFileExt(file);
            // When getFileExt yields nothing, an extension derived from the MIME type is used for
            // the icon lookup.
            if (TextUtils.isEmpty(fileExtension)) {
                fileExtension = FileExtensionUtils.getLogicalExtensionByMimeType(file);
            }

            String type = null;
            IndexedFlag indexedFlag =
                    FileExtensionUtils.getFileDefaultThumbnailByExtension(fileExtension, getThumbnailItemType(), file.entitySource);
            int index = 0;

            if (indexedFlag != null) {
                index = indexedFlag.index;
                // The text label is filled only for icons other than the two generic 'others'
                // drawables, and shown only when the flag is selected; with a generic icon or no
                // flag the label is just emptied, and with no flag index stays 0.
                if (index != R.drawable.data_grid_filetype_others && index != R.drawable.data_list_filetype_others) {
                    type = FileExtensionUtils.getCustomExtension(fileExtension).toUpperCase();
                    // The label is scaled using the grid-style preference read directly here,
                    // which defaults to list when unset.
                    boolean isGridViewStyle = ((A360Application) context.getApplicationContext())
                            .getPrefs()
                            .getBoolean(R.string.pref_storage_view_style_is_grid, false);
                    FileExtensionUtils.scaleFileTypeExt(
                            context.getResources(), isGridViewStyle, type, holder.fileType);
                    if (indexedFlag.selected) {
                        holder.fileType.setVisibility(View.VISIBLE);
                        holder.fileType.setText(type);
                    } else {
                        holder.fileType.setVisibility(View.INVISIBLE);
                        holder.fileType.setText("");
                    }
                } else {
                    holder.fileType.setText("");
                }
            } else {
                holder.fileType.setText("");
            }
            // With no flag the placeholder image is left as the holder last had it.
            if (indexedFlag != null) {
                holder.thumbnailPlaceholder.setImageResource(index);
            }

            if (showThumbnail()) {
                // The placeholder and label go to the loader wrapped in weak references, together
                // with the icon index, so these views are held only weakly while the image loads.
                final ArrayList<WeakReference<View>> clientViews = new ArrayList<WeakReference<View>>();
                clientViews.add(new WeakReference<View>(holder.thumbnailPlaceholder));
                clientViews.add(new WeakReference<View>(holder.fileType));
                loadThumbnail(context, file, holder, index, clientViews);
            }
        }

        // Setting the name only when it differs avoids a redundant text update on rebinds.
        if (!holder.name.getText().equals(file.name)) {
            holder.name.setText(file.name);
        }
        if (file.isSampleDesignFile) {
            holder.timestamp.setText(R.string.sample_design);
            // Margins are set in both branches because layout params stay on a recycled view;
            // sample designs get a 20 dp right margin converted to pixels, other files none.
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.timestamp.getLayoutParams();
            params.setMargins(0, 0, com.evrinex.helpers.CommonUtils.dpToPx(context, 20.0F), 0);
            holder.timestamp.setLayoutParams(params);
        } else {
            holder.timestamp.setText(AppUtils.formatRelativeDate(context, file.getLastModified(), true));
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.timestamp.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            holder.timestamp.setLayoutParams(params);
        }

        // A row that is neither syncing nor unsuccessful shows its date; a row being deleted is
        // greyed out and labelled instead, and any other unfinished row shows neither here.
        if (!file.isSyncing && file.isSuccessfulStatus()) {
            holder.timestamp.setVisibility(View.VISIBLE);
        } else if (file.syncingType == StorageEntity.SyncType.delete.code) {
            holder.inactive.setVisibility(View.VISIBLE);
            holder.fileProcessingAction.setText(R.string.delete_content_storage_processing);
            holder.fileProcessingAction.setVisibility(View.VISIBLE);
        }

        // Every row first gets the open action, and a row being deleted then loses it, so it
        // cannot be opened mid-delete.
        holder.viewCell.setOnClickListener(new ActionClickListener(3, this, file));
        if (file.isSyncing || !file.isSuccessfulStatus()) {
            holder.inactive.setVisibility(View.VISIBLE);

            if (file.syncingType == StorageEntity.SyncType.delete.code) {
                holder.viewCell.setOnClickListener(null);
            }
        }

        final RelativeLayout.LayoutParams uploadingPbParams = (RelativeLayout.LayoutParams) holder.uploadingProgressBar.getLayoutParams();
        uploadingPbParams.setMargins(0, -10, 0, -10);
        holder.uploadingProgressBar.setLayoutParams(uploadingPbParams);

        if (file.isSuccessfulStatus()) {
            // Sample designs never get the info menu button.
            if (!file.isSampleDesignFile) {
                holder.fileInfo.setVisibility(View.VISIBLE);
                holder.fileInfo.setOnClickListener(new FileMenuClickListener(context, file, 0));
            }
        } else {
            int resId = 0;

            // Each known upload status picks its controls and message; any other status code
            // leaves resId at 0 and shows no message. Cancel and retry listeners are attached
            // below even when those buttons stay hidden.
            if (file.uploadStatus == UploadStatus.FAILED.getStatusCode()) {
                holder.cancel.setVisibility(View.VISIBLE);
                holder.retry.setVisibility(View.VISIBLE);
                resId = R.string.uploads_status_failed;
            } else if (file.uploadStatus == UploadStatus.PENDING.getStatusCode()) {
                holder.cancel.setVisibility(View.VISIBLE);
                resId = R.string.uploads_status_pending;
            } else if (file.uploadStatus == UploadStatus.SYNCING.getStatusCode()) {
                holder.uploadingProgressBar.setVisibility(View.VISIBLE);
                resId = R.string.uploads_status_syncing;
            } else if (file.uploadStatus == UploadStatus.ALREADY_EXISTS.getStatusCode()) {
                holder.cancel.setVisibility(View.VISIBLE);
                resId = R.string.upload_file_notification_file_already_exists;
            }
            if (resId != 0) {
                holder.fileProcessingAction.setText(resId);
                holder.fileProcessingAction.setVisibility(View.VISIBLE);
            }

            holder.cancel.setOnClickListener(new FileMenuClickListener(context, file, 1));
            holder.retry.setOnClickListener(new RetryUploadClickListener(context, file));
        }

        if (!mShowDate) {
            holder.timestamp.setVisibility(View.GONE);
        }
    }

    private void loadThumbnail(Context context, FileEntity file, FileViewHolder holder, int index, ArrayList<WeakReference<View>> clientViews) {
        // With an expired token the refresh intent is sent with a ThumbnailServiceCallback that
        // receives the holder, views, file and index; otherwise the image loads at once into the
        // thumbnail view alongside its progress bar.
        if (SdkAppInfo.getInstance().isOAuth2TokenExpired()) {
            AppUtils.sendAccessorIntent(
                    context, AccountService.getRefreshIntent(context),
                    new ThumbnailServiceCallback(holder, clientViews, file, index));
        } else {
            ImageLoaderHelper.loadImage(file.getThumbnail(), file.getAuthTypeEnum(),
                    new WeakReference<>(holder.thumbnail), clientViews, index,
                    new WeakReference<>(holder.progressBar), null, false);
        }
    }

    /**
     * Static accessor for the listener given at construction.
     */
    public static OnFileClickedListener getOnFileClickedListener(FileCell fileCell) {
        return fileCell.mOnFileClickedListener;
    }
}
