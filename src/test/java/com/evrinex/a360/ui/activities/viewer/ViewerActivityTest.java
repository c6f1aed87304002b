package com.evrinex.a360.ui.activities.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.ui.fragments.viewer.webgl.LmvWebGlFragment;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.bridge.model.LmvJsCallbacks;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;
import com.evrinex.lmv.model.LmvPartEntity;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.controller.service.users.HubService;
import com.evrinex.sdk.model.entities.FileEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import host.Cloud;
import host.ProgramHost;
import server.CloudServer;

/** Opening the seed's model as the file list does: the viewer fetches its sheets and shows the web viewer on the model. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class)
public class ViewerActivityTest {
    private CloudServer server;
    private ProgramHost host;

    @Before
    public void signIn() throws Exception {
        server = Cloud.start();
        Cloud.signIn("owner@example.test");
        run(HubService.class, R.string.Action_HubService_getExtendedHub, null);
        run(StorageService.class, R.string.Action_StorageService_getProjects, "A360_Android_root_storage_ID");
        run(StorageService.class, R.string.Action_StorageService_folderById, "project-3");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void run(Class<? extends BroadcastingService> service, int action, String folder) {
        Cloud.run(service, new Intent(BroadcastingService.getAction(RuntimeEnvironment.getApplication(), action, service))
                .putExtra(StorageService.FOLDER_ID_KEY, folder));
    }

    /** Opens the seed's model as the file list does and gives the page the viewer loaded. */
    private WebView open() {
        FileEntity file = BaseEntity.queryEntityById(FileEntity.class, FileEntity.contentUriWithoutHubFilter(),
                RuntimeEnvironment.getApplication().getContentResolver(), "file-7");
        host = new ProgramHost(new File("target/viewer"));
        host.start(new Intent(host.app(), ViewerActivity.class).putExtra(ViewerActivity.extraFileEntityKey, file), null, -1);
        ProgramHost.Screen viewer = host.runUntil(s -> ((FragmentActivity) s.activity()).getSupportFragmentManager()
                .findFragmentByTag("TAG_VIEWER_FRAGMENT") instanceof LmvWebGlFragment, 60000);
        return (WebView) ((ViewGroup) viewer.activity().findViewById(R.id.web_container)).getChildAt(0);
    }

    @Test
    public void opensTheModelInTheWebViewer() {
        String url = shadowOf(open()).getLastLoadedUrl();
        assertTrue(url, url.contains("model.svf"));
    }

    @Test
    public void partsListIsolatesHidesAndShowsAll() {
        WebView page = open();
        LmvInteractions.PartIsolationEvent.postIsolationEvent(EventOrigin.PartsList, new long[]{2, 3});
        assertEquals("viewer.isolate([2, 3])", shadowOf(page).getLastEvaluatedJavascript());
        LmvInteractions.PartVisibilityEvent.postHidePartEvent(EventOrigin.PartsList, new long[]{3});
        assertEquals("viewer.visibility([3], false)", shadowOf(page).getLastEvaluatedJavascript());
        LmvInteractions.PartVisibilityEvent.postShowAllEvent(EventOrigin.PartsList, new long[0]);
        assertEquals("viewer.select([])", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void renderedModelFillsThePartsList() {
        WebView page = open();
        ((LmvJsCallbacks) shadowOf(page).getJavascriptInterface("JSINTERFACE")).setLoadingProgress(2, 100);
        host.runUntil(s -> {
            try (Cursor parts = s.activity().getContentResolver().query(LmvPartEntity.CONTENT_URI, null, null, null, null)) {
                return parts != null && parts.getCount() > 0;
            }
        }, 60000);
    }
}
