package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.a360.ui.fragments.viewer.webgl.LmvWebGlFragment;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.bridge.model.LmvJsCallbacks;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.controller.service.users.HubService;
import com.evrinex.sdk.model.entities.FileEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import server.CloudServer;

/**
 * The viewer as the file list opens it: signed in on the stand-in server, the seed's model (file-7) opened in
 * ViewerActivity on the web viewer page. Robolectric's WebView runs no script, so the test plays the page: it calls
 * JSINTERFACE as the page would and reads the commands the program sent.
 */
public final class Viewer {
    private static Viewer last;
    public final CloudServer server;
    public final ProgramHost host = new ProgramHost(new File("target/viewer"));
    public ProgramHost.Screen screen;
    /** What frame() draws the window into, made again only when the window's size changes. */
    private Bitmap window;

    private Viewer(CloudServer server) {
        this.server = server;
    }

    /** Signs in, lists the model's project and opens its model in the viewer. */
    public static Viewer open() throws Exception {
        return open("file-7");
    }

    /** Signs in, lists the seed's first project and opens that model of it in the viewer. */
    public static Viewer open(String fileId) throws Exception {
        if (last != null) {
            last.stop();
        }
        Viewer viewer = last = new Viewer(Cloud.start());
        // The remote config counts as just synced: its address is the app's fixed port, where another run's server may answer.
        ((A360Application) viewer.host.app()).getPrefs().saveLong(R.string.remote_config_last_sync_time, System.currentTimeMillis());
        Cloud.signIn("owner@example.test");
        run(HubService.class, R.string.Action_HubService_getExtendedHub, null);
        run(StorageService.class, R.string.Action_StorageService_getProjects, "A360_Android_root_storage_ID");
        run(StorageService.class, R.string.Action_StorageService_folderById, "project-3");
        FileEntity file = BaseEntity.queryEntityById(FileEntity.class, FileEntity.contentUriWithoutHubFilter(),
                RuntimeEnvironment.getApplication().getContentResolver(), fileId);
        viewer.screen = viewer.host.start(new Intent(viewer.host.app(), ViewerActivity.class)
                .putExtra(ViewerActivity.extraFileEntityKey, file), null, -1);
        viewer.until(v -> v.fragment("TAG_VIEWER_FRAGMENT") instanceof LmvWebGlFragment);
        return viewer;
    }

    private static void run(Class<? extends BroadcastingService> service, int action, String folder) {
        Cloud.run(service, new Intent(BroadcastingService.getAction(RuntimeEnvironment.getApplication(), action, service))
                .putExtra(StorageService.FOLDER_ID_KEY, folder));
    }

    /** Opens the model and has the page report its first rendering finished. */
    public static Viewer rendered() throws Exception {
        Viewer viewer = open();
        viewer.js().setLoadingProgress(2, 100);
        viewer.until(v -> v.activity().modelRendered);
        Page.scripts.clear();
        return viewer;
    }

    public ViewerActivity activity() {
        return (ViewerActivity) screen.activity();
    }

    public Fragment fragment(String tag) {
        return ((FragmentActivity) screen.activity()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The viewer page now shown. */
    public WebView page() {
        return (WebView) ((ViewGroup) activity().findViewById(R.id.web_container)).getChildAt(0);
    }

    /** What the page calls back on. */
    public LmvJsCallbacks js() {
        return (LmvJsCallbacks) shadowOf(page()).getJavascriptInterface("JSINTERFACE");
    }

    /** The last command the program sent to the page. */
    public String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page()).getLastEvaluatedJavascript();
    }

    /** Runs the program until the condition holds (a minute at most). */
    public Viewer until(Predicate<Viewer> done) {
        host.runUntil(s -> {
            frame();
            return done.test(this);
        }, 60000);
        return this;
    }

    /** One frame of the device: time moves on and the window is drawn, so animations (the drawer's slide) go on. */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity().getWindow().getDecorView();
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        if (window == null || window.getWidth() != width || window.getHeight() != height) {
            window = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(window));
        host.step();
    }

    /** Clicks a view of the viewer by id and lets the program run. */
    public Viewer click(int id) {
        activity().findViewById(id).performClick();
        frame();
        return this;
    }

    /** Picks an item of the viewer's options menu and lets the program run. */
    public Viewer menu(int id) {
        shadowOf(activity()).clickMenuItem(id);
        frame();
        return this;
    }

    /** A view of the dialog the fragment with this tag shows. */
    public View dialogView(String tag, int id) {
        host.step();
        return ((androidx.fragment.app.DialogFragment) fragment(tag)).getDialog().findViewById(id);
    }

    /** A picture as the page hands it over (a data URL of a PNG). */
    public static String picture() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    /** Clicks the shown text (a menu item, a button, a list row) in the viewer's window and lets the program run. */
    public Viewer tap(String text) {
        View view = shown(text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        frame();
        return this;
    }

    /** The shown view with this text, once the program has run. */
    public View shown(String text) {
        host.step();
        View view = find(activity().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + ProgramHost.texts(activity()));
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the program sent this command to the page since the last call (and forgets those sent). */
    public boolean sent(String script) {
        shadowOf(Looper.getMainLooper()).idle();
        boolean found = Page.scripts.contains(script);
        Page.scripts.clear();
        return found;
    }

    /** Closes the viewer (its activity leaves the program's buses) and stops the server. */
    public void stop() {
        if (screen != null && !screen.activity().isDestroyed()) {
            screen.controller.pause().stop().destroy();
        }
        last = null;
        server.stop();
        Page.scripts.clear();
    }

    /** The WebView keeping every command the program sends it, not only the last. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        public static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }
}
