/*
 * Receives both download outcomes and image-loading events for one file shown in the image viewer,
 * and turns each into a viewer action. Download callbacks load the local image, finish the viewer,
 * reset its download state, or show an error message. Image-loading callbacks report success or
 * failure to analytics; a failure also shows a dialog, and a success hides the progress bar and
 * refreshes the zoomer.
 */
package com.evrinex.a360.ui.activities.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadFilesHelper;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.download.DownloadListener;

import java.util.ArrayList;

public final class ImageViewerCallbacks implements DownloadListener, ImageLoadingListener {
    public final FileEntity file;
    public final ImageViewerActivity viewer;

    public ImageViewerCallbacks(final ImageViewerActivity viewer, final FileEntity file) {
        this.viewer = viewer;
        this.file = file;
    }

    @Override
    public void progressiveFileIsReadyForViewing(final FileEntity file) {
    }

    @Override
    public void openLocalFile(final boolean bodyLoaded) {
        viewer.loadImage(file);
    }

    @Override
    public void fileNotSupported() {
        ImageViewerActivity.showErrorResource(viewer, R.string.file_error_type_not_supported);
    }

    @Override
    public void fileIsAlreadyDownloading() {
    }

    @Override
    public void offlineModeNoLocalFileFound() {
        Toast.makeText(viewer,
                viewer.getString(R.string.file_error_offline_no_cached_file, file.name),
                Toast.LENGTH_LONG).show();
        // Finishes the viewer after the toast, since there is no network copy and no cached copy
        // to show.
        viewer.finish();
    }

    @Override
    public void onServerError(final int errorCode, final String description) {
        // There are three outcomes. The forced-login code marks the viewer's file as
        // ShouldDownload and clears downloadStarted without showing a message. Code 409 with a
        // non-empty description shows that text. Anything else, including 409 with a null or empty
        // description, shows the generic unknown-error message.
        if (errorCode == ErrorEnum.ForceLogin.getErrorCode()) {
            viewer.file.downloadResult = DownloadFilesHelper.DownloadResult.ShouldDownload;
            viewer.downloadStarted = false;
        } else if (errorCode == 409 && description != null && !description.isEmpty()) {
            viewer.showErrorDialog(description);
        } else {
            ImageViewerActivity.showErrorResource(viewer, R.string.file_error_unknown);
        }
    }

    @Override
    public void onMessageReceived(final ArrayList messages) {
    }

    @Override
    public void fileTranslationFailed() {
        ImageViewerActivity.showErrorResource(viewer, R.string.file_error_translation_failed);
    }

    @Override
    public void fileIsBeingTranslated() {
        // Unlike the other error callbacks, this one also sets the viewer's translating flag.
        viewer.translating = true;
        ImageViewerActivity.showErrorResource(viewer, R.string.file_error_being_translated);
    }

    @Override
    public void fileTranslationAborted() {
        ImageViewerActivity.showErrorResource(viewer, R.string.file_error_translation_aborted);
    }

    @Override
    public void NoTranslation() { }

    @Override
    public void onLoadingStarted(String uri, View view) {
        // nothing to do
    }

    @Override
    public void onLoadingFailed(final String uri, final View view, final FailReason failReason) {
        final Throwable cause = failReason.getCause();
        // Stays null when the failure has no cause, so analytics then receives no detail text.
        String detailReason = null;
        if (cause != null) {
            final String failType;
            switch (failReason.getType()) {
                case IO_ERROR:
                    failType = "IO_ERROR";
                    break;
                case DECODING_ERROR:
                    failType = "DECODING_ERROR";
                    break;
                case NETWORK_DENIED:
                    failType = "NETWORK_DENIED";
                    break;
                case OUT_OF_MEMORY:
                    failType = "OUT_OF_MEMORY";
                    break;
                case UNKNOWN:
                    failType = "UNKNOWN";
                    break;
                default:
                    throw null;
            }
            // For example, a decoding failure whose cause has the message "bad header" gives
            // "DECODING_ERROR : bad header"; a null message appears as "null".
            detailReason = new StringBuilder()
                .append(failType)
                .append(" : ")
                .append(cause.getMessage())
                .toString();
        }
        // Tracks the failure with the native-viewer, format-category and unknown-description
        // resource values before the load-failure dialog is shown.
        AnalyticsHelper.trackOpenFileFailure(viewer, AnalyticsHelper.buildEventParams(viewer, file, null,
                R.string.analytics_value_viewer_native,
                R.string.analytics_value_category_format,
                0,
                R.string.analytics_value_description_unknown,
                0, 0,
                detailReason, 0, false));

        viewer.showErrorDialog(viewer.getString(R.string.image_viewer_load_failure));
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
        // The visible progress bar acts as a guard: only a completion that arrives while it is
        // shown is tracked, and that completion hides it.
        if (viewer.progressBar.getVisibility() == View.VISIBLE) {
            AnalyticsHelper.trackOpenFileStatus(viewer, R.string.analytics_value_status_success, file, null);
            viewer.progressBar.setVisibility(View.GONE);
            // The zoom matrix is rebuilt for the drawable that was just loaded.
            viewer.imageZoomer.update();
        }
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {
        // nothing to do
    }
}
