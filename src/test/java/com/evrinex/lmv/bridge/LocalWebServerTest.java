package com.evrinex.lmv.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The local server copies the viewer page out of the assets on first request and serves it over HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalWebServerTest {

    private LocalWebServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void servesTheViewerPageFromTheAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String root = context.getFilesDir() + "/A360/Viewer";
        server = LocalWebServer.createServer(new WeakReference<>(context), "127.0.0.1", 8093, true, null, root, "Data");
        server.start();

        HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:8093/index.html?svf=x").openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("viewerWebView.js"));
        assertTrue(new File(root, "index.html").exists());

        HttpURLConnection part = (HttpURLConnection) new URL("http://127.0.0.1:8093/viewerWebView.js").openConnection();
        part.setRequestProperty("Range", "bytes=0-9");
        assertEquals(206, part.getResponseCode());
        assertEquals(10, part.getInputStream().readAllBytes().length);

        assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:8093/missing.js").openConnection()).getResponseCode());
    }
}
