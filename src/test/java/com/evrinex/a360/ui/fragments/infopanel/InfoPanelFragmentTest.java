/*
 * Walks a file's info panel from start to finish. Sharing is forbidden for project-3 on the served
 * cloud, then Bracket is opened and bracket.f3d's info cell is tapped. The public-link action must
 * only show a toast. The offline action must download the model into the offline folder and show
 * the completion alert. Delete, once confirmed, must remove file-7 from the server. panelText
 * reads a panel field, tapPanel waits for an action to be visible before tapping it, and alert
 * returns the latest dialog only when it is an AlertDialog.
 */
package com.evrinex.a360.ui.fragments.infopanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.ui.fragments.viewer.OfflineHelper;
import com.evrinex.fusion.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import host.Cloud;
import host.Downloads;
import host.MainPage;
import host.ProgramHost;
import server.ServerData;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class InfoPanelFragmentTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();
    /**
     * Set by the test before panelText or tapPanel runs; both reach the panel through it.
     */
    private MainPageActivity main;

    private String panelText(int id) {
        return ((TextView) main.infoPanelFragment.getView().findViewById(id)).getText().toString();
    }

    /** Taps a panel action once the device has drawn the drawer sliding open. */
    private void tapPanel(ProgramHost host, int id) {
        host.runUntil(screen -> {
            // The looper is advanced 100 ms on each poll so the drawer's animation moves on, and
            // the null check covers a panel whose view has not been created yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            host.capture(screen);
            return main.infoPanelFragment.getView() != null && main.infoPanelFragment.getView().findViewById(id).isShown();
        }, 30000);
        MainPage.tap(host, main.infoPanelFragment.getView().findViewById(id));
    }

    private static AlertDialog alert() {
        // Returns null instead of failing on a cast when the latest dialog is missing or is not an
        // AlertDialog, so runUntil can keep polling it.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** A model's info shows its details, refuses sharing where its project forbids it, makes it available offline and deletes it. */
    @Test
    public void infoPanelMakesOfflineAndDeletes() {
        ServerData.forbidSharing(cloud.server, "project-3");
        ProgramHost host = MainPage.host();
        main = MainPage.open(host);
        MainPage.tapText(host, main, "Bracket");
        MainPage.shows(host, "bracket.f3d");
        MainPage.tap(host, main.findViewById(R.id.component_storage_file_cell_info));
        tapPanel(host, R.id.info_page_actions_public_link);
        assertEquals(main.getString(R.string.project_admin_share_button_disabled_message), ShadowToast.getTextOfLatestToast());
        // No public-link dialog was added, so the toast is the only response to the refused share.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("publicLinkDialog"));
        tapPanel(host, R.id.info_page_actions_offline_link);
        assertEquals("bracket.f3d", panelText(R.id.info_page_overview_detail_model_name));
        assertEquals("F3D file", panelText(R.id.info_page_overview_detail_type));
        // The download and the alert are awaited together, since the alert appears only after the
        // download completes.
        host.runUntil(screen -> Downloads.complete(main) && alert() != null, 30000);
        assertEquals(main.getString(R.string.offline_file_download_completed), ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        // The model lands under OfflineFiles, in a folder named after file-7's URN.
        assertTrue(new File(OfflineHelper.getOfflineFolderPath(main), "OfflineFiles/urn:file-7/model.svf").exists());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        tapPanel(host, R.id.info_page_actions_storage_delete_wrapper);
        // Confirms the delete; the test ends once the server no longer has file-7.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(screen -> !ServerData.exists(cloud.server, "file-7"), 30000);
    }
}
