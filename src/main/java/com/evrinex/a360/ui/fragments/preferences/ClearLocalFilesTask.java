package com.evrinex.a360.ui.fragments.preferences;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.FileEntity;

import app.download.FileDownloadUtils;

/**
 * "Clear local files" in the settings: every downloaded file of every hub is deleted from the
 * device and its download state is reset in the database.
 */
public final class ClearLocalFilesTask extends AsyncTask<Void, Void, Void> {

    public final ContentResolver resolver;

    public ClearLocalFilesTask(Activity activity) {
        this.resolver = activity.getContentResolver();
    }

    @Override
    public final Void doInBackground(Void... params) {
        // The empty hub id reads the rows of all hubs.
        Cursor cursor = resolver.query(Uri.parse(FileEntity.CONTENT_URI + "?hub_id="), null,
                "local_download_path != '' ", null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                FileDownloadUtils.resetFileDownloadState(BaseEntity.createFromCursor(FileEntity.class, cursor), resolver, true);
            }
        } finally {
            com.evrinex.helpers.CommonUtils.closeQuietly(cursor);
        }
        return null;
    }
}
