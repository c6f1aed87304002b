/*
 * Replaces the device's DownloadManager in Robolectric tests. The Manager shadow marks each newly
 * queued request pending, and complete() later takes every request not yet finished through a real
 * HTTP fetch to its destination file. Each such request ends either successful or failed. After
 * each one, the DOWNLOAD_COMPLETE broadcast carrying its ID goes directly to the receivers the
 * manifest declares. complete() returns true whenever it finishes, so a runUntil condition that
 * calls it depends on its other half to decide when to stop.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.util.Pair;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's download manager: a queued download is pending; each waiting one runs, is fetched to its destination (it
 * fails when the device's storage is not mounted) and the program is told it completed.
 */
public final class Downloads {
    private Downloads() {
    }

    @Implements(DownloadManager.class)
    public static class Manager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // The status is set before super.enqueue stores the request. Queries therefore report
            // it pending until complete() runs it.
            shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
            return super.enqueue(request);
        }
    }

    /** Completes the waiting downloads; true when there were none left. */
    public static boolean complete(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // IDs are collected and the cursor closed before any request changes, so the loop works on
        // a snapshot of the queued downloads.
        List<Long> ids = new ArrayList<>();
        try (Cursor all = manager.query(new DownloadManager.Query())) {
            while (all.moveToNext()) {
                ids.add(all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID)));
            }
        }
        for (long id : ids) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
            // Finished requests are skipped, so a repeated call runs only downloads queued since
            // the last one. A request that failed earlier is not run again.
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            request.setStatus(DownloadManager.STATUS_RUNNING);
            try {
                // This is checked before connecting. With storage unmounted, as
                // failedDownloadEndsTheDialog sets it, the request goes straight to failed without
                // any fetch.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    throw new java.io.IOException("storage not mounted");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                // The program's request headers are copied so the server receives the request the
                // program built.
                for (Pair<String, String> header : request.getRequestHeaders()) {
                    connection.setRequestProperty(header.first, header.second);
                }
                File file = new File(request.getDestination().getPath());
                // Parent directories are created because the destination's folder may not exist
                // yet.
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    // Files.copy returns the number of bytes written, which becomes the request's
                    // total size.
                    request.setTotalSize(Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING));
                }
                request.setBytesSoFar(file.length());
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                // Any exception ends the request as failed, including the IOException that
                // getInputStream throws for an HTTP error status. The completion broadcast is
                // still sent in either case.
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(context.getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
            // The system hands the broadcast to the receivers the manifest declares for it.
            for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(done, 0)) {
                try {
                    ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, done);
                } catch (ReflectiveOperationException e) {
                    // A receiver class that cannot be instantiated fails the test immediately
                    // instead of being skipped.
                    throw new AssertionError(e);
                }
            }
        }
        return true;
    }
}
