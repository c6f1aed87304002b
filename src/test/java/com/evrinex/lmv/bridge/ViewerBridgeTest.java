package com.evrinex.lmv.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.evrinex.fusion.R;
import com.evrinex.lmv.bridge.control.ErrorHandler;
import com.evrinex.lmv.bridge.control.InteractionsController;
import com.evrinex.lmv.bridge.control.ProgressController;
import com.evrinex.lmv.bridge.control.PropertiesController;
import com.evrinex.lmv.bridge.control.SheetsController;
import com.evrinex.lmv.bridge.functionalities.IsolationFunctionality;
import com.evrinex.lmv.bridge.functionalities.ScreenShotFunctionality;
import com.evrinex.lmv.bridge.functionalities.SelectionFunctionality;
import com.evrinex.lmv.bridge.model.JsCmd;
import com.evrinex.lmv.bridge.model.LmvJsCallbacks;
import com.evrinex.lmv.bridge.tools.AnimationTool;
import com.evrinex.lmv.bridge.tools.MarkupPinTool;
import com.evrinex.lmv.bridge.tools.MarkupTool;
import com.evrinex.lmv.bridge.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The viewer page's two directions: commands the bridge sends to the page (from js_commands),
 * and what the page reports back through JSINTERFACE.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerBridgeTest {

    private WebView webView;

    @Before
    public void createPage() {
        Context context = RuntimeEnvironment.getApplication();
        webView = new WebView(context);
        JsCmd.getInstance(webView, Utils.jsonToStringFromAssetFolder(R.raw.js_commands, context));
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void isolationSendsThePageCommandWithTheIds() {
        new IsolationFunctionality().isolate(new long[]{3, 7});
        assertEquals("viewer.isolate([3, 7])", lastScript());
    }

    @Test
    public void selectionAnsweredByThePageReachesListeners() {
        SelectionFunctionality selection = new SelectionFunctionality();
        final List<Long[]> received = new ArrayList<>();
        selection.register(new SelectionFunctionality.SelectionListener() {
            @Override
            public void getSelectionCallback(Long[] ids) {
                received.add(ids);
            }

            @Override
            public void onSelectionChanged(long[] ids) {
            }
        });
        selection.getCurrentSelection();
        assertEquals("viewer.selection", lastScript());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("[4,9]");
        assertArrayEquals(new Long[]{4L, 9L}, received.get(0));
    }

    @Test
    public void pageCallbacksReportRenderingAndProperties() {
        ProgressController progress = new ProgressController();
        PropertiesController properties = new PropertiesController();
        LmvJsCallbacks page = new LmvJsCallbacks(RuntimeEnvironment.getApplication(), progress,
                new SheetsController(progress), properties, new InteractionsController(), new AnimationTool(),
                new SelectionFunctionality(), new ScreenShotFunctionality(), new ErrorHandler(),
                new MarkupTool(), new MarkupPinTool());
        final List<ProgressController.ProgressState> states = new ArrayList<>();
        progress.register((state, percent) -> states.add(state));
        final List<LinkedHashMap<String, String>> delivered = new ArrayList<>();
        properties.register((props, status) -> delivered.add(props));

        page.setLoadingProgress(2, 40);
        page.setLoadingProgress(2, 100);
        page.putProperties("Identity/Name", "Bracket");
        page.onPropertyRetrievedSuccess();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ProgressController.ProgressState.RENDERING, states.get(0));
        assertEquals(ProgressController.ProgressState.RENDERING_COMPLETED, states.get(1));
        assertEquals("Bracket", delivered.get(0).get("Identity/Name"));
    }
}
