package com.evrinex.sdk.controller.service.content.StorageActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.FileEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Cloud;

@RunWith(RobolectricTestRunner.class)
public class StorageActionsServiceTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();
    private FragmentActivity activity;
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).get();
        assertTrue(Cloud.run(StorageService.class, StorageService.getFolderIntent(activity, "A360_Android_root_storage_ID", null, false, false)).isSuccess());
    }

    private int browse(String folderId) {
        assertTrue(Cloud.run(StorageService.class, StorageService.getFolderIntent(activity, folderId, null, false, false)).isSuccess());
        try (Cursor c = resolver.query(FileEntity.CONTENT_URI, null, "parent =?", new String[]{folderId}, null)) {
            return c.getCount();
        }
    }

    /** J19: a deleted file leaves the server and the local tables. */
    @Test
    public void deleteFileRemovesItOnServerAndLocally() {
        int before = browse("project-3");
        FileEntity file;
        try (Cursor c = resolver.query(FileEntity.CONTENT_URI, null, "parent =?", new String[]{"project-3"}, null)) {
            c.moveToFirst();
            file = BaseEntity.createFromCursor(FileEntity.class, c);
        }
        Intent intent = new Intent(BroadcastingService.getAction(activity, R.string.Action_StorageActionsService_deleteFile, StorageActionsService.class))
                .putExtra("StorageActionsService.INTENT_STORAGE_ENTITY", file)
                .putExtra("StorageActionsService.INTENT_STORAGE_DELETE_REMOVE_LOCAL_ANYWAY", false);
        assertTrue(Cloud.run(StorageActionsService.class, intent).isSuccess());
        try (Cursor c = resolver.query(FileEntity.CONTENT_URI, null, "_id =?", new String[]{file.id}, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(before - 1, browse("project-3"));
    }
}
