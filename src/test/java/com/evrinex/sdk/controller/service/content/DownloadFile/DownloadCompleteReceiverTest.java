package com.evrinex.sdk.controller.service.content.DownloadFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.controller.service.users.HubService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import host.Cloud;
import host.Device;

/** J64: a file download goes through DownloadManager; its completion broadcast records the downloaded copy. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCompleteReceiverTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();

    private static void run(Class<? extends BroadcastingService> service, int action, String folder) {
        Cloud.run(service, new Intent(BroadcastingService.getAction(RuntimeEnvironment.getApplication(), action, service))
                .putExtra(StorageService.FOLDER_ID_KEY, folder));
    }

    @Test
    public void finishedDownloadIsRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        run(HubService.class, R.string.Action_HubService_getExtendedHub, null);
        run(StorageService.class, R.string.Action_StorageService_getProjects, "A360_Android_root_storage_ID");
        run(StorageService.class, R.string.Action_StorageService_folderById, "project-3");
        run(StorageService.class, R.string.Action_StorageService_folderById, "folder-4");
        FileEntity notes;
        try (Cursor c = app.getContentResolver().query(FileEntity.contentUriWithoutHubFilter(), null, "name=?", new String[] {"notes.txt"}, null)) {
            assertTrue(c.moveToFirst());
            notes = BaseEntity.createFromCursor(FileEntity.class, c);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        DownloadFileService.saveActivityClass(app, notes.id, MainPageActivity.class.getName());
        String hub = SdkAppInfo.getInstance().getDefaultHub().id;
        assertTrue(Cloud.run(DownloadFileService.class, DownloadFileService.buildDownloadIntent(BroadcastingService.getAction(app,
                R.string.Action_DownloadFileService_downloadFile, DownloadFileService.class), notes.id, notes.parent, notes.version_id,
                null, notes.entitySource, notes.name, notes.sizeInBytes, MainPageActivity.class.getName(), hub)).isSuccess());

        // the device's download manager fetches the file and says so
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id;
        try (Cursor c = manager.query(new DownloadManager.Query())) {
            assertTrue(c.moveToFirst());
            id = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(1, Device.broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        Cloud.run(DownloadFileService.class, shadowOf(app).getNextStartedService());
        try (Cursor c = app.getContentResolver().query(SheetEntity.CONTENT_URI.buildUpon().encodedQuery("hub_id=" + hub).build(), null,
                "file_id=?", new String[] {notes.id}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(DownloadManager.STATUS_SUCCESSFUL, c.getInt(c.getColumnIndexOrThrow("download_status")));
        }
    }
}
