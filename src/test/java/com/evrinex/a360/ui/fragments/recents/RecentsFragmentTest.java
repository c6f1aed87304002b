/*
 * Walks one image through the main page against the local cloud rule. It opens the "Garden shed"
 * folder and taps plan.png, then waits for the download and the drawn image in the image viewer.
 * It taps the file again, then checks the drawer's lists before and after the "Clear local files"
 * setting. Each wait goes through host.runUntil with a 30000 limit, and host.step() moves the UI
 * on after a finish or a tap. The steps depend on their order, because each list check relies on
 * the downloads and the clearing done before it.
 */
package com.evrinex.a360.ui.fragments.recents;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.a360.ui.activities.main.ImageViewerActivity;
import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.ui.activities.preferences.PreferencesActivity;
import com.evrinex.fusion.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Cloud;
import host.Downloads;
import host.MainPage;
import host.ProgramHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class RecentsFragmentTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /**
     * A tapped image opens in the image viewer, which downloads it and shows it; the download service
     * keeps it for Offline, which lists it until "Clear local files"; Recents lists it, and it opens again from there.
     */
    @Test
    public void openedFileIsListedAndOpensAgain() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        // Opens the folder first; the next line waits until plan.png is shown and taps it on
        // whichever activity is then showing it.
        MainPage.tapText(host, main, "Garden shed");
        MainPage.tapText(host, MainPage.shows(host, "plan.png").activity(), "plan.png");
        // The viewer only counts as opened when all three conditions hold: downloads are complete,
        // the top activity is ImageViewerActivity, and its image view has a drawable.
        ImageViewerActivity viewer = (ImageViewerActivity) host.runUntil(screen -> Downloads.complete(host.app())
                && screen.activity() instanceof ImageViewerActivity && ((ImageViewerActivity) screen.activity()).imageView.getDrawable() != null, 30000).activity();
        assertEquals("plan.png", viewer.getSupportActionBar().getTitle());
        viewer.finish();
        // Lets the finish take effect so that main is the screen again before the second tap.
        host.step();
        // Back on the folder, a second tap opens the file again (the folder's opener is reset when it resumes).
        MainPage.tapText(host, main, "plan.png");
        host.runUntil(screen -> screen.activity() instanceof ImageViewerActivity, 30000).activity().finish();
        host.step();
        // Opens drawer row 3. Per the test's description this is Offline, which must list plan.png
        // once downloads are complete.
        MainPage.drawerRow(host, main, 3);
        host.runUntil(screen -> Downloads.complete(host.app()) && ProgramHost.texts(main).contains("plan.png"), 30000);
        // "Clear local files" in the settings empties Offline.
        main.getDrawerLayout().openDrawer(Gravity.START, false);
        host.step();
        MainPage.tap(host, main.findViewById(R.id.component_navigation_menu_footer_settings));
        PreferencesActivity settings = (PreferencesActivity) host.runUntil(screen -> screen.activity() instanceof PreferencesActivity, 30000).activity();
        Preference clear = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(settings.getString(R.string.pref_clear_local_lmv_files));
        // Calls the preference's click listener directly, and the next line confirms through the
        // positive button of the latest dialog.
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settings.finish();
        // Waits until the clearing has run: main is on top again and no longer shows plan.png.
        host.runUntil(screen -> screen.activity() == main && !ProgramHost.texts(main).contains("plan.png"), 30000);
        // Opens drawer row 2, Recents per the description. It must still list the file after the
        // clearing, and tapping it must open the viewer again.
        MainPage.drawerRow(host, main, 2);
        MainPage.tapText(host, MainPage.shows(host, "plan.png").activity(), "plan.png");
        host.runUntil(screen -> screen.activity() instanceof ImageViewerActivity, 30000);
    }
}
