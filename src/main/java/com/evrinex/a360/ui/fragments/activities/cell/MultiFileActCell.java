/*
 * Renders an activity with several files as a strip of tiles. bind clears the tile container, then
 * inflates one tile for each of the first FILE_NUMBER files, with a default placeholder, an
 * optional thumbnail and click handlers. displayMoreFileIcon then appends a counter tile when
 * numOfFiles is above three. Each thumbnail loads through loadThumbnail, which refreshes an
 * expired OAuth2 token before asking ImageLoaderHelper for the image, and shows a fallback when
 * the refresh fails. The message text is a formatted string resource rendered as HTML.
 */
package com.evrinex.a360.ui.fragments.activities.cell;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.MultiFilesActViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceFailureCallback;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.account.AccountService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.activity.FileAct;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import app.analytics2.AppUtils;

import app.media.ImageLoaderHelper;

public class MultiFileActCell extends BaseFileActCell<FileAct, MultiFilesActViewHolder> {
    public static final String TAG = "MultiFileActCell";
    /**
     * The number of file tiles shown, and the amount subtracted from numOfFiles in the counter
     * tile.
     */
    private static final int FILE_NUMBER = 3;

    /**
     * Classic constructor.
     *
     * @param actListener,
     *                the associated listener.
     */
    public MultiFileActCell(final ActivityActionListener actListener) {
        super(actListener);
    }

    @Override
    public Class<FileAct> getEntityType() {
        return FileAct.class;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public Class<MultiFilesActViewHolder> getViewHolderClass() {
        return MultiFilesActViewHolder.class;
    }

    @Override
    public void removeTruncating(MultiFilesActViewHolder holder) {
        super.removeTruncating(holder);
        // Only the message view is added to the base single-line handling; this layout has no
        // description.
        AppUtils.singleLine(holder.message);
    }

    @Override
    public void setMessage(View view, FileAct data, MultiFilesActViewHolder holder) {
        // The count comes from data.numOfFiles, not from the length of data.files.
        final String resString = view.getResources()
                .getString(R.string.item_list_activities_multi_files_message, data.numOfFiles);
        // Html.fromHtml renders any markup in the string resource instead of showing it literally.
        holder.message.setText(Html.fromHtml(resString));
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.activities_post_body_6_multi_file;
    }

    @Override
    public void bind(final View view,
                     final Context context,
                     final Cursor cursor,
                     final FileAct data,
                     final MultiFilesActViewHolder holder) {

        super.bind(view, context, cursor, data, holder);

        // The container still holds tiles from the row's earlier bind; without clearing, new tiles
        // would be appended after them.
        if (holder.imagesContainer.getChildCount() > 0) {
            holder.imagesContainer.removeAllViews();
        }

        if (data != null) {
            final ArrayList<FileEntity> files = data.files;
            if (null != files && files.size() > 0) {
                for (int idx = 0; idx < data.files.size(); idx++) {
                    // The loop stops at index FILE_NUMBER, so five files give tiles for indices 0,
                    // 1 and 2 only.
                    if (idx == FILE_NUMBER) {
                        break;
                    }
                    final FileEntity currentFile = data.files.get(idx);

                    LayoutInflater inflater = (LayoutInflater) view.getContext().
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each tile is a fresh inflation of the item layout, added to the container at
                    // the end of the iteration.
                    View v = inflater.inflate(R.layout.item_multiflie_thumbnail, null);

                    final ImageView thumbnail = (ImageView) v.findViewById(
                            R.id.item_multifile_thumbnail_image);
                    final TextView defaultThumbnail = (TextView) v.findViewById(
                            R.id.item_multifile_thumbnail_default);
                    final ProgressBar thumbnailLoadingBar = (ProgressBar) v.findViewById(
                            R.id.item_multifile_thumbnail_loadingbar);
                    final ImageView videoPlay = (ImageView) v.findViewById(R.id.item_multifile_video_play);

                    // The loading bar and the default text tile are the extra views handed to the
                    // loader for this tile.
                    final ArrayList<WeakReference<View>> weakViews = new ArrayList<WeakReference<View>>();
                    weakViews.add(new WeakReference<View>(thumbnailLoadingBar));
                    weakViews.add(new WeakReference<View>(defaultThumbnail));

                    // The placeholder goes on the tile's text view, and its returned resource id
                    // becomes defRes for the loader.
                    final int defRes = super.setDefaultThumbnail(context, currentFile,
                            defaultThumbnail);

                    // getMimeType() must not return null here; only video types pass the play
                    // icon, otherwise null is passed.
                    final ImageView videoView = currentFile.getMimeType().contains("video") ? videoPlay : null;

                    // A file without a thumbnail URL starts no load and keeps its placeholder.
                    if (currentFile.getThumbnail() != null) {
                        loadThumbnail(context, currentFile, thumbnail, thumbnailLoadingBar, weakViews, defRes, videoView);
                    }
                    // All three views of the tile open that tile's own file.
                    setOnClickListener(thumbnail, currentFile);
                    setOnClickListener(defaultThumbnail, currentFile);
                    setOnClickListener(videoPlay, currentFile);
                    holder.imagesContainer.addView(v);
                }
            }
        }
        // Runs after the file tiles so the counter tile always ends up last in the container.
        displayMoreFileIcon(view, data, holder);
    }

    /**
     * Display the number of remaining files as an extra tile.
     */
    private void displayMoreFileIcon(final View view, final FileAct data,
                                     final MultiFilesActViewHolder holder) {
        // Tests numOfFiles rather than the list size; with numOfFiles = 7 the tile shows the count
        // 7 - 3 = 4.
        if (data.numOfFiles > 3) {
            LayoutInflater inflater = (LayoutInflater) view.getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_multiflie_thumbnail, null);

            final ImageView thumbnail = (ImageView) v.findViewById(R.id.item_multifile_thumbnail_image);
            final TextView defaultThumbnail = (TextView) v.findViewById(R.id.item_multifile_thumbnail_default);
            final ProgressBar thumbnailLoadingBar = (ProgressBar) v.findViewById(R.id.item_multifile_thumbnail_loadingbar);

            // The tile's normal image, placeholder and loading bar are hidden so only the
            // more-image and the count remain visible.
            thumbnail.setVisibility(View.GONE);
            defaultThumbnail.setVisibility(View.GONE);
            thumbnailLoadingBar.setVisibility(View.GONE);

            final ImageView moreImage = (ImageView) v.findViewById(R.id.item_multifile_thumbnail_more_image);
            final TextView filesNumberTxt = (TextView) v.findViewById(R.id.item_multifile_thumbnail_files_number);
            moreImage.setVisibility(View.VISIBLE);
            filesNumberTxt.setVisibility(View.VISIBLE);

            filesNumberTxt.setText(view.getContext().getString(R.string.item_list_activities_more_files,
                            data.numOfFiles - FILE_NUMBER)
            );

            holder.imagesContainer.addView(v);
        }
    }

