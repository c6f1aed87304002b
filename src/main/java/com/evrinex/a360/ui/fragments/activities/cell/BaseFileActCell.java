/*
 * Adds file-specific helpers to the base activity cell. After the base bind, each row gets its
 * message text from the subclass's setMessage. setDefaultThumbnail picks a placeholder drawable
 * from the file's extension and can print the extension on it. getOptions reuses the drawable most
 * recently chosen by setDefaultThumbnail as the image loader's empty and loading image. For that
 * reason setDefaultThumbnail has to run before getOptions for the placeholder to match the file.
 * setOnClickListener routes a tap on a view to the listener's openFile.
 */
package com.evrinex.a360.ui.fragments.activities.cell;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.BaseActViewHolder;
import com.evrinex.a360.utils.IndexedFlag;
import com.evrinex.a360.utils.ViewMode;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

/**
 * Base cell for file activity list items.
 *
 */
public abstract class BaseFileActCell<T extends ActivityEntity, T2 extends BaseActViewHolder> extends
        BaseActCell<T, T2> {

    public BaseFileActCell(final ActivityActionListener activityActionListener) {
        super(activityActionListener);
    }

    public DisplayImageOptions getOptions() {
        // Builds new options on each call, with disk caching and EXIF orientation enabled.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // Uses whatever drawableResId currently holds, which is 0 before any call to
        // setDefaultThumbnail.
        builder.showImageForEmptyUri(drawableResId).showImageOnLoading(drawableResId);
        return builder.build();
    }

    /**
     * Holds the drawable most recently chosen by setDefaultThumbnail. getOptions reads it as the
     * image placeholder.
     */
    private int drawableResId;

    public int setDefaultThumbnail(final Context context, final FileEntity file, final TextView imageViewDefaultPreview) {
        // Looks up the grid-mode default thumbnail from the upper-cased extension. The returned
        // index is the drawable resource, and the flag says whether that drawable needs the
        // extension written on it as text.
        final IndexedFlag resourceIdAndIsTextDrawable = FileExtensionUtils.getFileDefaultThumbnailByExtension(
                FileExtensionUtils.getFileExt(file.name, file.getMimeType()).toUpperCase(),
                ViewMode.GRID);
        drawableResId = resourceIdAndIsTextDrawable.index;
        imageViewDefaultPreview.setBackgroundResource(drawableResId);

        if (resourceIdAndIsTextDrawable.selected) {
            // The text shown is the custom form of the file's extension, upper-cased and then
            // scaled to fit the preview.
            final String customFileExt = FileExtensionUtils.getCustomExtension(FileExtensionUtils.getFileExt(file))
                    .toUpperCase();

            imageViewDefaultPreview.setVisibility(View.VISIBLE);
            imageViewDefaultPreview.setText(customFileExt);

            FileExtensionUtils.scaleFileTypeExt(context.getResources(), true, customFileExt, imageViewDefaultPreview);
        } else {
            // INVISIBLE keeps the view's layout space. The text is cleared so a recycled row does
            // not show an old extension.
            imageViewDefaultPreview.setVisibility(View.INVISIBLE);
            imageViewDefaultPreview.setText("");
        }

        // Returns the same resource that was stored in drawableResId and set as the background.
        return drawableResId;
    }

    public void setOnClickListener(final View view, final FileEntity file) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // The tap passes the captured file entity to the shared listener.
                mActivityActionListener.openFile(file);
            }
        });
    }

    public abstract String getTAG();

    public abstract void setMessage(View view, T data, T2 holder);

    @Override
    public void bind(final View view, final Context context, final Cursor cursor, final T data, final T2 holder) {
        // The base bind runs first, so setMessage works on a row whose shared fields are already
        // filled.
        super.bind(view, context, cursor, data, holder);

        setMessage(view, data, holder);
    }
}
