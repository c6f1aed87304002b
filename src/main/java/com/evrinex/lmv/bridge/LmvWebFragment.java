/*
 * Hosts a WebView that loads a 3D viewer page, and builds that page's query URL from the
 * fragment's argument Bundle. The constructor creates the controllers and tools. onCreateView
 * passes them to a JavaScript callback object that is registered on the WebView. It can then start
 * a local web server, which replaces the base URL, before it builds an online or offline URL and
 * loads it. mBaseUrl is the shared state: onCreate sets it, startLocalServer may rewrite it, and
 * the URL builders read it. destroy(), also run from onDestroy, tears everything down, and
 * subclasses override the no-op hooks near the end.
 */
package com.evrinex.lmv.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.evrinex.lmv.bridge.control.ErrorHandler;
import com.evrinex.lmv.bridge.control.InteractionsController;
import com.evrinex.lmv.bridge.control.NavigationController;
import com.evrinex.lmv.bridge.control.ProgressController;
import com.evrinex.lmv.bridge.control.PropertiesController;
import com.evrinex.lmv.bridge.control.SettingsController;
import com.evrinex.lmv.bridge.control.SheetsController;
import com.evrinex.lmv.bridge.functionalities.IsolationFunctionality;
import com.evrinex.lmv.bridge.functionalities.ScreenShotFunctionality;
import com.evrinex.lmv.bridge.functionalities.SelectionFunctionality;
import com.evrinex.lmv.bridge.functionalities.VisibilityFunctionality;
import com.evrinex.lmv.bridge.model.JsCmd;
import com.evrinex.lmv.bridge.model.LmvJsCallbacks;
import com.evrinex.lmv.bridge.model.ModelData;
import com.evrinex.lmv.bridge.tools.AnimationTool;
import com.evrinex.lmv.bridge.tools.CameraTool;
import com.evrinex.lmv.bridge.tools.FirstPersonTool;
import com.evrinex.lmv.bridge.tools.MarkupPinTool;
import com.evrinex.lmv.bridge.tools.MarkupTool;
import com.evrinex.lmv.bridge.tools.MeasureTool;
import com.evrinex.lmv.bridge.tools.ViewCubeTool;
import com.evrinex.lmv.R;
import com.evrinex.lmv.bridge.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A fragment holding a reference to the WebView used to display the Viewer
 */
public class LmvWebFragment extends Fragment {

    //region Constants
    public static final String ARG_URN = "com.evrinex.lmv.bridge.LmvFragment.urn";
    /**
     * Bundle keys written by the newInstance factories and changeModel, and read by the URL
     * builders, startLocalServer and onCreateView.
     */
    public static final String ARG_GUID = "com.evrinex.lmv.bridge.LmvFragment.guid";
    public static final String ARG_TOKEN_OAUTH2 = "com.evrinex.lmv.bridge.LmvFragment.token-auth2";
    public static final String ARG_TOKEN_OAUTH1 = "com.evrinex.lmv.bridge.LmvFragment.token-auth1";
    public static final String ARG_TOKEN_ACM_HEADERS = "com.evrinex.lmv.bridge.LmvFragment.headers";
    public static final String ARG_URL = "com.evrinex.lmv.bridge.LmvFragment.url";
    public static final String ARG_ENVIRONMENT = "com.evrinex.lmv.bridge.LmvFragment.environment";
    public static final String ARG_CLEAR_BROWSER_CACHE = "com.evrinex.lmv.bridge.LmvFragment.clear-cache";
    public static final String ARG_USE_LOCAL_SERVER = "com.evrinex.lmv.bridge.LmvFragment.use-local-server";
    public static final String ARG_LOCAL_VIEWER_DIR = "com.evrinex.lmv.bridge.LmvFragment.local-viewer-dir";
    public static final String ARG_LOCAL_DATA_DIR = "com.evrinex.lmv.bridge.LmvFragment.local-data-dir";
    public static final String ARG_IS_OFFLINE_FILE = "com.evrinex.lmv.bridge.LmvFragment.is-offline-file";
    public static final String ARG_OFFLINE_FILE_PREFIX = "com.evrinex.lmv.bridge.LmvFragment.offline-file-prefix";
    /**
     * When this key is present its boolean wins; when it is absent, streaming v2 is inferred from
     * the environment name.
     */
    public static final String ARG_USING_SVF2 = "com.evrinex.lmv.bridge.LmvFragment.using-svf2";
    public static final String ARG_MODEL_GUID = "com.evrinex.lmv.ui.fragments.LmvWebGlFragment.ARG_MODEL_GUID";
    /**
     * Static, so setting it affects every instance. It is sent as the debug query value and also
     * turns on WebView contents debugging in onCreateView.
     */
    public static boolean DEBUG = false;
    private static final String TAG = "LmvWebFragment";
    /**
     * Preference key and file that isOldViewerCodeCached uses to remember the app versionCode last
     * seen.
     */
    private static final String KEY_APP_VERSION = "key_viewer_version";
    private static final String VIEWER_PREFS_FILE_NAME = "viewer_prefs";
    /**
     * Name used to remove the callback object in destroyWebView; onCreateView registers under the
     * same literal, so the two must stay equal for removal to match.
     */
    private static final String JS_INTERFACE = "JSINTERFACE";

