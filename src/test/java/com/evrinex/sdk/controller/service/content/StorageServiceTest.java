/*
 * Tests StorageService by running it synchronously through Cloud.run and reading back, through the
 * content resolver, what it stored. setUp builds a bare FragmentActivity per test, which serves as
 * the context, and the projects helper builds the root listing intent with a FetchState extra. The
 * three tests cover paged project listing, creating a folder in the first stored project, and a
 * folder refresh that keeps a file's local download path. Each test depends on later service runs
 * seeing the rows that earlier runs stored.
 */
package com.evrinex.sdk.controller.service.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.FetchState;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.ProjectEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Cloud;

@RunWith(RobolectricTestRunner.class)
public class StorageServiceTest {
    /**
     * This result key reads true while the server has further pages. It is spelled out literally
     * and has to match the service's key exactly.
     */
    private static final String MORE = "com.evrinex.sdk.controller.service.BaseContentService.RESULT_MORE_DATA";
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();
    /**
     * Rebuilt for each test in setUp. It is used for building intents, for its content resolver
     * and for its files directory.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).get();
    }

    /**
     * Runs an unfiltered query over every row of the URI. Callers close the cursor with
     * try-with-resources.
     */
    private Cursor rows(Uri uri) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Builds the intent for the root folder ID and adds the fetch state under its literal extra
     * key. The cached flag is passed through as getFolderIntent's last argument.
     */
    private Intent projects(FetchState state, boolean cached) {
        Intent intent = StorageService.getFolderIntent(activity, "A360_Android_root_storage_ID", null, false, cached);
        return intent.putExtra("com.evrinex.sdk.controller.service.BaseContentService.INTENT_FETCH_STATE", state);
    }

    /** The hub's projects come a page at a time into the main content provider. */
    @Test
    public void projectsArePagedIntoTheProvider() {
        // A page size of 1 splits the two projects over two calls. The first call stores one
        // project and reports more data, and the NEXT_PAGE call brings the count to 2.
        cloud.server.pageSize = 1;
        ServiceResult first = Cloud.run(StorageService.class, projects(FetchState.CREATED, true));
        assertTrue(first.isSuccess());
        assertTrue(first.getResultBundle().getBoolean(MORE));
        try (Cursor c = rows(ProjectEntity.CONTENT_URI)) {
            assertEquals(1, c.getCount());
        }
        // the next page as PagingListFragment asks for it: no cache check
        assertTrue(Cloud.run(StorageService.class, projects(FetchState.NEXT_PAGE, false)).isSuccess());
        try (Cursor c = rows(ProjectEntity.CONTENT_URI)) {
            assertEquals(2, c.getCount());
        }
    }

    /** A folder made in a project is stored under it and handed back. */
    @Test
    public void createFolderStoresTheNewFolder() {
        // The projects must be stored first, because the new folder's parent is read from the
        // first project row.
        assertTrue(Cloud.run(StorageService.class, projects(FetchState.CREATED, true)).isSuccess());
        String projectId;
        try (Cursor c = rows(ProjectEntity.CONTENT_URI)) {
            c.moveToFirst();
            projectId = c.getString(c.getColumnIndexOrThrow("_id"));
        }
        // A createFolder intent names the default hub, the parent project and the new folder's
        // name.
        Intent intent = new Intent(BroadcastingService.getAction(activity, R.string.Action_StorageService_createFolder, StorageService.class))
                .putExtra(StorageService.HUB_ID_KEY, SdkAppInfo.getInstance().getDefaultHub().id)
                .putExtra(StorageService.FOLDER_ID_KEY, projectId)
                .putExtra(StorageService.FOLDER_NAME_KEY, "Renders");
        ServiceResult result = Cloud.run(StorageService.class, intent);
        // The result bundle is the assertion message, so a failed run shows what the service
        // returned.
        assertTrue(result.toBundle().toString(), result.isSuccess());
        FolderEntity folder = (FolderEntity) result.getResultBundle().getSerializable(StorageService.FOLDER_ENTITY_RESPONSE_KEY);
        assertEquals("Renders", folder.name);
        assertEquals(projectId, folder.parent);
        // The name and parent repeat the request, so only the ID has to come from the reply; the
        // test checks just that it is non-empty.
        assertFalse(folder.id.isEmpty());
    }

    /** A downloaded file unchanged on the server keeps its local download path when its folder is refreshed. */
    @Test
    public void folderRefreshKeepsTheDownloadPathOfAnUnchangedFile() {
        assertTrue(Cloud.run(StorageService.class, projects(FetchState.CREATED, true)).isSuccess());
        // This same intent object is run again below, so both refreshes fetch project-3 with
        // identical extras.
        Intent folder = StorageService.getFolderIntent(activity, "project-3", null, false, false);
        assertTrue(Cloud.run(StorageService.class, folder).isSuccess());
        String fileId;
        try (Cursor c = rows(FileEntity.CONTENT_URI)) {
            c.moveToFirst();
            fileId = c.getString(c.getColumnIndexOrThrow("_id"));
        }
        // the file as a download leaves it
        String path = activity.getFilesDir() + "/downloads/" + fileId;
        ContentResolver resolver = activity.getContentResolver();
        ContentValues downloaded = new ContentValues();
        downloaded.put(FileEntity.COLUMNS.LOCAL_DOWNLOAD_PATH, path);
        resolver.update(FileEntity.CONTENT_URI, downloaded, "_id =?", new String[]{fileId});
        // the folder refreshed again from the server
        assertTrue(Cloud.run(StorageService.class, folder).isSuccess());
        try (Cursor c = resolver.query(FileEntity.CONTENT_URI, null, "_id =?", new String[]{fileId}, null)) {
            c.moveToFirst();
            // An equal path shows the refresh kept the stored column for an unchanged file instead
            // of overwriting it.
            assertEquals(path, c.getString(c.getColumnIndexOrThrow(FileEntity.COLUMNS.LOCAL_DOWNLOAD_PATH)));
        }
    }
}
