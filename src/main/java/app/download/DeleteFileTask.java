/*
 * Deletes, on a background thread, the file at the first path passed to execute, if that path is
 * non-empty and the file exists; the task returns no result.
 */
package app.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

public final class DeleteFileTask extends AsyncTask<String, Void, Void> {
@Override
public final Void doInBackground(String... paths) {
// Only the first path is used; any further paths are ignored.
String path = paths[0];
if (path != null) {
boolean deleted = false;
if (!TextUtils.isEmpty(path)) {
File file = new File(path);
if (file.exists()) {
deleted = file.delete();
}
}
if (!deleted) {
// a failed deletion is not reported
String failedPath = paths[0];
}
}
return null;
}
}