    /**
     * Console errors are forwarded only when their source id contains one of these three script
     * names.
     */
    private static final String CONFIGURATION_JS_SOURCE = "viewerWebView.js";

    private static final String VIEWER_JS_SOURCE = "https://developer.api.evrinex.com/derivativeservice/v2/viewers/viewer3D.min.js";

    private static final String THREE_JS_SOURCE = "https://developer.api.evrinex.com/derivativeservice/v2/viewers/three.min.js";

    /**
     * Key under which the OAuth2 token is added to the ACM headers map before it is encoded into
     * the URL.
     */
    private static final String AUTH_2_ACCESS_TOKEN_KEY = "oauth2AccessToken";

    /**
     * The viewer dir and online data dir defaults are appended to the app files dir; the offline
     * data default is used as a bare path.
     */
    private static final String DEFAULT_LOCAL_SERVER_VIEWER_DIR = "/A360/Viewer";
    private static final String DEFAULT_LOCAL_SERVER_DATA_DIR = "/Data";
    private static final String DEFAULT_LOCAL_SERVER_OFFLINE_DATA_DIR = "/OfflineFiles";
    /**
     * Default base URL; it stays in use unless a local server starts successfully.
     */
    private static final String LOCAL_ASSET_URL = "file:///android_asset/viewer/index.html";
    private static final String LOCAL_SERVER_URL = "http://localhost:8080/index.html";
    private static final String LOCAL_SERVER_OFFLINE_URL = "http://localhost:8080/index-offline.html";
    /**
     * Port given to the server and spliced back into mBaseUrl by startLocalServer.
     */
    private static final int LOCAL_SERVER_PORT = 8080;

    //endregion

    //region Fields
    public ProgressController progressController;
    public SheetsController sheetsController;
    public PropertiesController propertiesController;
    public InteractionsController interactionsController;
    public NavigationController navigationController;
    public SettingsController settingsController;
    public AnimationTool animationTool;
    public MarkupTool mMarkupTool;
    public MarkupPinTool mMarkupPinTool;
    public SelectionFunctionality selectionFunctionality;
    public VisibilityFunctionality visibilityFunctionality;
    public IsolationFunctionality mIsolationFunctionality;
    public MeasureTool measureTool;
    public FirstPersonTool firstPersonTool;
    public CameraTool mCameraTool;
    public ViewCubeTool viewCubeTool;
    public ModelData modelData;
    public ErrorHandler mErrorHandler;
    public ScreenShotFunctionality mScreenShotFunctionality;
    protected String manifestFileName = "bubble.json";
    /**
     * Created in onCreateView and used by the console hook to report errors; null after destroy().
     */
    private LmvJsCallbacks mJsCallbacks;
    private WebView mWebView;
    /**
     * Parent of the WebView; destroyWebView empties it before destroying the WebView.
     */
    private FrameLayout mWebContainer;
    /**
     * Null until onCreateView runs, which is why the show and hide methods return early on null.
     */
    private Button overlayButton;
    private String mBaseUrl;
    private LocalWebServer localServer;
    /**
     * WebView user-agent string captured in onCreateView and attached to every forwarded error
     * report.
     */
    private String mWebViewInfo;
    //endregion

    /**
     * Empty constructor required by fragment
     */
    public LmvWebFragment() {
        // Runs on every construction, including framework recreation through this empty
        // constructor, so the controllers exist before onCreateView hands them to LmvJsCallbacks.
        initControllers();
        initTools();
    }

