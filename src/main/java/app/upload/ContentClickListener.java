package app.upload;

import android.view.View;

import com.evrinex.a360.ui.activities.newContent.NewContentUploadFileActivity;

/**
 * The upload screen's buttons: mode 0 cancels, any other mode uploads to the chosen folder.
 */
public final class ContentClickListener implements View.OnClickListener {

    public final NewContentUploadFileActivity activity;

    public final int mode;

    public ContentClickListener(final NewContentUploadFileActivity activity, final int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 0) {
            activity.finish();
        } else {
            activity.onSaveHereClicked();
        }
    }
}
