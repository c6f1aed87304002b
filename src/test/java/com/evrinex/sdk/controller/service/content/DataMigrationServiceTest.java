/*
 * Checks that DataMigrationService rewrites stored file rows to a newer response version. It fills
 * the content provider by running StorageService on the root and then on project-3, and forces
 * each file row's response_version to 2. It then sends the migration intent and expects the
 * completion flag plus both rows at version 3. Cloud.run executes each service synchronously, so
 * every step finishes before the next one starts.
 */
package com.evrinex.sdk.controller.service.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.sdk.model.entities.FileEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Cloud;

@RunWith(RobolectricTestRunner.class)
public class DataMigrationServiceTest {
    /**
     * Before each test the rule starts a server on a free port and signs in; afterwards it stops
     * the server, so every test begins with a fresh signed-in account.
     */
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();

    /** Files stored in an older response format are moved to the new storage by the server and marked current. */
    @Test
    public void oldFilesAreMigrated() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        // Listing the root and then project-3 stores the file rows the migration will act on. Each
        // assertTrue stops the test early if a fetch fails.
        assertTrue(Cloud.run(StorageService.class, StorageService.getFolderIntent(activity, "A360_Android_root_storage_ID", null, false, false)).isSuccess());
        assertTrue(Cloud.run(StorageService.class, StorageService.getFolderIntent(activity, "project-3", null, false, false)).isSuccess());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues old = new ContentValues();
        old.put("response_version", "2");
        // A null selection on the unfiltered URI targets every file row. The expected count of 2
        // ties the test to exactly two stored files, so this number and the final count must
        // change together.
        assertEquals(2, resolver.update(FileEntity.contentUriWithoutHubFilter(), old, null, null));

        // as MigrationServiceCallback.migrateIfNeeded sends it
        Intent intent = new Intent(BroadcastingService.getAction(activity, R.string.Action_DataMigrationService_migrate_version_data, DataMigrationService.class))
                .putExtra(BroadcastingService.INTENT_ACCESSOR_TOKEN, "migration");
        // Cloud.run builds a fresh service and calls doWork directly, so the result comes back
        // here instead of through a broadcast.
        ServiceResult result = Cloud.run(DataMigrationService.class, intent);
        // The result key is written out literally and must match the key the service puts in its
        // bundle.
        assertTrue(result.getResultBundle().getBoolean("DataMigrationService_RESULT_IS_MIGRATION_COMPLETED"));
        try (Cursor c = resolver.query(FileEntity.contentUriWithoutHubFilter(), null, "response_version = ?", new String[]{"3"}, null)) {
            // Two rows at version 3, matching the two rows set to 2 above, shows each of them was
            // rewritten.
            assertEquals(2, c.getCount());
        }
    }
}