    /**
     * Constructs the Url for loading the svf file according to the supplied arguments.
     */
    private String constructEndpointUrl() {

        String endpointUrl;
        // Arguments are dereferenced without a null check, so they must already be set; every
        // factory sets them.
        Bundle arguments = getArguments();
        String environment = null;

        //Construct endpoint according to supplied data
        if (arguments.containsKey(ARG_URL) &&
                //Check that oauth tokens were not set
                TextUtils.isEmpty(arguments.getString(ARG_TOKEN_OAUTH1, "")))
        { //SVF url
            // Taken only when ARG_URL exists and no OAuth1 token is set. With base B and url U it
            // yields B?svf=U&debug=false&isTablet=true, and U is inserted unencoded.
            String urlBase = arguments.getString(ARG_URL);
            endpointUrl = String.format("%1$s?svf=%2$s&debug=%3$s&isTablet=%4$s", mBaseUrl, urlBase, DEBUG, isTablet());

        } else {
            // Load the file by urn, or by the supplied URL when no urn was given.

            String endpointBase = "%1$s?document=urn:%2$s&item=%3$s&env=%4$s";
            // With an empty urn the document= form switches to svf=, and ARG_URL fills the urn
            // slot.
            String urn = arguments.getString(ARG_URN, "");
            if (TextUtils.isEmpty(urn)) {
                endpointBase = "%1$s?svf=%2$s&item=%3$s&env=%4$s";
                urn = arguments.getString(ARG_URL);
            }

            // Percent-encoded so that characters such as & or = in the guid cannot break the query
            // string.
            String guid = URLEncoder.encode(arguments.getString(ARG_GUID));
            environment = arguments.getString(ARG_ENVIRONMENT);

            //Set default environment
            if (TextUtils.isEmpty(environment)) {
                // A missing or empty environment falls back to this default, which the svf2 check
                // below treats as not streaming v2.
                environment = "AutodeskProduction";
            }

            // Single-token case: OAuth1 is present and no OAuth2 key exists. The format indexes 5
            // to 7 must match the argument order in the call below.
            if (arguments.containsKey(ARG_TOKEN_OAUTH1) && !arguments.containsKey(ARG_TOKEN_OAUTH2)) {
                //single token supply
                String token = URLEncoder.encode(arguments.getString(ARG_TOKEN_OAUTH1));
                endpointBase = endpointBase + "&accessToken=%5$s&debug=%6$s&isTablet=%7$s";
                endpointUrl = String.format(endpointBase, mBaseUrl, urn, guid, environment, token, DEBUG, isTablet());
            } else if (arguments.containsKey(ARG_TOKEN_OAUTH2)) {
                // OAuth2 case: indexes 5 to 8 line up with auth1, acmHeaders, DEBUG and isTablet()
                // in the format call below.
                endpointBase = endpointBase + "&accessToken=%5$s&acm=%6$s&debug=%7$s&isTablet=%8$s";
                String auth1 = URLEncoder.encode(arguments.getString(ARG_TOKEN_OAUTH1));
                String auth2 = URLEncoder.encode(arguments.getString(ARG_TOKEN_OAUTH2));
                String acmHeaders;

                try {
                    // The stored value must be a non-null HashMap<String,String>; the OAuth2 token
                    // is added to it before it is serialized.
                    HashMap<String, String> headers = (HashMap<String, String>) arguments.getSerializable(ARG_TOKEN_ACM_HEADERS);
                    //inject oauth2 access token to the headers object
                    headers.put(AUTH_2_ACCESS_TOKEN_KEY, auth2);
                    // The map is turned into JSON, then UTF-8 bytes, then Base64, and the result
                    // is URL-encoded because Base64 output can hold +, / and = plus a trailing
                    // line break. For example {"a":"b"} becomes eyJhIjoiYiJ9 with a newline, which
                    // encodes to eyJhIjoiYiJ9%0A.
                    acmHeaders = Base64.encodeToString(convertListToJson(headers).getBytes("UTF-8"), Base64.DEFAULT);
                    acmHeaders = URLEncoder.encode(acmHeaders, "UTF-8");
                } catch (UnsupportedEncodingException err) {
                    // UTF-8 is a charset every Java platform must support, so this wrap into
                    // IllegalArgumentException only matters if that assumption fails.
                    throw new IllegalArgumentException("Failed to parse ACM headers, error: " + err.getMessage());
                }

                endpointUrl = String.format(endpointBase, mBaseUrl, urn, guid, environment, auth1, acmHeaders, DEBUG, isTablet());
            } else {
                // With neither token key present, the only way to load is the ARG_URL branch
                // above.
                throw new IllegalArgumentException("No sufficient auth arguments were supplied to load LMV file");
            }
        }

        // Check if should use SVF v2
        boolean isUsingSvf2;
        // An explicit flag overrides the environment name. In the ARG_URL branch environment stays
        // null, so without the flag the result is false.
        if(arguments.containsKey(ARG_USING_SVF2)){
            isUsingSvf2 = arguments.getBoolean(ARG_USING_SVF2, false);
        }else {
            isUsingSvf2 = "AutodeskProduction2".equals(environment) ||
                    "AutodeskStaging2".equals(environment);
        }

        if(isUsingSvf2){
            // Appended after formatting, so it applies to all three branches alike.
            endpointUrl += "&api=streamingV2";
        }

        return endpointUrl;
    }

