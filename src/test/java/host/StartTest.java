package host;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.a360.ui.activities.viewpager.IntroductionActivity;
import com.evrinex.a360.ui.activities.welcomescreen.WhatIsNewActivity;
import com.evrinex.fusion.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;


/**
 * The program's start as a person meets it: the launcher, the onboarding, the web sign-in against the stand-in server,
 * then the main page with the server's projects; and the same start on a deep link (-Dlink=..., or a link to the seed's
 * model), which ends when the program has handled the link: on the screen it names, or a dialog it shows. It is the
 * program's start command (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    @Test
    public void launcherSignsInAndShowsTheServersProjects() {
        ProgramHost host = signIn(null);
        // The what's-new page shows on the first start after an upgrade; a person goes back from it.
        host.runUntil(screen -> screen.activity() instanceof WhatIsNewActivity, 60000).activity().onBackPressed();
        ProgramHost.Screen main = host.runUntil(screen -> screen.activity().getClass().getSimpleName().equals("MainPageActivity")
                && ProgramHost.texts(screen.activity()).contains("Bracket"), 60000);
        assertTrue(host.log.toString(), ProgramHost.texts(main.activity()).contains("Bracket"));
    }

    /**
     * A link to the seed's model (or the -Dlink given) opens, after the sign-in, the screen it names, or a dialog
     * for it (a text file's download); the model's link again while the main page runs.
     */
    @Test
    public void linkOpensItsScreenAfterSignIn() {
        String link = System.getProperty("link", "fusion360://open?file=file-7&hub=hub-personal");
        ProgramHost host = signIn(link);
        // A dialog for the link is a dialog fragment's (the download's), not one of the start's own alerts.
        ProgramHost.Screen opened = host.runUntil(screen -> !START.contains(screen.activity().getClass().getSimpleName())
                || ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.getOwnerActivity() == screen.activity()),
                60000);
        if (System.getProperty("link") == null) {
            assertTrue(host.log.toString(), opened.activity() instanceof ViewerActivity);
            // Followed again while the main page runs, the link opens its screen again.
            opened.activity().finish();
            host.step();
            host.launch(link);
            host.runUntil(screen -> screen.activity() instanceof ViewerActivity, 60000);
        }
    }

    private static final List<String> START = List.of("A360LauncherActivity", "IntroductionActivity", "WebLoginActivity",
            "CustomLoginCallbackUriHandlerActivity", "WhatIsNewActivity", "MainPageActivity");

    private ProgramHost signIn(String link) {
        ProgramHost host = new ProgramHost(new File(link == null ? "target/start" : "target/start-link"));
        host.launch(link);
        press(host.runUntil(screen -> screen.activity() instanceof IntroductionActivity, 60000), R.id.activity_introduction_login);
        return host;
    }

    /** A person's tap on the program's own button, which must be showing. */
    private static void press(ProgramHost.Screen screen, int id) {
        View button = screen.activity().findViewById(id);
        assertTrue(button != null && button.isShown());
        button.performClick();
    }
}
