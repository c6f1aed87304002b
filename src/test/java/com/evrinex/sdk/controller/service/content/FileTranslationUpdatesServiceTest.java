/*
 * Checks that FileTranslationUpdatesService, given a file flagged for a translation notification
 * whose next check is due, queries the server and posts one notification. It fills the provider by
 * running StorageService on the root and on project-3, then reads the first file under project-3
 * into a FileEntity and flags it. It then overwrites that row's translation status and next-check
 * time so the service treats it as due. The service runs synchronously through Cloud.run, so the
 * notification count can be read right after.
 */
package com.evrinex.sdk.controller.service.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.FileEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.SyncState;
import host.Cloud;

@RunWith(RobolectricTestRunner.class)
public class FileTranslationUpdatesServiceTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();

    /** A file whose translation the user asked to hear of is checked on the server and a notification tells its result. */
    @Test
    public void requestedTranslationIsCheckedAndNotified() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        assertTrue(Cloud.run(StorageService.class, StorageService.getFolderIntent(activity, "A360_Android_root_storage_ID", null, false, false)).isSuccess());
        assertTrue(Cloud.run(StorageService.class, StorageService.getFolderIntent(activity, "project-3", null, false, false)).isSuccess());
        ContentResolver resolver = activity.getContentResolver();
        FileEntity file;
        // The test uses the first row under project-3, so it depends on that folder holding at
        // least one file after the fetch above.
        try (Cursor c = resolver.query(FileEntity.CONTENT_URI, null, "parent =?", new String[]{"project-3"}, null)) {
            c.moveToFirst();
            file = BaseEntity.createFromCursor(FileEntity.class, c);
        }
        // as the viewer's error dialog asks for it
        FileEntity.setTranslationNotificationType(resolver, file.id, file, FileEntity.RequestTranslationType.Requested, true, false);
        // asked while the translation ran, and the check is due now
        ContentValues due = new ContentValues();
        due.put("translation_status", FileEntity.TranslationStatus.InProgress.code);
        // A next-check time of 0 lies before the current clock, which makes the check due at once.
        due.put("request_translation_update_next_check", 0L);
        // The update matches on _id, so only the flagged file gets the due status.
        resolver.update(FileEntity.CONTENT_URI, due, "_id =?", new String[]{file.id});
        SyncState state = new SyncState(0, 1, 60000, true);
        // The intent carries the SyncState and the caller's class name, which
        // createRequestStateIntent puts together.
        assertTrue(Cloud.run(FileTranslationUpdatesService.class, FileTranslationUpdatesService.createRequestStateIntent(activity, state, activity.getClass().getName())).isSuccess());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Exactly one notification is expected because only one file was flagged.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