    /**
     * The path is the offline root plus the part of key that starts at the last occurrence of urn,
     * with %2F turned into separators. For urn abc and key dl%2Fabc%2Fm.svf this gives
     * root/abc/m.svf. Key must be non-null and contain urn, because lastIndexOf returns -1
     * otherwise and substring(-1) throws.
     */
    private String constructEndpointUrlForOffline(String urn, String key) {
        String offlinePath = getOfflineFilePath() + File.separator + key.substring(key.lastIndexOf
                (urn)).replace("%2F", File.separator);

        String targetUrl;
        Bundle arguments = getArguments();
        String env = "";

        // Unlike constructEndpointUrl, missing arguments are tolerated here; they give an empty
        // environment and derivativeV2.
        if (arguments != null){
            env = arguments.getString(ARG_ENVIRONMENT , "");
        }

        boolean isUsingSvf2;
        if(arguments != null && arguments.containsKey(ARG_USING_SVF2)){
            isUsingSvf2 = arguments.getBoolean(ARG_USING_SVF2, false);
        }else {
            isUsingSvf2 = "AutodeskProduction2".equals(env) || "AutodeskStaging2".equals(env);
        }
        // Unlike the online URL, the api parameter is always present here: streamingV2 or
        // derivativeV2.
        String api = isUsingSvf2 ? "streamingV2" : "derivativeV2";

        // Fixed flags put the viewer in local, offline mode; offlinePath is inserted without
        // encoding.
        targetUrl = mBaseUrl + "?svf=" + offlinePath + "&env=Local&offline=true&useLightViewer=false&skipPropertyDb=false&language=en&api=" + api + "&hasMultiSheet=false";
        return targetUrl;
    }

