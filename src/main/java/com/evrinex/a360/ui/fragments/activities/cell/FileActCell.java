/*
 * Renders a feed row for an activity that carries files, showing only the first file. setMessage
 * fills the message text, and bind fills the shared base row, then the first file's thumbnail,
 * click targets, description and upload-failure marker. Thumbnails load through loadThumbnail,
 * which first refreshes an expired OAuth2 token and only then calls ImageLoaderHelper. If the
 * refresh fails, it shows a fallback instead. The holder's views reach the loader only as
 * WeakReferences, so the pending callbacks hold them weakly.
 */
package com.evrinex.a360.ui.fragments.activities.cell;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.FileActViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceFailureCallback;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.account.AccountService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.UploadStatus;
import com.evrinex.sdk.model.entities.activity.FileAct;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import app.analytics2.AppUtils;

import app.media.ImageLoaderHelper;

public class FileActCell extends BaseFileActCell<FileAct, FileActViewHolder> {

    /**
     * Returned by getTAG.
     */
    public static final String TAG = "FileActCell";

    public FileActCell(ActivityActionListener actListener) {
        super(actListener);
    }

    @Override
    public Class<FileAct> getEntityType() {
        return FileAct.class;
    }

    @Override
    public Class<FileActViewHolder> getViewHolderClass() {
        return FileActViewHolder.class;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * After the base handling, applies AppUtils.singleLine to this layout's own two text views,
     * message and description.
     */
    @Override
    public void removeTruncating(FileActViewHolder holder) {
        super.removeTruncating(holder);
        AppUtils.singleLine(holder.message);
        AppUtils.singleLine(holder.description);
    }

    /**
     * The subject is used as the message, with the first file's name as the fallback. If both are
     * empty, the message text is cleared.
     */
    @Override
    public void setMessage(View view, FileAct data, FileActViewHolder holder) {
        final Resources res = view.getResources();
        // Without resources it returns before touching holder.message, so the row keeps whatever
        // message text the view already had.
        if (null == res) {
            return;
        }

        if (!TextUtils.isEmpty(data.subject)) {
            holder.message.setText(data.subject);
        } else {
            final ArrayList<FileEntity> files = data.files;
            // The name is used only when the list has at least one file and its first name is
            // non-empty; for example, an empty subject with files ["a.pdf", "b.doc"] gives the
            // message "a.pdf".
            if (null != files && files.size() > 0 && !TextUtils.isEmpty(data.files.get(0).name)) {
                holder.message.setText(data.files.get(0).name);
            } else {
                // Clearing with null matters because the holder's text view may still show a
                // previous row's message.
                holder.message.setText(null);
            }
        }
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.activities_post_body_2_file;
    }

    @Override
    public void bind(final View view, final Context context,
                     final Cursor cursor, final FileAct data, final FileActViewHolder holder) {

        // The base bind runs first so the shared part of the row is filled before the
        // file-specific views.
        super.bind(view, context, cursor, data, holder);

        final ArrayList<FileEntity> files = data.files;
        // With a null or empty file list, the thumbnail, click listeners and description are cleared
        // and nothing below runs, so the upload marker is not bound for this row.
        if (null == files || files.isEmpty()) {
            holder.fileThumbnail.setImageDrawable(null);
            holder.fileThumbnailBackground.setOnClickListener(null);
            holder.fileThumbnail.setOnClickListener(null);
            holder.videoFilePlay.setOnClickListener(null);
            holder.description.setVisibility(View.GONE);
            return;
        }
        // Only index 0 is used; any further files in the list are not shown by this cell.
        final FileEntity mainFile = data.files.get(0);

        // Both views start hidden on every bind; the play icon and loading bar are then handed to
        // the loader, which receives them as videoView and the loading-bar reference.
        holder.videoFilePlay.setVisibility(View.GONE);
        holder.thumbnailLoadingBar.setVisibility(View.INVISIBLE);

        // The base helper sets the file-type placeholder on holder.fileType, and its returned
        // resource id is passed to loadImage as defRes.
        final int defRes = super.setDefaultThumbnail(context, mainFile,
                holder.fileType);

        // These two views are passed to ImageLoaderHelper as the extra views for both loadImage
        // and showFallback.
        final ArrayList<WeakReference<View>> weakViews = new ArrayList<WeakReference<View>>();
        weakViews.add(new WeakReference<View>(holder.fileType));
        weakViews.add(new WeakReference<View>(holder.fileThumbnailBackground));

        // getMimeType() is dereferenced directly, so it must not return null; "video/mp4" contains
        // "video" and passes the play icon, while "image/png" passes null.
        final ImageView videoView = mainFile.getMimeType().contains("video") ? holder.videoFilePlay : null;

        if (mainFile.getThumbnail() != null) {
            loadThumbnail(context, holder, mainFile, defRes, weakViews, videoView);
        } else {
            // With no thumbnail URL the image is cleared, so a reused view does not keep the
            // previous file's picture.
            holder.fileThumbnail.setImageDrawable(null);
        }

        // All three views open the same first file through the base setOnClickListener.
        setOnClickListener(holder.fileThumbnailBackground, mainFile);
        setOnClickListener(holder.fileThumbnail, mainFile);
        setOnClickListener(holder.videoFilePlay, mainFile);

        if (!TextUtils.isEmpty(data.description)) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(data.description);
        } else {
            holder.description.setVisibility(View.GONE);
        }
        // uploadFailedView is null-checked because the holder may not have it; INVISIBLE, unlike
        // GONE, keeps its space in the layout.
        if (holder.uploadFailedView != null) {
            if (data.uploadStatus == UploadStatus.FAILED.getStatusCode()) {
                holder.uploadFailedView.setVisibility(View.VISIBLE);
            } else {
                holder.uploadFailedView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * When SdkAppInfo reports an expired OAuth2 token, it sends the account refresh intent and
     * defers loading to the callback; success then loads the image as in the direct branch. Both
     * failure overloads call showFallback with View.GONE for the thumbnail, the extra views and
     * the loading bar. When the token is still valid, the image loads at once.
     */
    private void loadThumbnail(final Context context, final FileActViewHolder viewHolder, final FileEntity currentFile,
                               final int defRes, final ArrayList<WeakReference<View>> weakViews, final ImageView videoView) {
        if (SdkAppInfo.getInstance().isOAuth2TokenExpired()) {
            app.util3.AppUtils.sendAccessorIntent(context, AccountService.getRefreshIntent(context),
                    new ServiceFailureCallback() {

                        @Override
                        public void onServiceFailure(final int errorCode, final String errorMessage) {
                            ImageLoaderHelper.showFallback(new WeakReference<View>(viewHolder.fileThumbnail),
                                    View.GONE, weakViews,
                                    new WeakReference<View>(viewHolder.thumbnailLoadingBar));
                        }

                        @Override
                        public void onServiceSuccess(final Bundle bundle) {
                            ImageLoaderHelper.loadImage(currentFile.getThumbnail(), currentFile.getAuthTypeEnum(),
                                    new WeakReference<View>(viewHolder.fileThumbnail), weakViews, defRes,
                                    new WeakReference<View>(viewHolder.thumbnailLoadingBar),
                                    new WeakReference<>(videoView), true);
                        }

                        // This failure overload carries a Bundle, but it falls back in the same
                        // way as the two-argument one.
                        @Override
                        public void onServiceFailure(final int errorCode, final String errorMessage,
                                                     final Bundle bundle) {
                            ImageLoaderHelper.showFallback(new WeakReference<View>(viewHolder.fileThumbnail),
                                    View.GONE, weakViews,
                                    new WeakReference<View>(viewHolder.thumbnailLoadingBar));
                            Objects.toString(bundle);
                        }
                    });
        } else {
            ImageLoaderHelper.loadImage(currentFile.getThumbnail(), currentFile.getAuthTypeEnum(),
                    new WeakReference<View>(viewHolder.fileThumbnail), weakViews, defRes,
                    new WeakReference<View>(viewHolder.thumbnailLoadingBar),
                    new WeakReference<>(videoView), true);
        }
    }

    private void videoPlayerOn(final FileActViewHolder holder, final String mimeType, final boolean isPreviewAvailable) {
        if ((mimeType != null) && mimeType.contains("video")) {
            holder.videoFilePlay.setVisibility(View.VISIBLE);
            holder.fileType.setVisibility(View.GONE);
            if (!isPreviewAvailable) {
                holder.fileThumbnail.setVisibility(View.INVISIBLE);
            }
        }
    }
}
