/*
 * Drives a rendered viewer through its share menu and checks the public-link dialog: first the
 * link text must appear, then the enable switch is turned off and back on. After each change the
 * test waits until the switch is enabled again and the URL container's visibility matches the new
 * setting. setUp builds the viewer and tearDown stops it, so every dialog lookup happens between
 * those two calls.
 */
package com.evrinex.a360.ui.fragments.infopanel;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrinex.fusion.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.ProgramHost;
import host.Viewer;

/** The viewer's share menu: the file's public link is read, switched off (deleted) and on again (created). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramHost.AccountHost.class, Viewer.Page.class})
public class PublicLinkDialogFragmentTest {
    private static final String DIALOG = "publicLinkDialog";
    private Viewer viewer;

    @Before
    public void open() throws Exception {
        viewer = Viewer.rendered();
    }

    @After
    public void stop() {
        viewer.stop();
    }

    // Looks up the URL text view inside the dialog registered under DIALOG, so it must only be
    // called once that fragment exists.
    private String link() {
        return ((TextView) viewer.dialogView(DIALOG, R.id.fragment_public_link_url_text_view)).getText().toString();
    }

    @Test
    public void publicLinkIsShownSwitchedOffAndOn() {
        // The fragment check comes first, so the && short-circuit keeps link() from running before
        // the dialog is shown. The "http" prefix tells the test that the link has actually been
        // filled in.
        viewer.menu(R.id.menu_action_viewer_share).until(v -> v.fragment(DIALOG) != null && link().startsWith("http"));
        CompoundButton enabled = (CompoundButton) viewer.dialogView(DIALOG, R.id.fragment_public_link_enable_switch);
        enabled.setChecked(false);
        // The test needs both conditions, the switch enabled again and the container hidden,
        // before it turns the switch back on.
        viewer.until(v -> enabled.isEnabled() && !viewer.dialogView(DIALOG, R.id.fragment_public_link_url_container).isShown());
        enabled.setChecked(true);
        viewer.until(v -> enabled.isEnabled() && viewer.dialogView(DIALOG, R.id.fragment_public_link_url_container).isShown());
    }
}
