/*
 * Both tests open the seeded main page, go into Bracket and switch to its Activity tab. The first
 * opens the invite dialog from the menu, enters an address, confirms, and waits until the server
 * records the invitation for project-3. The second reads Garden shed's project id from the content
 * provider and runs ActivitiesService for that project through Cloud.run. It then counts the
 * activity rows still tagged as fetched for project-3.
 */
package com.evrinex.a360.ui.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.ui.fragments.infopanel.InviteToProjectDialog;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.service.content.activity.ActivitiesService;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Cloud;
import host.MainPage;
import host.ProgramHost;
import server.ServerData;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class HomeProjectViewPagerFragmentTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** A project opens on its folders and its activity; the menu's invite sends an address to the project. */
    @Test
    public void projectShowsFoldersAndActivityAndInvites() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        MainPage.tapText(host, main, "Bracket");
        MainPage.shows(host, "Drawings");
        MainPage.tapText(host, main, "Activity");
        MainPage.shows(host, "Project started");
        shadowOf(main).clickMenuItem(R.id.menu_action_invite);
        // One step lets the menu action add the invite dialog before it is looked up by its tag.
        host.step();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(InviteToProjectDialog.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.invite_to_project_email_edit_text)).setText("friend@example.test");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The invitation is checked on the server side, for project-3, the project the test
        // reached through Bracket.
        host.runUntil(screen -> ServerData.invited(cloud.server, "project-3", "friend@example.test"), 30000);
    }

    /** Refreshing another project's activity keeps the activity already fetched for this project. */
    @Test
    public void otherProjectsRefreshKeepsProjectActivity() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        MainPage.tapText(host, main, "Bracket");
        MainPage.tapText(host, main, "Activity");
        // Bracket's activity is shown first, so its rows are stored before the other project is
        // refreshed.
        MainPage.shows(host, "Project started");
        String shed;
        // The shed's id is read from the stored projects rather than fixed in the test;
        // try-with-resources closes the cursor.
        try (Cursor c = main.getContentResolver().query(ProjectEntity.CONTENT_URI, null, "name=?", new String[] {"Garden shed"}, null)) {
            c.moveToFirst();
            shed = BaseEntity.createFromCursor(ProjectEntity.class, c).id;
        }
        // The broadcast action for getActivitiesByProject is built the way the service expects and
        // run through Cloud.run with the shed's id.
        Cloud.run(ActivitiesService.class, new Intent(BroadcastingService.getAction(main, R.string.Action_ActivitiesService_getActivitiesByProject,
                ActivitiesService.class)).putExtra(ActivitiesService.PROJECT_ID_EXTRA, shed));
        try (Cursor c = main.getContentResolver().query(ActivityEntity.CONTENT_URI, null,
                ActivityEntity.COLUMNS.FETCHED_FOR_PROJECT_ID + " = ?", new String[] {"project-3"}, null)) {
            // The count of 2 is Bracket's activity fetched earlier; fewer rows would mean the shed
            // refresh removed rows fetched for project-3.
            assertEquals(2, c.getCount());
        }
    }
}
