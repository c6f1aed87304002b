/*
 * Tests the uploads list against the local cloud rule, using uploads built by upload(). That
 * helper finds the project row by name across all hubs and writes a gear.txt file. It then builds
 * the upload intent from the project's uploadFile action and returns it. One test sends an upload
 * into a suspended team hub and sees it fail. It then reactivates the hub on the server and
 * retries. The other test cancels a pending upload and then runs the service on the same intent.
 */
package com.evrinex.a360.ui.fragments.storage;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.service.content.DownloadFile.OpenFileDetails;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.controller.service.content.UploadFileService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.ProjectEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.util3.AppUtils;
import host.Cloud;
import host.MainPage;
import host.ProgramHost;
import server.ServerData;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class UploadedFilesFragmentTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** An upload the service refuses (the team hub's subscription is suspended) is listed as failed; once paid, its retry uploads it. */
    @Test
    public void failedUploadIsListedAndRetried() throws Exception {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        // Fetches hub-team's projects first, so that the "Team project" row exists in the store
        // when upload() queries for it.
        Cloud.run(StorageService.class, new Intent(BroadcastingService.getAction(main, R.string.Action_StorageService_getProjects, StorageService.class))
                .putExtra(StorageService.FOLDER_ID_KEY, "A360_Android_root_storage_ID").putExtra(StorageService.HUB_ID_KEY, "hub-team"));
        AppUtils.sendAccessorIntent(main, upload(main, "Team project", "hub-team"), null);
        MainPage.drawerRow(host, main, 4);
        MainPage.shows(host, "Failed");
        // Reactivates the hub on the test server only after the failure is listed, so that the
        // retry meets an active hub.
        ServerData.setHubActive(cloud.server, "hub-team", true);
        MainPage.tap(host, MainPage.inRow(main, "gear.txt", R.id.component_storage_file_cell_retry));
        // Waits until the store holds exactly one gear.txt row with upload_status 4 and the page
        // no longer shows "Pending".
        host.runUntil(s -> {
            try (Cursor c = main.getContentResolver().query(FileEntity.contentUriWithoutHubFilter(), null,
                    "name=? AND upload_status=4", new String[] {"gear.txt"}, null)) {
                return c.getCount() == 1 && !ProgramHost.texts(main).contains("Pending");
            }
        }, 30000);
    }

    /** A pending upload cancelled from the list is dropped, and the service then skips it: nothing is sent. */
    @Test
    public void cancelledUploadIsNotSent() throws Exception {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        // Passing a null hub id builds the intent for the default hub's "Bracket" project.
        Intent upload = upload(main, "Bracket", null);
        MainPage.drawerRow(host, main, 4);
        MainPage.shows(host, "Pending");
        MainPage.tap(host, MainPage.inRow(main, "gear.txt", R.id.component_storage_file_cell_cancel));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainPage.shows(host, "No uploads");
        // The same intent is run after the cancel; the service still reports success.
        assertTrue(Cloud.run(UploadFileService.class, upload).isSuccess());
        // No notification may exist under id 42, the number upload() passes to createUploadIntent.
        assertNull(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42));
    }

    /** The upload of a new file into the named project, as the upload screen builds it (its row listed as pending). */
    private static Intent upload(MainPageActivity main, String projectName, String hubId) throws Exception {
        ProjectEntity project;
        // hub_id=ALL finds the project whichever hub holds it. moveToFirst assumes a matching row,
        // and the first match is the one used.
        try (Cursor c = main.getContentResolver().query(ProjectEntity.CONTENT_URI.buildUpon().encodedQuery("hub_id=ALL").build(), null,
                "name=?", new String[] {projectName}, null)) {
            c.moveToFirst();
            project = BaseEntity.createFromCursor(ProjectEntity.class, c);
        }
        File file = new File(main.getFilesDir(), "gear.txt");
        Files.writeString(file.toPath(), "gear notes");
        // Builds the intent from the project's own uploadFile action, id and entity source. hubId
        // may be null, as in cancelledUploadIsNotSent.
        return UploadFileService.createUploadIntent(main, new NovaActions(project.actionsJson).getActionByActionName(NovaActions.NovaActionsEnum.uploadFile),
                hubId, project.id, file.getPath(), "gear.txt", project.entitySource, null,
                new OpenFileDetails(MainPageActivity.class.getName(), "launch"), 42L, false, null);
    }
}
