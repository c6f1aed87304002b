package app.upload;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.emoji2.text.UpdateLink;

import com.evrinex.a360.ui.activities.newContent.NewContentUploadFileActivity;

/**
 * Buttons of two dialogs. The app-update dialog opens the store link. On the upload screen's
 * assembly-file notice, mode 1 goes on with the upload and mode 0 gives it up.
 */
public final class UpdateDownloadListener implements DialogInterface.OnClickListener {

    public final UpdateLink updateLink;
    public final Context context;
    public final NewContentUploadFileActivity activity;
    public final String extension;
    public final int mode;

    public UpdateDownloadListener(final UpdateLink updateLink, final Context context) {
        this.updateLink = updateLink;
        this.context = context;
        this.activity = null;
        this.extension = null;
        this.mode = 2;
    }

    public UpdateDownloadListener(final NewContentUploadFileActivity activity, final String extension, final int mode) {
        this.updateLink = null;
        this.context = activity;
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
            case 1:
                // The notice is shown once: the user chose to upload the assembly anyway.
                activity.shouldShowAssemblyDialog = false;
                dialog.dismiss();
                break;
            default:
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink.url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
        }
    }
}
