/*
 * Drives the launcher through a ProgramHost against the Cloud.Server rule's server. Each test
 * seeds server data with ServerData, builds a host (signed in through signedIn, or not), then
 * launches a deep-link URI or a plain start. It then waits with runUntil on a screen condition
 * within a timeout in milliseconds. Toasts are read from ShadowToast's latest one. submit must run
 * while the launcher's password dialog is expected, since it waits for that fragment before
 * typing.
 */
package com.evrinex.a360.ui.activities.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.EditText;

import com.evrinex.a360.controller.ConfigService;
import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.users.HubService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Cloud;
import host.ProgramHost;
import server.ServerData;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class)
public class A360LauncherActivityTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** A protected public link asks for its password again after a wrong one; the right one opens the file. */
    @Test
    public void protectedPublicLinkAsksForThePasswordThenOpensTheFile() {
        // The link string the server returns for file-7, guarded by the password opensesame, goes
        // into the launch URI's public parameter.
        String link = ServerData.publicLink(cloud.server, "file-7", "opensesame");
        ProgramHost host = signedIn();
        host.launch("fusion360://open?public=" + link + "&hub=hub-personal&protected=1");
        // A wrong password first; the wait below ends at the first toast of any text, and the
        // assert then requires it to be the wrong-password message.
        submit(host, "guess");
        host.runUntil(screen -> ShadowToast.getTextOfLatestToast() != null, 30000);
        assertEquals(host.app().getString(R.string.public_link_wrong_password_message), ShadowToast.getTextOfLatestToast());
        // submit waits afresh for the tagged dialog on the launcher, so this step only passes if
        // the password is asked for again after the wrong one.
        submit(host, "opensesame");
        ProgramHost.Screen viewer = host.runUntil(screen -> screen.activity() instanceof ViewerActivity, 60000);
        assertTrue(ProgramHost.texts(viewer.activity()).contains("bracket.f3d"));
    }

    /** A public viewer link opens the viewer; one the service does not know is told and the start goes on. */
    @Test
    public void publicViewerLinkOpensTheViewerOrGoesOnToTheMainPage() {
        // Made with no password, and before the unknown launch, so the server already knows the
        // link when the second launch uses it.
        String link = ServerData.publicLink(cloud.server, "file-7", null);
        ProgramHost host = signedIn();
        host.launch("fusion360://open?viewer=unknown");
        // Scans the whole screen stack, not only the top, and matches MainPageActivity by its
        // simple class name.
        host.runUntil(top -> host.stack.stream().anyMatch(screen -> screen.activity().getClass().getSimpleName().equals("MainPageActivity")), 30000);
        assertEquals(host.app().getString(R.string.fetching_file_is_not_available), ShadowToast.getTextOfLatestToast());
        host.launch("fusion360://open?viewer=" + link);
        host.runUntil(screen -> screen.activity() instanceof ViewerActivity
                && ProgramHost.texts(screen.activity()).contains("bracket.f3d"), 30000);
    }

    /** A public viewer link opens the viewer on a device with no account. */
    @Test
    public void publicViewerLinkOpensTheViewerSignedOut() {
        String link = ServerData.publicLink(cloud.server, "file-7", null);
        // Unlike signedIn, no Cloud.signIn and no hub fetch happen, so the launch runs with no
        // account.
        ProgramHost host = new ProgramHost(new File("target/public-link"));
        host.launch("fusion360://open?viewer=" + link);
        host.runUntil(screen -> screen.activity() instanceof ViewerActivity
                && ProgramHost.texts(screen.activity()).contains("bracket.f3d"), 30000);
    }

    /** After a start that found the service in maintenance, the next shows the retry message until it ends. */
    @Test
    public void maintenanceShowsTheRetryMessageUntilItEnds() {
        ServerData.setConfig(cloud.server, "in_maintenance", true);
        ProgramHost host = signedIn();
        // Runs ConfigService directly and requires success, so the maintenance flag is fetched
        // before the launcher starts.
        assertTrue(Cloud.run(ConfigService.class, ConfigService.getConfigIntent(host.app(), true)).isSuccess());
        host.launch(null);
        // Both checks call findViewById; the first guards against null, so isShown is only asked
        // of a view that exists.
        ProgramHost.Screen launcher = host.runUntil(screen -> screen.activity().findViewById(R.id.activity_launcher_retry) != null
                && screen.activity().findViewById(R.id.activity_launcher_retry).isShown(), 30000);
        assertTrue(ProgramHost.texts(launcher.activity()).contains(host.app().getString(R.string.error_context_server_maintenance)));
        // The flag is cleared on the server before the retry click, so the start that follows no
        // longer finds maintenance and goes on to the main page.
        ServerData.setConfig(cloud.server, "in_maintenance", false);
        launcher.activity().findViewById(R.id.activity_launcher_retry).performClick();
        host.runUntil(top -> host.stack.stream().anyMatch(screen -> screen.activity().getClass().getSimpleName().equals("MainPageActivity")), 30000);
    }

    /**
     * Builds the host, signs in the test account and requires the hub fetch to succeed, so callers
     * launch with hubs already stored.
     */
    private ProgramHost signedIn() {
        ProgramHost host = new ProgramHost(new File("target/public-link"));
        Cloud.signIn("owner@example.test");
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        assertTrue(HubService.fetchHubs(appInfo.networkClient, appInfo.context.getContentResolver(), appInfo, 1).isSuccess());
        return host;
    }

    /**
     * Waits until the launcher is shown with the dialog tagged publicLinkPasswordDialog, types
     * into its PasswordText field and clicks the AlertDialog's positive button.
     */
    private static void submit(ProgramHost host, String password) {
        ProgramHost.Screen launcher = host.runUntil(screen -> screen.activity() instanceof A360LauncherActivity
                && screen.activity().getFragmentManager().findFragmentByTag("publicLinkPasswordDialog") != null, 30000);
        DialogFragment dialog = (DialogFragment) launcher.activity().getFragmentManager().findFragmentByTag("publicLinkPasswordDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.PasswordText)).setText(password);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
