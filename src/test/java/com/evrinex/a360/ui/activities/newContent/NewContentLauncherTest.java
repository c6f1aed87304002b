package com.evrinex.a360.ui.activities.newContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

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
import java.nio.file.Files;

import host.Cloud;
import host.MainPage;
import host.ProgramHost;
import server.ServerData;

/** Share into the app: another app's file reaches the folder chosen on the upload screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class)
public class NewContentLauncherTest {
    // The launcher fetches the remote config from the app's port.
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** Another app sends the file to the program (the sending app's screen stays under the program's). */
    private ProgramHost share() throws Exception {
        // A device's spinner reports a selection once, at layout; Robolectric's shadow also reports it from setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ProgramHost host = new ProgramHost(new File("target/share"));
        Cloud.signIn("owner@example.test");
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        assertTrue(HubService.fetchHubs(appInfo.networkClient, appInfo.context.getContentResolver(), appInfo, 1).isSuccess());
        File shared = new File(host.app().getFilesDir(), "plate.txt");
        Files.writeString(shared.toPath(), "plate notes");
        host.start(new Intent(host.app(), FragmentActivity.class), null, -1);
        host.start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared))
                .setPackage(host.app().getPackageName()), null, -1);
        return host;
    }

    /** A file another app sends ends on the server in the folder the person chose. */
    @Test
    public void sharedFileIsUploadedToTheChosenFolder() throws Exception {
        NewContentUploadTest.uploadToPhotos(share(), "plate.txt");
        assertEquals("plate notes", ServerData.fileIn(cloud.server, "Photos", "plate.txt"));
    }

    /** The hub picker (shared files only) lists the other hub's projects; a suspended hub's project does not open. */
    @Test
    public void hubPickerShowsAnotherHubWhoseSuspensionIsTold() throws Exception {
        ProgramHost host = share();
        ((Spinner) MainPage.shows(host, "Bracket").activity().findViewById(R.id.change_hub_spinner)).setSelection(1);
        Activity teamHub = MainPage.shows(host, "Team project").activity();
        ShadowToast.reset();
        MainPage.tapText(host, teamHub, "Team project");
        assertEquals(host.app().getString(R.string.error_monetization_hub_suspended_subscription), ShadowToast.getTextOfLatestToast());
        assertTrue(ProgramHost.texts(MainPage.shows(host, "Team hub").activity()).contains("Team project"));
    }
}
