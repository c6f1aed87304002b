package com.evrinex.a360.ui.activities.newContent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.newcontent.folder.NewContentOption;
import host.Cloud;
import host.Device;
import host.ProgramHost;
import server.CloudServer;

/** J26, J65: the "+" menu's Upload file: the picked file goes to the folder chosen on the upload screen, with a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class)
public class NewContentUploadFileActivityTest {
    private CloudServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pickedFileIsUploadedToTheChosenFolder() throws Exception {
        server = Cloud.start();
        Cloud.signIn("owner@example.test");
        ProgramHost host = new ProgramHost(new File("target/upload"));
        File picked = new File(host.app().getFilesDir(), "gear.txt");
        Files.writeString(picked.toPath(), "gear notes");
        Device.installApp(Intent.ACTION_OPEN_DOCUMENT, "*/*", Intent.CATEGORY_OPENABLE, Intent.CATEGORY_DEFAULT);

        ProgramHost.Screen main = host.start(new Intent(host.app(), FragmentActivity.class), null, -1);
        NewContentOption.UploadFile.select((FragmentActivity) main.activity(), null, StorageEntity.EntitySource.Fusion);
        host.step();
        Activity picker = host.top().activity();
        Device.allow(picker);
        Intent open = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Device.tap(host.runUntil(s -> ProgramHost.texts(s.activity()).contains("Bracket"), 60000).activity(), "Bracket");
        Device.tap(host.runUntil(s -> ProgramHost.texts(s.activity()).contains("Photos"), 60000).activity(), "Photos");
        host.runUntil(s -> s.activity() instanceof NewContentUploadFileActivity && !ProgramHost.texts(s.activity()).contains("Drawings"), 60000)
                .activity().findViewById(R.id.fragment_new_content_storage_select).performClick();
        host.runUntil(s -> {
            try (Cursor c = s.activity().getContentResolver().query(FileEntity.contentUriWithoutHubFilter(), null,
                    "name=? AND upload_status=4", new String[] {"gear.txt"}, null)) {
                return c.getCount() == 1;
            }
        }, 60000);
        NotificationManager notifications = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Processing", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
