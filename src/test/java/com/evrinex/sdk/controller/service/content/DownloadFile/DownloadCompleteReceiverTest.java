package com.evrinex.sdk.controller.service.content.DownloadFile;

import static org.junit.Assert.assertEquals;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.fusion.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Cloud;
import host.Downloads;
import host.MainPage;
import host.ProgramHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class DownloadCompleteReceiverTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    private ProgramHost host;
    private MainPageActivity main;

    /** Taps notes.txt on the main page and runs the program until the device has its download queued. */
    private void tapNotes() {
        host = MainPage.host();
        main = MainPage.open(host);
        MainPage.tapText(host, main, "Bracket");
        MainPage.tapText(host, MainPage.shows(host, "Drawings").activity(), "Drawings");
        MainPage.tapText(host, MainPage.shows(host, "notes.txt").activity(), "notes.txt");
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        host.runUntil(screen -> manager.query(new DownloadManager.Query()).getCount() > 0, 30000);
    }

    /** A tapped file's download dialog waits while the device has the download pending, and opens the file once it completes. */
    @Test
    public void tappedFileOpensOnceDownloaded() {
        // The device's only app for a text file is the program's own share-in, whose upload screen has a spinner.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        tapNotes();
        host.runUntil(screen -> Downloads.complete(main) && host.log.contains("started NewContentLauncher"), 30000);
    }

    /** A download that fails (the device's storage went away) ends the dialog with the failure. */
    @Test
    public void failedDownloadEndsTheDialog() {
        tapNotes();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        host.runUntil(screen -> Downloads.complete(main) && main.getSupportFragmentManager().findFragmentByTag("dialog") == null, 30000);
        assertEquals(main.getString(R.string.file_error_unknown), ShadowToast.getTextOfLatestToast());
    }
}
