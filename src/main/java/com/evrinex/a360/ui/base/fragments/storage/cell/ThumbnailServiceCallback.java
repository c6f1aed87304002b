/*
 * Completion callback for a thumbnail service request. On success, it loads the file's thumbnail
 * into the holder's image view with its auth type, passing the given items and mode to
 * ImageLoaderHelper. On either failure overload, it shows the fallback image. Views are wrapped in
 * WeakReferences, so the loader does not keep them alive.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.os.Bundle;

import app.media.ImageLoaderHelper;
import com.evrinex.a360.ui.base.fragments.storage.viewholder.FileViewHolder;
import com.evrinex.helpers.controller.service.ServiceFailureCallback;
import com.evrinex.sdk.model.entities.FileEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public final class ThumbnailServiceCallback implements ServiceFailureCallback {

    public final FileViewHolder viewHolder;
    /**
     * Passed unchanged to ImageLoaderHelper on success and on failure.
     */
    public final ArrayList items;
    public final FileEntity file;
    /**
     * Forwarded only to loadImage on success.
     */
    public final int mode;

    public ThumbnailServiceCallback(FileViewHolder viewHolder, ArrayList items, FileEntity file, int mode) {
        this.viewHolder = viewHolder;
        this.items = items;
        this.file = file;
        this.mode = mode;
    }

    @Override
    public final void onServiceFailure(int resultCode, String errorMsg, Bundle resultData) {
        // Both failure overloads call showFallback with the same arguments, so result code and
        // message do not change what is shown.
        ImageLoaderHelper.showFallback(
                new WeakReference<>(this.viewHolder.thumbnail),
                4, this.items, new WeakReference<>(this.viewHolder.progressBar));
        Objects.toString(resultData);
    }

    @Override
    public final void onServiceSuccess(Bundle resultData) {
        // The holder's progress bar goes to the loader too, alongside the image view.
        ImageLoaderHelper.loadImage(file.getThumbnail(), file.getAuthTypeEnum(), new WeakReference<>(ThumbnailServiceCallback.this.viewHolder.thumbnail), items, mode, new WeakReference<>(ThumbnailServiceCallback.this.viewHolder.progressBar), null, false);
    }

    @Override
    public final void onServiceFailure(int resultCode, String errorMsg) {
        ImageLoaderHelper.showFallback(
                new WeakReference<>(this.viewHolder.thumbnail), 4, this.items, new WeakReference<>(this.viewHolder.progressBar));

    }
}
