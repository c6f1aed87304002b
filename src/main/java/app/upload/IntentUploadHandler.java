package app.upload;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.evrinex.a360.ui.activities.newContent.NewContentUploadFileActivity;
import com.evrinex.fusion.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies picked or shared content (the intent's data, else its EXTRA_STREAM) into a cache file off
 * the main thread, then opens NewContentUploadFileActivity on that file.
 */
public final class IntentUploadHandler {

    /**
     * extras supplies the action and the extras (target folder, upload source) for the upload
     * screen. done, when given, runs on the main thread once the screen is started or the copy
     * failed.
     */
    public void startUpload(final Activity activity, final Intent data, final Intent extras, final Runnable done) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null && data != null) {
            uri = data.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        final Uri source = uri;
        new Thread(() -> {
            File file = source == null ? null : copyToCache(activity, source);
            activity.runOnUiThread(() -> {
                if (file == null) {
                    Toast.makeText(activity, R.string.file_error_unknown, Toast.LENGTH_LONG).show();
                } else {
                    Intent upload = new Intent(activity, NewContentUploadFileActivity.class);
                    if (extras != null) {
                        upload.setAction(extras.getAction());
                        if (extras.getExtras() != null) {
                            upload.putExtras(extras.getExtras());
                        }
                    }
                    upload.putExtra(NewContentUploadFileActivity.extraFilePath, file.getAbsolutePath());
                    activity.startActivity(upload);
                }
                if (done != null) {
                    done.run();
                }
            });
        }).start();
    }

    /**
     * Returns null when the content can't be read.
     */
    public static File copyToCache(Activity activity, Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
            // not a provider uri: the last path segment stays the name
        }
        File dir = new File(activity.getCacheDir(), "uploads");
        File file = new File(dir, name == null ? "upload" : new File(name).getName());
        dir.mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