    /**
     * With an expired OAuth2 token it sends the account refresh intent and loads the image only in
     * onServiceSuccess. Either failure overload shows the fallback for this tile's thumbnail and
     * loading bar. With a valid token the image loads at once. finalVideoView is null for
     * non-video files.
     */
    private void loadThumbnail(final Context context, final FileEntity currentFile, final ImageView thumbnail,
                               final ProgressBar thumbnailLoadingBar, final ArrayList<WeakReference<View>> weakViews,
                               final int defRes, final View finalVideoView) {
        if (SdkAppInfo.getInstance().isOAuth2TokenExpired()) {
            app.util3.AppUtils.sendAccessorIntent(context, AccountService.getRefreshIntent(context),
                    new ServiceFailureCallback() {

                        @Override
                        public void onServiceFailure(final int errorCode, final String errorMessage) {
                            ImageLoaderHelper.showFallback(new WeakReference<View>(thumbnail),
                                    View.GONE, weakViews, new WeakReference<View>(thumbnailLoadingBar));
                        }

                        @Override
                        public void onServiceSuccess(final Bundle bundle) {
                            ImageLoaderHelper.loadImage(currentFile.getThumbnail(), currentFile.getAuthTypeEnum(),
                                    new WeakReference<View>(thumbnail), weakViews, defRes,
                                    new WeakReference<View>(thumbnailLoadingBar), new WeakReference<>(finalVideoView), true);
                        }

                        @Override
                        public void onServiceFailure(final int errorCode, final String errorMessage,
                                                     final Bundle bundle) {
                            Objects.toString(bundle);
                            ImageLoaderHelper.showFallback(new WeakReference<View>(thumbnail),
                                    View.GONE, weakViews, new WeakReference<View>(thumbnailLoadingBar));
                        }
                    });
        } else {
            ImageLoaderHelper.loadImage(currentFile.getThumbnail(), currentFile.getAuthTypeEnum(), new WeakReference<View>(thumbnail), weakViews, defRes,
                    new WeakReference<View>(thumbnailLoadingBar), new WeakReference<>(finalVideoView), true);
        }
    }

    @Override
    public boolean isCommentEnabled() {
        return true;
    }
}
