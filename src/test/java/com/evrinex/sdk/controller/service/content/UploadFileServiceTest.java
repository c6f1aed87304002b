/*
 * Tests UploadFileService's failure and retry paths. Each test starts a server with Cloud.start,
 * signs in, and gets the Photos folder that photosFolder stores by running StorageService twice.
 * The first test stops the server before uploading, then checks the stored row, the notification
 * posted under the upload's ID and the retry intent inside that notification. The second test
 * sends two uploads through one service instance with the size limit lowered to 1 MB; the first
 * must be refused and the second must still succeed. These tests start their servers by hand, so
 * each one stops its own.
 */
package com.evrinex.sdk.controller.service.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.DownloadFile.OpenFileDetails;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import host.Cloud;
import server.CloudServer;

/** An upload that can't reach the service is marked failed, and its notification sends the same upload again. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileServiceTest {
    @Test
    public void failedUploadIsRetriedFromItsNotification() throws Exception {
        // Cloud.start also creates the manifest's content providers and points the API client and
        // login helper at the server's free port.
        CloudServer server = Cloud.start();
        Cloud.signIn("owner@example.test");
        Application app = RuntimeEnvironment.getApplication();
        FolderEntity photos = photosFolder(app);
        File file = new File(app.getFilesDir(), "gear.txt");
        Files.writeString(file.toPath(), "gear notes");
        // The 42 given here is the ID the test later looks up three times: as the file row's _id,
        // as the notification ID and as the retry intent's EXTRA_UPLOAD_DUMMY_ID.
        Intent upload = UploadFileService.createUploadIntent(app, photos.getUploadFileAction(), SdkAppInfo.getInstance().getDefaultHub().id,
                photos.id, file.getPath(), "gear.txt", photos.entitySource, null,
                new OpenFileDetails(MainPageActivity.class.getName(), "com.evrinex.sdk.model.launch.LaunchData.INTENT_EXTRA_LAUNCH_DATA"), 42L, false, null);
        // Stopping the server after the intent is built but before the run makes the upload's
        // request fail to connect.
        server.stop();

        assertFalse(Cloud.run(UploadFileService.class, upload).isSuccess());
        // The unfiltered URI finds the row under _id 42 whatever hub it was stored for.
        try (Cursor c = app.getContentResolver().query(FileEntity.contentUriWithoutHubFilter(), null, "_id=?", new String[] {"42"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getInt(c.getColumnIndexOrThrow("upload_status")));
        }
        Notification failed = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
        assertEquals("Upload failed", shadowOf(failed).getContentTitle().toString());
        // getSavedIntent unwraps the notification's PendingIntent. A matching action and ID mean
        // that tapping the notification resubmits the same upload.
        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(upload.getAction(), retry.getAction());
        assertEquals(42L, retry.getLongExtra(UploadFileService.EXTRA_UPLOAD_DUMMY_ID, 0));
    }

    /** A second upload on the same service reports its own outcome, not the earlier upload's size error. */
    @Test
    public void uploadAfterATooLargeOneSucceeds() throws Exception {
        CloudServer server = Cloud.start();
        Cloud.signIn("owner@example.test");
        Application app = RuntimeEnvironment.getApplication();
        FolderEntity photos = photosFolder(app);
        File big = new File(app.getFilesDir(), "survey.txt");
        // 2 × 1048576 bytes is 2 MB, above the 1 MB limit set below, so the first upload is
        // refused for its size.
        Files.write(big.toPath(), new byte[2 * 1048576]);
        File small = new File(app.getFilesDir(), "gear.txt");
        Files.writeString(small.toPath(), "gear notes");
        OpenFileDetails open = new OpenFileDetails(MainPageActivity.class.getName(), "com.evrinex.sdk.model.launch.LaunchData.INTENT_EXTRA_LAUNCH_DATA");
        String hub = SdkAppInfo.getInstance().getDefaultHub().id;
        Intent first = UploadFileService.createUploadIntent(app, photos.getUploadFileAction(), hub, photos.id, big.getPath(), "survey.txt", photos.entitySource, null, open, 43L, false, null);
        Intent second = UploadFileService.createUploadIntent(app, photos.getUploadFileAction(), hub, photos.id, small.getPath(), "gear.txt", photos.entitySource, null, open, 44L, false, null);
        // The limit is lowered only after both intents are built. It is restored in finally so a
        // failed assertion cannot leave the lowered value on the shared SdkAppInfo instance for
        // later tests.
        SdkAppInfo.getInstance().maxFileSizeMb = 1;
        try {
            // One instance handles both intents through doWork, unlike Cloud.run, which builds a
            // new service per intent. Sharing the instance is what lets leftover state from the
            // first upload reach the second.
            UploadFileService service = Robolectric.buildService(UploadFileService.class, first).create().get();
            assertFalse(service.doWork(first.getAction(), first.getExtras()).isSuccess());
            assertTrue(service.doWork(second.getAction(), second.getExtras()).isSuccess());
        } finally {
            SdkAppInfo.getInstance().maxFileSizeMb = 0;
            server.stop();
        }
    }

    /** The seed's Photos folder, as the program stores it after listing the projects and opening project-3. */
    private static FolderEntity photosFolder(Application app) {
        // getProjects on the root ID and then folderById on project-3 store the folders. Their
        // results are not checked here; the moveToFirst assertion below catches a missing Photos
        // folder.
        Cloud.run(StorageService.class, new Intent(BroadcastingService.getAction(app, R.string.Action_StorageService_getProjects, StorageService.class))
                .putExtra(StorageService.FOLDER_ID_KEY, "A360_Android_root_storage_ID"));
        Cloud.run(StorageService.class, new Intent(BroadcastingService.getAction(app, R.string.Action_StorageService_folderById, StorageService.class))
                .putExtra(StorageService.FOLDER_ID_KEY, "project-3"));
        // hub_id=ALL is passed to the provider in the URI's query string. The match is by name
        // alone, so the first row named Photos is used.
        try (Cursor c = app.getContentResolver().query(FolderEntity.CONTENT_URI.buildUpon().encodedQuery("hub_id=ALL").build(), null,
                "name=?", new String[] {"Photos"}, null)) {
            assertTrue(c.moveToFirst());
            return BaseEntity.createFromCursor(FolderEntity.class, c);
        }
    }
}