    /**
     * Builds a flat JSON object by plain formatting. Keys and values are not escaped, so they must
     * not contain quotes or backslashes; an empty map gives {}.
     */
    private String convertListToJson(HashMap<String, String> items) {
        StringBuilder builder = new StringBuilder("{");
        Iterator it = items.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            // Entries come in HashMap iteration order, not insertion order, and a comma is added
            // only when another entry follows, e.g. {"a":"b","c":"d"}.
            builder.append(String.format("\"%1$s\":\"%2$s\"", pair.getKey(), pair.getValue()));
            if (it.hasNext()) {
                builder.append(",");
            }
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Destroys the controllers.
     */
    private void destroyControllers() {
        // sheetsController is the only controller given an explicit destroy call; the rest are
        // only dropped.
        if (sheetsController != null) {
            sheetsController.destroy();
        }
        interactionsController = null;
        propertiesController = null;
        sheetsController = null;
        progressController = null;
        navigationController = null;
        settingsController = null;
    }

    private void destroyFunctionality() {

        animationTool = null;
        selectionFunctionality = null;
        visibilityFunctionality = null;
        mIsolationFunctionality = null;
        mErrorHandler = null;
        mCameraTool = null;
        mMarkupTool = null;
        mMarkupPinTool = null;

        // Stops the local server only if one was created and is still running.
        if (localServer != null && localServer.isAlive()) {
            localServer.stop();
        }
    }

    private void destroyTool() {
        animationTool = null;
        measureTool = null;
        firstPersonTool = null;
        viewCubeTool = null;
        modelData = null;
        mErrorHandler = null;
    }

    /**
     * The null check makes repeated calls no-ops. mWebContainer is set in the same onCreateView
     * that creates mWebView, so it is non-null here.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            // The interface is removed and the WebView detached from its parent before destroy, so
            // the view tree holds no destroyed view.
            mWebView.removeJavascriptInterface(JS_INTERFACE);
            mWebContainer.removeAllViews(); // Remove the container's views to prevent a context leak.
            mWebView.destroy();
            mWebView = null;
        }
    }

    private void initControllers() {
        progressController = new ProgressController();
        // progressController must be built first because the sheets controller receives it.
        sheetsController = new SheetsController(progressController);
        propertiesController = new PropertiesController();
        interactionsController = new InteractionsController();
        navigationController = new NavigationController();
        settingsController = new SettingsController();
    }

    private void initTools() {
        animationTool = new AnimationTool();
        selectionFunctionality = new SelectionFunctionality();
        visibilityFunctionality = new VisibilityFunctionality();
        mIsolationFunctionality = new IsolationFunctionality();
        mErrorHandler = new ErrorHandler();
        mScreenShotFunctionality = new ScreenShotFunctionality();
        mCameraTool = new CameraTool();
        mMarkupTool = new MarkupTool();
        measureTool = new MeasureTool();
        firstPersonTool = new FirstPersonTool();
        viewCubeTool = new ViewCubeTool();
        modelData = new ModelData();
        mMarkupPinTool = new MarkupPinTool();
    }

    /**
     * The base hook always reports a network, so offline URLs and the offline server page are used
     * only when a subclass overrides isNetworkAvailable.
     */
    private boolean isOffline() {
        return !isNetworkAvailable();
    }

    private boolean isOldViewerCodeCached() {
        try {
            final Context context = getContext();
            final PackageInfo currentPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The stored versionCode is compared with the current one; on a mismatch the new value
            // is saved, so true is returned once per version change. On first run 0 versus 12
            // gives true and stores 12, and the next call gives false.
            final int currentVersion = currentPackageInfo.versionCode;

            final SharedPreferences cacheSharedPrefs =
                    context.getSharedPreferences(VIEWER_PREFS_FILE_NAME, Context.MODE_PRIVATE);

            final int cachedAppVersion = cacheSharedPrefs.getInt(KEY_APP_VERSION, 0);

            if (cachedAppVersion == currentVersion) {
                return false;
            }
            cacheSharedPrefs.edit().putInt(KEY_APP_VERSION, currentVersion).apply();
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found it reports stale and stores nothing.
            return true;
        }
    }

    private boolean isTablet() {
        // Reads a boolean resource, so the fragment must be attached when the URL is built.
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * factory method for creating initial instance of the fragment from within an activity.
     * @param bubbleUrl viewable artifact url.
     * @param environment environment data.
     * @return LmvFragment instance.
     */
    public static LmvWebFragment newInstance(String bubbleUrl, String environment) {
        // Sets no tokens, so constructEndpointUrl takes the svf= branch.
        LmvWebFragment fragment = new LmvWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, bubbleUrl);
        args.putString(ARG_ENVIRONMENT, environment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * factory method for creating initial instance of the fragment from within an activity.
     * @param urn viewable artifact urn.
     * @param guid model guid.
     * @param auth1 oauth1 token.
     * @return LmvFragment instance.
     */
    public static LmvWebFragment newInstance(String urn, String guid, String auth1, String environment) {
        // Sets no OAuth2 key, so the single-token branch is used.
        LmvWebFragment fragment = new LmvWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URN, urn);
        args.putString(ARG_GUID, guid);
        args.putString(ARG_TOKEN_OAUTH1, auth1);
        args.putString(ARG_ENVIRONMENT, environment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * factory method for creating initial instance of the fragment from within an activity.
     * @param urn viewable artifact urn.
     * @param guid model guid.
     * @param auth1 oauth1 token.
     * @param token2 oauth2 token.
     * @param acmHeaders acm (access control management) headers.
     * @param environment environment data.
     * @return LmvFragment instance.
     */
    public static LmvWebFragment newInstance(String urn, String guid, String auth1, String token2, HashMap<String, String> acmHeaders, String environment) {
        LmvWebFragment fragment = new LmvWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URN, urn);
        args.putString(ARG_GUID, guid);
        args.putString(ARG_TOKEN_OAUTH1, auth1);
        args.putString(ARG_TOKEN_OAUTH2, token2);
        args.putSerializable(ARG_TOKEN_ACM_HEADERS, acmHeaders);
        args.putString(ARG_ENVIRONMENT, environment);
        fragment.setArguments(args);
        return fragment;
    }

    public static LmvWebFragment newInstance(String urn,
                                             String guid,
                                             String auth1,
                                             String environment,
                                             String acmHeaders,
                                             boolean clearCache,
                                             boolean shouldUseLocalServer) {
        // The delegate always writes ARG_USING_SVF2 as false, so the environment name is never
        // consulted for these instances.
        return newInstance(urn, guid, auth1, environment, acmHeaders, clearCache, shouldUseLocalServer, false);
    }

    /**
     * factory method for creating initial instance of the fragment from within an activity.
     * @param urn viewable artifact urn.
     * @param guid model guid.
     * @param auth1 oauth1 token.
     * @param environment environment data.
     * @param acmHeaders acm (access control management) headers.
     * @param clearCache clear browser cache.
     * @param shouldUseLocalServer to switch to local webserver version of the viewer.
     * @param isUsingSvf2 Use SVF v2.
     * @return LmvFragment instance.
     */
    public static LmvWebFragment newInstance(String urn,
                                             String guid,
                                             String auth1,
                                             String environment,
                                             String acmHeaders,
                                             boolean clearCache,
                                             boolean shouldUseLocalServer,
                                             boolean isUsingSvf2) {

        Bundle args = new Bundle();
        args.putString(ARG_URN, urn);
        args.putString(ARG_GUID, guid);
        args.putString(ARG_TOKEN_OAUTH1, auth1);
        args.putBoolean(ARG_USE_LOCAL_SERVER, shouldUseLocalServer);
        args.putBoolean(ARG_CLEAR_BROWSER_CACHE, clearCache);
        args.putString(ARG_ENVIRONMENT, environment);
        // The headers are stored here as a String. No OAuth2 token is set, so the single-token
        // branch runs and this key is never read as a map.
        args.putString(ARG_TOKEN_ACM_HEADERS, acmHeaders);
        args.putBoolean(ARG_USING_SVF2, isUsingSvf2);

        LmvWebFragment fragment = new LmvWebFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static LmvWebFragment newInstance(String urn,
                                             String guid,
                                             String auth1,
                                             String environment,
                                             String acmHeaders,
                                             boolean clearCache,
                                             boolean shouldUseLocalServer,
                                             String localViewerDir,
                                             String localDataDir,
                                             boolean isOfflineFile,
                                             String offlineFilePrefix


    ) {
        // ARG_USING_SVF2 is not written here, so streaming v2 follows the environment name. The
        // directory arguments override the defaults in startLocalServer.
        Bundle args = new Bundle();
        args.putString(ARG_URN, urn);
        args.putString(ARG_GUID, guid);
        args.putString(ARG_TOKEN_OAUTH1, auth1);
        args.putBoolean(ARG_USE_LOCAL_SERVER, shouldUseLocalServer);
        args.putBoolean(ARG_CLEAR_BROWSER_CACHE, clearCache);
        args.putString(ARG_LOCAL_VIEWER_DIR, localViewerDir);
        args.putString(ARG_LOCAL_DATA_DIR, localDataDir);
        args.putBoolean(ARG_IS_OFFLINE_FILE, isOfflineFile);
        args.putString(ARG_OFFLINE_FILE_PREFIX, offlineFilePrefix);

        args.putString(ARG_ENVIRONMENT, environment);
        args.putString(ARG_TOKEN_ACM_HEADERS, acmHeaders);

        LmvWebFragment fragment = new LmvWebFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * open ViewCube UI dialog.
     * @param x x pixel value of ViewCube button.
     * @param y y pixel value of ViewCube button.
     */
    public void openViewCubeUI(int x, int y) {
        // Implemented by subclasses
    }

    /**
     * change the loaded model.
     * @param urn viewable artifact urn.
     * @param environment environment data.
     */
    public void changeModel(String urn, String environment) {
        // Passing nulls for auth1 and guid: guid is still percent-encoded in the urn branch, so
        // the call depends on what URLEncoder does with null.
        changeModel(urn, null, null, null, null, environment);

    }

    /**
     * change the loaded model.
     * @param urn viewable artifact urn.
     * @param guid model guid.
     * @param auth1 oauth1 token.
     * @param environment environment data.
     */
    public void changeModel(String urn, String guid, String auth1, String environment) {
        changeModel(urn, guid, auth1, null, null, environment);
    }

    /**
     * change the loaded model.
     * @param urn viewable artifact urn.
     * @param guid model guid.
     * @param auth1 oauth1 token.
     * @param auth2 oauth2 token.
     * @param acmHeaders acm (access control management) headers.
     * @param environment environment data.
     */
    public void changeModel(String urn, String guid, String auth1, String auth2, HashMap<String, String> acmHeaders, String environment) {

        // putAll overwrites only these keys and keeps others such as ARG_URL and
        // ARG_USE_LOCAL_SERVER. A null auth1 reads back as empty, so an older ARG_URL sends the
        // load down the svf= branch.
        Bundle arguments = new Bundle();

        arguments.putString(ARG_URN, urn);
        arguments.putString(ARG_GUID, guid);
        arguments.putString(ARG_TOKEN_OAUTH1, auth1);
        arguments.putString(ARG_TOKEN_OAUTH2, auth2);
        arguments.putSerializable(ARG_TOKEN_ACM_HEADERS, acmHeaders);
        arguments.putString(ARG_ENVIRONMENT, environment);
        getArguments().putAll(arguments);
        // A key holding null still satisfies containsKey, so it must be removed or the OAuth2
        // branch would be chosen.
        if (auth2 == null) {
            getArguments().remove(ARG_TOKEN_OAUTH2);
        }
        // Always builds the online URL from the current mBaseUrl and needs onCreateView to have
        // run and destroy() not yet, since mWebView is used directly.
        String url = constructEndpointUrl();
        mWebView.loadUrl(url, null);
    }


    /**
     * show the ViewCube octahedron overlay button
     */
    public void showViewCubeOverlay() {
        if (overlayButton == null) {
            return;
        }
        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // x and y are the button's position in its parent; 50 pixels are added so the
                // dialog opens below it.
                openViewCubeUI((int) v.getX(), (int) v.getY() + 50); //Add pixel offset below the button
            }
        });
        overlayButton.setVisibility(View.VISIBLE);
    }

    /**
     * hide the ViewCube octahedron overlay button
     */
    public void hideViewCubeOverlay() {
        if (overlayButton == null) {
            return;
        }
        // The listener is cleared along with hiding, so a hidden button cannot open the dialog.
        overlayButton.setOnClickListener(null);
        overlayButton.setVisibility(View.GONE);
    }

    /**
     *
     * @param context get fragment context.
     * @return is local web server started.
     */
    private boolean startLocalServer(Context context) {

        // Chooses the offline page or the normal index page. isOffline is asked again below, so a
        // hook result that changes between calls can mix the two settings.
        if (isOffline()) {
            mBaseUrl = LOCAL_SERVER_OFFLINE_URL;
        } else {
            mBaseUrl = LOCAL_SERVER_URL;
        }

        // An empty or missing directory falls back to the defaults under the activity's files dir.
        String viewerDir = getArguments().getString(ARG_LOCAL_VIEWER_DIR);
        if (TextUtils.isEmpty(viewerDir)) {
            viewerDir = getActivity().getFilesDir() + DEFAULT_LOCAL_SERVER_VIEWER_DIR;
        }

        String dataDir = getArguments().getString(ARG_LOCAL_DATA_DIR);
        if (TextUtils.isEmpty(dataDir)) {
            if (isOffline()) {
                dataDir = DEFAULT_LOCAL_SERVER_OFFLINE_DATA_DIR;
            } else {
                dataDir = getActivity().getFilesDir() + DEFAULT_LOCAL_SERVER_DATA_DIR;
            }
        }

        //Make sure a previous server instance is stopped before starting new one
        if (LocalWebServer.mInstance != null && LocalWebServer.mInstance.isAlive()) {
            // The previous server instance is shared statically and may still hold the port, so it
            // is stopped before a new one is created.
            LocalWebServer.mInstance.stop();
        }

        //Start local server
        localServer = LocalWebServer.createServer(new WeakReference<Context>(context), "localhost",
                LOCAL_SERVER_PORT, true, null, viewerDir, dataDir);
        try {
            // Rebuilds the base from protocol, localhost, LOCAL_SERVER_PORT and the file part, so
            // a port change needs only the constant. Here http plus /index.html gives the same
            // URL.
            URL url = new URL(mBaseUrl);
            mBaseUrl = url.getProtocol() + "://localhost:" + LOCAL_SERVER_PORT + url.getFile();
            // If start throws, false is returned and onCreateView resets mBaseUrl to the asset
            // URL.
            localServer.start();
            return true;
        } catch (MalformedURLException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * lifecycle method.
     * @param savedInstanceState
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default base URL set before onCreateView, which may replace it with the local server
        // URL.
        mBaseUrl = LOCAL_ASSET_URL;
    }

    /**
     * lifecycle method.
     * @param inflater
     * @param container.
     * @param savedInstanceState
     * @return the root view of the fragment.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web_lmv, container, false);

        overlayButton = (Button) root.findViewById(R.id.viewcube_overlay);

        // Built in code with the activity context and placed in the layout container, which
        // destroyWebView later empties.
        mWebView = new WebView(getActivity());
        mWebContainer = (FrameLayout) root.findViewById(R.id.web_container);
        mWebContainer.addView(mWebView);

        // The viewer page needs JavaScript, and the asset page is loaded from a file URL.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true); // Could be needed to load local files.

        // Touch listener supplied by subclasses
        mWebView.setOnTouchListener(getOnWebViewTouchListener());

        // Read once here so every forwarded console error carries the same user-agent text.
        mWebViewInfo = mWebView.getSettings().getUserAgentString();

        // Command definitions come from a raw resource, and JsCmd is only set up when that read
        // returns non-null.
        String webviewCommands = Utils.jsonToStringFromAssetFolder(R.raw.js_commands, getActivity());
        if (webviewCommands != null) JsCmd.getInstance(mWebView, webviewCommands);
        // Instantiate the interface and set the context
        mJsCallbacks = new LmvJsCallbacks(getActivity(), progressController, sheetsController, propertiesController,
                interactionsController, animationTool, selectionFunctionality,
                mScreenShotFunctionality, mErrorHandler, mMarkupTool, mMarkupPinTool);

        // Enable WebView debugging in debug mode
        if (DEBUG) {
            // This is a process-wide static switch, so it affects every WebView in the app.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Registered before loadUrl so the page's scripts can reach the callbacks as soon as they
        // run.
        mWebView.addJavascriptInterface(mJsCallbacks, "JSINTERFACE");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Report errors raised by the viewer scripts
                if(consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR){
                    // Only ERROR-level messages from the three viewer scripts are reported. super
                    // is still returned, so default console handling goes on.
                    if(consoleMessage.sourceId().contains(VIEWER_JS_SOURCE)
                    || (consoleMessage.sourceId().contains(CONFIGURATION_JS_SOURCE))
                     || (consoleMessage.sourceId().contains(THREE_JS_SOURCE))){
                        mJsCallbacks.onError(
                                Utils.createErrorJson(consoleMessage, mWebViewInfo));
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });


        //Get use local server value, passed in the arguments
        final boolean shouldUseLocalServer = getArguments().getBoolean(ARG_USE_LOCAL_SERVER, false);

        // Clearing happens before the first load so the page does not come from the old cache.
        if (getArguments().getBoolean(ARG_CLEAR_BROWSER_CACHE, false)) {
            clearBrowserCache();
        }

        // On failure the base URL is reset to the asset page, which the URL builders below then
        // use.
        if (shouldUseLocalServer) {
            //Attempts to start local web server
            if (!startLocalServer(container.getContext())) {
                mBaseUrl = LOCAL_ASSET_URL;
            }
        }

        String url;

        // Offline uses the urn and ARG_URL as key to build a file path; otherwise the token-based
        // online URL is built.
        if (isOffline()) {
            url = constructEndpointUrlForOffline(getArguments().getString(ARG_URN), getArguments().getString(ARG_URL));
        } else {
            url = constructEndpointUrl();
        }

        mWebView.loadUrl(url, null);

        return root;
    }

    /**
     * Subclasses supply a touch listener; the base returns null.
     */
    public View.OnTouchListener getOnWebViewTouchListener() {
        // Subclasses may supply a listener
        return null;
    }

    /**
     * Hook for subclasses; the base always reports a network, so isOffline is false.
     */
    public boolean isNetworkAvailable () {
        return true;
    }

    /**
     * Hook that subclasses override to supply the offline root; the base returns null.
     */
    public String getOfflineFilePath() {
        return null;
    }

    @Override
    public void onDestroy() {

        // Resources are released before the framework's own teardown.
        destroy();
        super.onDestroy();
    }

    /**
     * clear the cached files of data.
     */
    public void clearOfflineDataCache() {
        // Does nothing unless startLocalServer created a server.
        if (localServer != null) {
            localServer.clearOfflineDataFiles();
        }
    }

    /**
     * clear the cached files of viewer code (among others.)
     */
    public void clearOfflineViewerCache() {
        if (localServer != null) {
            localServer.clearViewerCache();
        }
    }

    /**
     * clear the WebView cache.
     */
    public void clearBrowserCache() {
        // Does nothing before onCreateView or after destroy().
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
    }

    /**
     * This should be called before the viewer can be negated in order to free resources.
     * For e.g - In case of using this class in a fragment pager in an activity, this method should
     * be called onDestroy in the child activity.
     */
    public void destroy(){
        // The WebView goes first so its JavaScript interface is gone before the callback targets
        // are nulled. Every step checks for null or only assigns, so a second call, e.g. the
        // host's then onDestroy's, is harmless.
        destroyWebView();
        destroyControllers();
        destroyFunctionality();
        destroyTool();
        localServer = null;
        mJsCallbacks = null;
    }
}
