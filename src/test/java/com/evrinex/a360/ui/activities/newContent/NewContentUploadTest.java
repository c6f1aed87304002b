/*
 * Each test picks an option from the "+" menu on a bare FragmentActivity, then plays the outside
 * app's part. Device.installApp makes an intent resolvable, and the shadow's receiveResult hands
 * back a file or photo. uploadToPhotos then walks the upload screen to Bracket and Photos and
 * polls the file table until the row is uploaded. select must come after the outside app is
 * installed, and uploadToPhotos is also called by the share test in this package.
 */
package com.evrinex.a360.ui.activities.newContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.newcontent.folder.NewContentOption;
import host.Cloud;
import host.Device;
import host.MainPage;
import host.ProgramHost;

/** The "+" menu's uploads: what the picker, camera or gallery gives goes to the folder chosen on the upload screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class)
public class NewContentUploadTest {
    /**
     * Each test starts with a signed-in account on the rule's server.
     */
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();
    private ProgramHost host;

    @Before
    public void setUp() throws Exception {
        // Config is kept before the host is built for each test.
        Cloud.keepConfig();
        host = new ProgramHost(new File("target/upload"));
    }

    /** Chooses the option on the main page; gives the screen it started, once the person allowed what it asks. */
    private Activity select(NewContentOption option) {
        // The menu option is selected on a plain FragmentActivity started on the host, with no
        // folder and the Fusion source.
        ProgramHost.Screen main = host.start(new Intent(host.app(), FragmentActivity.class), null, -1);
        option.select((FragmentActivity) main.activity(), null, StorageEntity.EntitySource.Fusion);
        // The screen the option started is read from the app's shadow and pushed on the host above
        // main; it is returned so permissions can be granted on it and results delivered to it.
        return host.start(shadowOf(host.app()).getNextStartedActivity(), main, -1).activity();
    }

    /** The person opens Bracket / Photos on the upload screen and uploads there; true once the file's row is uploaded. */
    static void uploadToPhotos(ProgramHost host, String nameLike) {
        // Each name is waited for, up to 60 seconds, before it is tapped, so Photos is opened
        // inside Bracket.
        MainPage.tapText(host, host.runUntil(s -> ProgramHost.texts(s.activity()).contains("Bracket"), 60000).activity(), "Bracket");
        MainPage.tapText(host, host.runUntil(s -> ProgramHost.texts(s.activity()).contains("Photos"), 60000).activity(), "Photos");
        // Waits for the file upload screen to stop showing Drawings, then clicks its select button
        // to upload into the open folder.
        host.runUntil(s -> s.activity() instanceof NewContentUploadFileActivity && !ProgramHost.texts(s.activity()).contains("Drawings"), 60000)
                .activity().findViewById(R.id.fragment_new_content_storage_select).performClick();
        host.runUntil(s -> {
            // Queries all hubs' files for one name matching the LIKE pattern with upload_status 4.
            // A pattern works too: "%.jpg" matches any name ending in .jpg.
            try (Cursor c = s.activity().getContentResolver().query(FileEntity.contentUriWithoutHubFilter(), null,
                    "name LIKE ? AND upload_status=4", new String[] {nameLike}, null)) {
                // Exactly one row is required, so a duplicate upload keeps the wait going until it
                // times out.
                return c.getCount() == 1;
            }
        }, 60000);
    }

    /** The document picker's model, with the upload's notification, which says Processing while the model translates and ends ready to view. */
    @Test
    public void pickedFileIsUploaded() throws Exception {
        File picked = new File(host.app().getFilesDir(), "gear.f3d");
        Files.writeString(picked.toPath(), "gear model");
        // A fake app answering open-document for any openable type lets the picker's intent
        // resolve.
        Device.installApp(Intent.ACTION_OPEN_DOCUMENT, "*/*", Intent.CATEGORY_OPENABLE);
        Activity picker = select(NewContentOption.UploadFile);
        // Permissions are granted on the picker screen before its open-document intent is read.
        Device.allow(picker);
        Intent open = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        // The picker's result carries a file URI for the model written above.
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        uploadToPhotos(host, "gear.f3d");
        NotificationManager notifications = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        String processing = host.app().getString(R.string.upload_file_notification_processing_file_title);
        // The ready title is formatted with the file's name.
        String ready = host.app().getString(R.string.translation_status_file_notification_translation_success, "gear.f3d");
        // The translation's checks come 20 and 30 seconds apart.
        host.runUntil(s -> {
            // Every poll requires exactly one notification whose title is processing or ready; any
            // other title fails at once, and only ready ends the wait.
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            String title = shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString();
            assertTrue(title, title.equals(processing) || title.equals(ready));
            return title.equals(ready);
        }, 90000);
    }

    /** The camera writes the photo where the program asked; the photo screen uploads it. */
    @Test
    public void takenPhotoIsUploaded() throws Exception {
        // A camera app is installed for image capture, with no MIME type.
        Device.installApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        Activity camera = select(NewContentOption.TakePhoto);
        Device.allow(camera);
        Intent capture = shadowOf(host.app()).getNextStartedActivity();
        // The output URI the program put in the capture intent names the photo file.
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo under the app's external pictures folder with the URI's last segment as
        // its name, standing in for the camera's write.
        Files.writeString(new File(host.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment()).toPath(), "jpeg");
        // No data comes back, since the photo is already at the output location.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        host.runUntil(s -> s.activity() instanceof NewContentUploadPhotoActivity, 60000);
        // The program chose the photo's name, so a pattern matching any .jpg is used.
        uploadToPhotos(host, "%.jpg");
    }

    /** The gallery's photo goes through the photo screen; its notification ends ready to view (a photo needs no translation). */
    @Test
    public void chosenPhotoIsUploaded() throws Exception {
        File photo = new File(host.app().getFilesDir(), "shed.png");
        Files.writeString(photo.toPath(), "png");
        Device.installApp(Intent.ACTION_GET_CONTENT, "image/*", Intent.CATEGORY_OPENABLE);
        // No permission step follows here, unlike the picker and camera flows.
        Activity chooser = select(NewContentOption.ChooseExisting);
        Intent gallery = shadowOf(host.app()).getNextStartedActivity();
        shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.runUntil(s -> s.activity() instanceof NewContentUploadPhotoActivity, 60000);
        uploadToPhotos(host, "shed.png");
        NotificationManager notifications = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the first notification's title to read exactly "Ready to view".
        host.runUntil(s -> "Ready to view".equals(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString()), 60000);
    }
}
