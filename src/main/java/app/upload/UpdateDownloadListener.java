package app.upload;

import android.content.DialogInterface;

import com.evrinex.a360.ui.activities.newContent.NewContentUploadFileActivity;

/**
 * Buttons of the upload screen's assembly-file notice: mode 1 goes on with the upload and mode 0
 * gives it up.
 */
public final class UpdateDownloadListener implements DialogInterface.OnClickListener {

    public final NewContentUploadFileActivity activity;
    public final String extension;
    public final int mode;

    public UpdateDownloadListener(final NewContentUploadFileActivity activity, final String extension, final int mode) {
        this.activity = activity;
        this.extension = extension;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                activity.shouldShowAssemblyDialog = false;
                dialog.dismiss();
                activity.finish();
                break;
            default:
                // The notice is shown once: the user chose to upload the assembly anyway.
                activity.shouldShowAssemblyDialog = false;
                dialog.dismiss();
                break;
        }
    }
}
