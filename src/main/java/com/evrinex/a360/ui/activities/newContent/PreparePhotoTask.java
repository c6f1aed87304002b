package com.evrinex.a360.ui.activities.newContent;

import android.os.AsyncTask;

/**
 * Hands the photo file to the upload screen, which shows its thumbnail and the markup button. The
 * picked or taken photo was already copied into a local file (IntentUploadHandler), so there is
 * nothing left to prepare off the main thread.
 */
public final class PreparePhotoTask extends AsyncTask<String, Void, String> {

    public final NewContentUploadPhotoActivity activity;

    public PreparePhotoTask(NewContentUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... paths) {
        return paths[0];
    }

    @Override
    protected void onPostExecute(String path) {
        activity.displayFile(path);
    }
}
