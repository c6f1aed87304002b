/*
 * Decides where an app start goes, then hands off and finishes. onCreate styles the system bars,
 * records session, notification and first-launch analytics, asks the config and preference
 * services for fresh data, turns the launch intent into launchData, unpacks sample designs from
 * expansion files when needed, and then dispatches on the launch type: public link, public viewer,
 * external link, or a maintenance check followed by a normal start. launchData is shared state:
 * parseLaunchIntent writes it, and launchMainPage and the public-viewer callback read it. The
 * normal path ends in launchMainPage, which either starts account sign-in through loginCallback or
 * opens MainPageActivity and finishes.
 */
package com.evrinex.a360.ui.activities.launcher;

import static app.util3.AppUtils.sendAccessorIntent;
import static app.analytics2.AppUtils.isNetworkAvailable;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.controller.ConfigService;
import com.evrinex.a360.controller.analytics.AnalyticsService;
import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.ui.activities.viewpager.IntroductionActivity;
import com.evrinex.a360.ui.fragments.storage.PasswordDialogFragment;
import com.evrinex.a360.ui.fragments.viewer.OfflineHelper;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.a360.utils.LaunchDarklyContextFactory;
import com.evrinex.a360.utils.MigrationServiceCallback;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.DownloadFile.DownloadFileService;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.controller.service.users.PreferenceService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.launch.ExternalLinkLaunchData;
import com.evrinex.sdk.model.launch.FileLaunchData;
import com.evrinex.sdk.model.launch.HubLaunchData;
import com.evrinex.sdk.model.launch.LaunchData;
import com.evrinex.sdk.model.launch.PublicLinkLaunchData;
import com.evrinex.sdk.model.launch.PublicViewerLaunchData;
import com.evrinex.sdk.model.launch.UploadFileLaunchData;
import com.evrinex.sdk.model.responses.OpenPublicLinkResponse;
import com.launchdarkly.sdk.ContextKind;
import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.android.Components;
import com.launchdarkly.sdk.android.LDClient;
import com.launchdarkly.sdk.android.LDConfig;
import com.google.android.vending.expansion.downloader.Helpers;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsListener;
import app.analytics.ApiStatusException;
import util.AppUtils;
import app.flags.FlaggedTimestamp;
import app.fileopen.FileOpener;
import app.launcher.callbacks.AccountIntentCallback;
import launcher.FitLauncherResume;
import app.launcher.callbacks.LauncherLoginCallback;
import app.launcher.callbacks.PasswordPromptCallback;
import app.launcher.callbacks.PublicLinkCallback;
import maintenance.MaintenanceCheckCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Launcher Activity
 */
public class A360LauncherActivity extends Activity {
    /**
     * Launch Data
     */
    public LaunchData launchData = null;
    /**
     * Did user perform a fresh login
     */
    public boolean didUserLogin = false;
    /**
     * Login Redirection Callback
     */
    public AccountIntentCallback loginCallback;
    /**
     * reference to fusion application.
     */
    public A360Application app;
    /**
     * reference to SDK Info Object.
     */
    public SdkAppInfo appInfo;
    /**
     * Default Flag.
     */
    public static final int NO_FLAGS = 0;

    /**
     * Window styling runs before super.onCreate. The launch intent must be parsed into launchData
     * before the launch-type dispatch near the end of this method, because that dispatch reads it.
     * Analytics and service requests inside the savedInstanceState == null checks run only on a
     * fresh creation. A recreation, such as after rotation, skips them, so session counts and
     * config requests are not repeated.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        final Window window = getWindow();
        // The same color paints both bars below API 35, and the top strip view on API 35 and up.
        final int color = Color.parseColor("#0f1e2d");

        // With decor fitting turned off, content is laid out edge to edge under the system bars,
        // so bar sizes must come from insets, as the listener below does.
        WindowCompat.setDecorFitsSystemWindows(window, false);

        final View windowDecorView = window.getDecorView();
        final WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(window, windowDecorView);

        // Both appearances are false, so the system draws light bar icons, which suit the dark
        // color.
        windowInsetsController.setAppearanceLightStatusBars(false);
        windowInsetsController.setAppearanceLightNavigationBars(false);
        // On API 35 and up, the color is painted by adding a view at the top of the decor instead
        // of calling the window bar-color setters used in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View navigationBarBackground = new View(this);
            navigationBarBackground.setBackgroundColor(color);
            // The platform decor view extends FrameLayout, so the cast holds. The
            // FrameLayout.LayoutParams built below depend on that.
            final ViewGroup rootView = (FrameLayout) getWindow().getDecorView();
            // The view starts at height 0 and gets its real height only when insets are delivered
            // to the listener.
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 0);
            params.gravity = Gravity.TOP;
            rootView.addView(navigationBarBackground, params);
            // Size the background view to the status bar height; the insets go on unconsumed.
            ViewCompat.setOnApplyWindowInsetsListener(navigationBarBackground, (v, insets) -> {
                final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                v.setLayoutParams(layoutParams);
                return insets;
            });
        } else {
            // Below API 35 both bars are colored directly and no extra view is added.
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
        super.onCreate(savedInstanceState);

        // The cast requires the manifest to declare A360Application as the application class.
        // Otherwise it throws ClassCastException at start.
        app = (A360Application) getApplication();
        appInfo = SdkAppInfo.getInstance();
        // With readAgain false, the XML defaults are written only if they have never been applied.
        // Values the user has changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        if (savedInstanceState == null) {
            if (!appInfo.loggedOut) {
                /* Session Start analytics event */
                final Context applicationContext = getApplicationContext();
                // Each registered listener gets onStart with the application context. onDestroy
                // walks the same list calling onStop.
                final ArrayList listeners = AnalyticsDispatcher.listeners;
                final int listenerCount = listeners.size();
                for (int index = 0; index < listenerCount; index++) {
                    ((AnalyticsListener) listeners.get(index)).onStart(applicationContext);
                }
                final ArrayMap sessionStartParams = new ArrayMap();
                // The stored counter defaults to -1, so the first session stores and reports 0.
                // The next one reports 1, and so on. The value is saved before the event is sent.
                final int loginCount = app.getPrefs().getInt(R.string.analytics_session_start_login_counter, -1) + 1;
                app.getPrefs().saveInt(R.string.analytics_session_start_login_counter, loginCount);
                sessionStartParams.put(getString(R.string.analytics_key_login_count), String.valueOf(loginCount));
                AnalyticsDispatcher.dispatchEvent(this, 1, getString(R.string.analytics_event_name_session_start),
                        sessionStartParams);
            }
            final Intent configIntent = ConfigService.getConfigIntent(this, true);
            // The config request is sent on every fresh creation, whether or not the user is
            // logged in.
            sendAccessorIntent(this, configIntent, new ServiceCallback() {
                @Override
                public final void onServiceFailure(int i, String str) {
                    // Failures are reported to analytics only while online, so offline failures
                    // go unreported. Nothing is shown to the user.
                    if (isNetworkAvailable(A360LauncherActivity.this)) {
                        AnalyticsDispatcher.dispatchRequest(A360LauncherActivity.this, String.valueOf(i), str, new ApiStatusException(str), null);
                    }
                }

                @Override
                public final void onServiceSuccess(Bundle bundle) {
                    // Observers of the storage content URI are told to reload. This is the only effect
                    // of a success.
                    getContentResolver().notifyChange(StorageEntity.CONTENT_URI, null);
                }
            });

            // The drive preference request goes out only when account info exists. Its callback is
            // null, so no result is handled here.
            if (appInfo.getAccountInfo() != null) {
                final Intent mBootIntent =
                        new Intent(BroadcastingService.getAction(this, R.string.Action_PreferenceService_getDrivePreference,
                                PreferenceService.class));
                mBootIntent.putExtra("INTENT_IS_DRIVE_APP", false);
                sendAccessorIntent(this, mBootIntent, null);
            }
        }
        /* Handle notification open analytic event */
        if (getIntent() != null)
            if (getIntent().hasExtra("PUSH_NOTIFICATION_ID") &&
                    getIntent().hasExtra("PUSH_NOTIFICATION_MESSAGE")) {
                // This branch runs only when both extras exist, so getExtras() is non-null. The
                // event is still sent only when both strings are non-empty.
                final String notificationId =
                        getIntent().getExtras().getString("PUSH_NOTIFICATION_ID");
                final String notificationMessage =
                        getIntent().getExtras().getString("PUSH_NOTIFICATION_MESSAGE");
                if (!TextUtils.isEmpty(notificationId) && !TextUtils.isEmpty(notificationMessage)) {
                    final ArrayMap notificationParams = new ArrayMap();
                    notificationParams.put(getString(R.string.analytics_key_notification_id), notificationId);
                    notificationParams.put(getString(R.string.analytics_key_notification_message),
                            notificationMessage);
                    AnalyticsDispatcher.dispatchEvent(this, 1, getString(R.string.analytics_event_name_notification_open),
                            notificationParams);
                }
            }
        // This runs on every creation, including recreation, and rebuilds launchData from the
        // intent that started the activity.
        parseLaunchIntent(getIntent());

        // Prepare login callback
        loginCallback = new AccountIntentCallback(this, 0);
        if (savedInstanceState == null) {
            // The flag is saved before the event is sent. The first-launch event therefore goes
            // out at most once per stored preferences, even if a later step fails.
            if (!app.getPrefs().getBoolean(R.string.prefs_analytics_first_launch_reported, false)) {
                app.getPrefs().saveBoolean(R.string.prefs_analytics_first_launch_reported, true);
                AnalyticsDispatcher.dispatchEvent(this, 1, getString(R.string.analytics_event_name_first_launch), null);
            }
        }

        // A stored version of 0 means no expansion pack was recorded, and that file is not looked
        // for.
        int expansionPackMainVersion = 0;
        int expansionPackPatchVersion = 0;
        expansionPackMainVersion = app.getPrefs().getInt(R.string.expansion_pack_main_version, 0);
        expansionPackPatchVersion = app.getPrefs().getInt(R.string.expansion_pack_patch_version, 0);

        final String packageName = getPackageName();
        final ArrayList<FlaggedTimestamp> expansionsToCheck = new ArrayList<>();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // File names follow the pattern <kind>.<version>.<package>.obb. For example, main
            // version 12 of package com.x gives main.12.com.x.obb in <external>/Android/obb/com.x.
            final String path = Environment.getExternalStorageDirectory().toString() + "/Android/obb/" + packageName;
            final File expPath = new File(path);

            if (expPath.exists()) {
                if (expansionPackMainVersion > 0) {
                    final String strMainPath =
                            expPath + File.separator + "main." + expansionPackMainVersion + "." + packageName +
                                    ".obb";
                    final File main = new File(strMainPath);
                    if (main.isFile()) {
                        // The measured file size goes into the FlaggedTimestamp field later read
                        // as timestamp. The boolean marks main (true) or patch (false), and the
                        // tag is rebuilt from it below.
                        final long fSize = main.length();
                        expansionsToCheck
                                .add(new FlaggedTimestamp(fSize, expansionPackMainVersion, true));
                    }
                }

                if (expansionPackPatchVersion > 0) {
                    final String strPatchPath =
                            expPath + File.separator + "patch." + expansionPackPatchVersion + "." + packageName +
                                    ".obb";
                    final File patch = new File(strPatchPath);
                    if (patch.isFile()) {
                        final long fSize = patch.length();
                        expansionsToCheck.add(new FlaggedTimestamp(fSize, expansionPackPatchVersion, false));
                    }
                }
            }
        }

        // Each listed file is checked with Helpers.doesFileExist against the size recorded above.
        // The loop stops at the first failure, leaving expanded false. An empty list skips the
        // whole block.
        if (expansionsToCheck.size() != 0) {
            boolean expanded = true;
            for (final FlaggedTimestamp expansionToCheck : expansionsToCheck) {
                final String packageTag = expansionToCheck.flag ? "main." : "patch.";
                expanded = Helpers.doesFileExist(this,
                        packageTag + expansionToCheck.index + "." + getPackageName() + ".obb",
                        expansionToCheck.timestamp, false);
                if (!expanded)
                    break;
            }

            // Unzip only when every expansion file is present with the expected size
            if (expanded) {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    boolean hasSampleDesigns = false;

                    // After a version upgrade this check is skipped, so hasSampleDesigns stays
                    // false and the unzip always runs.
                    if (!app.versionUpgraded) {
                        // Check the presence of SampleDesigns dir
                        final File file = new File(AppUtils.getSampleDesignsPath(this));

                        // hasSampleDesigns ends true only if the directory is non-empty and every
                        // subdirectory in it is non-empty. Plain files do not affect it. For
                        // example, A/ holding three files plus an empty B/ gives false, and the
                        // files are unzipped again.
                        if (file.isDirectory() && file.listFiles().length > 0) {
                            hasSampleDesigns = true;

                            final File[] samples = file.listFiles();

                            for (final File sample : samples) {
                                if (sample.isDirectory()) {
                                    hasSampleDesigns = hasSampleDesigns && sample.listFiles().length > 0;
                                }
                            }
                        }
                    }

                    if (!hasSampleDesigns) {
                        // The versions are read from preferences again. They are the same values
                        // read into the local variables above.
                        AppUtils.unzipExpansionFiles(this,
                                app.getPrefs().getInt(R.string.expansion_pack_main_version, 0),
                                app.getPrefs().getInt(R.string.expansion_pack_patch_version, 0));
                    }
                } catch (final IOException e) {
                }
            }
        }

        // The public-link path sets the launcher layout first because handlePublicLink may call
        // findViewById on the progress bar. handlePublicViewer sets the layout itself.
        if (launchData != null && launchData.launchType == LaunchData.LaunchType.PUBLIC_LINK) {
            final PublicLinkLaunchData launchData = (PublicLinkLaunchData) this.launchData;
            setContentView(R.layout.activity_launcher);
            handlePublicLink(launchData);
        } else if (launchData != null && launchData.launchType == LaunchData.LaunchType.PUBLIC_VIEWER) {
            final PublicViewerLaunchData launchData = (PublicViewerLaunchData) this.launchData;
            handlePublicViewer(launchData);
        } else if (launchData != null && launchData.launchType == LaunchData.LaunchType.EXTERNAL_LINK) {
            // An external link opens a chooser for the URL and finishes the launcher without going
            // on to the main page.
            final String externalLink = ((ExternalLinkLaunchData) launchData).getExternalLink();
            final Uri webpage = Uri.parse(externalLink);
            final Intent browser = new Intent(android.content.Intent.ACTION_VIEW, webpage);
            startActivity(Intent.createChooser(browser, getString(R.string.open_with)));
            finish();
        } else {
            // firstLaunch is true only on a fresh creation. After recreation it is false, so
            // launchMainPage skips the sign-in branch.
            checkMaintenanceAndStart(savedInstanceState == null);
        }

        // Report the base URL and whether the device has been rooted
        String baseUrl = appInfo.preferences.getString(R.string.base_url, null);
        // The analytics event is sent only when the encoded value is non-null.
        baseUrl = AnalyticsHelper.base64Encode(baseUrl);
        if (baseUrl != null) {
            final Context context = getApplicationContext();
            final boolean isDeviceRooted = AppUtils.isDeviceRooted();
            final String baseUrlKey = context.getString(R.string.analytics_key_base_url);
            final String isDeviceRootedKey = context.getString(R.string.analytics_key_device_rooted);
            final ArrayMap params = new ArrayMap();
            params.put(baseUrlKey, baseUrl);
            params.put(isDeviceRootedKey, String.valueOf(isDeviceRooted));
            AnalyticsDispatcher.dispatchEvent(context, 1, context.getString(R.string.analytics_event_base_url), params);
        }

        // Initialize LaunchDarkly SDK
        final LaunchDarklyContextFactory contextFactory = LaunchDarklyContextFactory.INSTANCE;
        final Application application = getApplication();
        // The longest wait, in seconds, for the first flag values.
        final Integer initTimeout = 5;
        // The flag client is set up only when getApplication() returns non-null. The client is
        // stored on the shared factory instance, not on this activity.
        if (application != null) {
            // The flag source is a setting (pref feature_flags_url), so it points at this machine.
            final LDConfig config = new LDConfig.Builder(LDConfig.Builder.AutoEnvAttributes.Enabled)
                    .mobileKey("YOUR_LAUNCHDARKLY_MOBILE_KEY")
                    .serviceEndpoints(Components.serviceEndpoints().polling(app.getPrefs().getRawString("feature_flags_url")))
                    .build();

            LDContext context;
            // An anonymous context is used when there is no user key, and also when account info,
            // user info or the user id is missing. All anonymous contexts share the key "key".
            if (SdkAppInfo.getInstance().getUserKey() == null) {
                context = LDContext.builder(ContextKind.DEFAULT, "key").anonymous(true).build();
            } else {
                final SdkAppInfo info = SdkAppInfo.getInstance();
                if (info.getAccountInfo() != null && info.getAccountInfo().userInfo != null
                        && info.getUserId() != null) {
                    // A user context is built from the user key, user id and account email. Each
                    // of these has been checked for null above, apart from the email.
                    context = LaunchDarklyContextFactory.createContext(info.getUserKey(), info.getUserId(),
                            info.getAccountInfo().userInfo.email);
                } else {
                    context = LDContext.builder(ContextKind.DEFAULT, "key").anonymous(true).build();
                }
            }

            // Waits up to initTimeout seconds; on timeout the client is used anyway and keeps its defaults.
            contextFactory.client = LDClient.init(application, config, context, initTimeout);
        }

        // The viewer script copy runs at the end of every creation, after the launch dispatch has
        // already started.
        OfflineHelper.copyViewerJsFiles(getApplicationContext());
    }

    /**
     * Runs when an existing launcher instance receives a new intent. While the stored maintenance
     * flag is set, the new intent is not parsed at all. Only public links and public viewers are
     * acted on here. Other launch types update launchData but start nothing. setIntent is not
     * called, so getIntent() still returns the original intent.
     */
    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        if (app.getPrefs().getBoolean(R.string.in_maintenance, false)) {
            checkMaintenanceAndStart(true);
            return;
        }

        if (intent != null) {
            parseLaunchIntent(intent);

            if (launchData != null && launchData.launchType == LaunchData.LaunchType.PUBLIC_LINK) {
                final PublicLinkLaunchData launchData = (PublicLinkLaunchData) this.launchData;
                setContentView(R.layout.activity_launcher);
                handlePublicLink(launchData);
            } else if (launchData != null && launchData.launchType == LaunchData.LaunchType.PUBLIC_VIEWER) {
                final PublicViewerLaunchData launchData = (PublicViewerLaunchData) this.launchData;
                handlePublicViewer(launchData);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Only request code 999 is handled. A result of RESULT_OK or 1 marks a fresh login and calls
     * launchMainPage(false), which skips the sign-in branch. On cancel, the launch continues if an
     * account and account info both still exist. Otherwise the launcher finishes. Any other result
     * code leaves the launcher as it is.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK || resultCode == 1) {
                didUserLogin = true;
                launchMainPage(false);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                final Account account = AppUtils.getCurrentAccount(getApplicationContext(), appInfo);
                if (appInfo.getAccountInfo() != null && account != null)
                    checkLoginThenLaunch(false);
                else
                    finish();
            }
        }
    }

    /**
     * Parse launch intent, handle all possible/applicable URL schemes
     */
    public final void parseLaunchIntent(final Intent intent) {
        // URI parameters win over extras. The extras branch is read only when the intent has no
        // data URI. When no case matches, launchData keeps its previous value, which is null on
        // first creation.
        if (intent.getData() != null) {
            final Uri uri = intent.getData();
            final String publicParam = uri.getQueryParameter("public");
            final String viewerParam = uri.getQueryParameter("viewer");
            // A link counts as protected only when the parameter is exactly "1". Any other value,
            // or no value, is unprotected.
            final boolean isProtected = "1".equals(uri.getQueryParameter("protected"));
            final String url = uri.getQueryParameter("url");
            String hub = uri.getQueryParameter("hub");
            final String file = uri.getQueryParameter("file");
            // Any VIEW URI with a non-empty path and no recognized parameter becomes an upload,
            // for example a content URI pointing at a document.
            final String orUploadFile = uri.getPath();

            try {
                // The hub is URL-encoded before any launch data is built, so every launch type
                // receives the encoded form. For example, "a b" becomes "a+b". If encoding throws,
                // the raw value is kept.
                hub = !TextUtils.isEmpty(hub) ? URLEncoder.encode(hub, "UTF-8") : hub;
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Parameters are checked in a fixed order: file, public, hub, viewer, upload, url. For
            // example, a URI with both public=xyz and hub=h becomes a public link carrying hub h,
            // not a hub launch.
            if (!TextUtils.isEmpty(file))
                launchData = new FileLaunchData(file, hub, FileLaunchData.FileLaunchSource.UrlScheme,
                        FileLaunchData.FileLaunchReason.Link);
            else if (!TextUtils.isEmpty(publicParam))
                launchData = new PublicLinkLaunchData(hub, publicParam, isProtected);
            else if (!TextUtils.isEmpty(hub))
                launchData = new HubLaunchData(hub);
            else if (!TextUtils.isEmpty(viewerParam))
                launchData = new PublicViewerLaunchData(viewerParam);
            else if (intent.getAction() != null &&
                    intent.getAction().equals(Intent.ACTION_VIEW) &&
                    !TextUtils.isEmpty(orUploadFile))
                launchData = new UploadFileLaunchData();
            else if (!TextUtils.isEmpty(url))
                launchData = new ExternalLinkLaunchData(url);
        } else if (intent.getExtras() != null) {
            // A file downloaded by DownloadFileService is reopened by its entity id and hub id.
            // Both extras must be present.
            if (intent.getExtras().containsKey(DownloadFileService.downloadedFileEntityExtra) &&
                    intent.getExtras().containsKey(DownloadFileService.downloadedHubIdExtra)) {
                final FileEntity fileEntity =
                        (FileEntity) intent.getSerializableExtra(DownloadFileService.downloadedFileEntityExtra);
                final String hubId = intent.getStringExtra(DownloadFileService.downloadedHubIdExtra);
                launchData = new FileLaunchData(fileEntity.id, hubId, FileLaunchData.FileLaunchSource.Intent,
                        FileLaunchData.FileLaunchReason.Link);
            } else if (intent.hasExtra(Intent.EXTRA_STREAM) &&
                    Intent.ACTION_SEND.equals(intent.getAction()))
                launchData = new UploadFileLaunchData();
        }
    }

    public void handleUploadFile() {
    }

    /**
     * The migration check receives a LauncherLoginCallback built with the same firstLaunch value.
     * When migrateIfNeeded returns true, the launch is left to that path. Otherwise the main page
     * is launched at once.
     */
    public final void checkLoginThenLaunch(final boolean firstLaunch) {
        if (!MigrationServiceCallback.migrateIfNeeded(this, app, new LauncherLoginCallback(this, firstLaunch))) {
            launchMainPage(firstLaunch);
        }
    }

    public final void launchMainPage(final boolean firstLaunch) {
        // Login is optional only when a launch type exists and reports that login is not
        // mandatory. With no launchData, login counts as required.
        final boolean isLoginOptional = launchData != null && launchData.launchType != null &&
                !launchData.launchType.isLoginMandatory();
        // A first launch that needs login always goes to AccountManager.addAccount, with
        // IntroductionActivity named as the authenticator activity. No account check is made here.
        // The launcher stays open, and loginCallback receives the result. The toast tells the user
        // to sign in before the linked content opens.
        if (firstLaunch) {
            if (!isLoginOptional) {
                final Bundle intentExtras = new Bundle();
                intentExtras.putString("ACCOUNT_AUTHENTICATOR_ACTIVITY",
                        IntroductionActivity.class.getName());
                intentExtras.putBoolean("INTENT_EXTRA_SHOW_TRY_ME_WITH_LOGIN", false);
                final Context context = getApplicationContext();
                final AccountIntentCallback callback = loginCallback;
                final AccountManager mAccountManager = AccountManager.get(context);
                mAccountManager.addAccount(appInfo.loginHelper.accountType,
                        context.getString(R.string.auth_type), null, intentExtras, null, callback, null);

                if (launchData != null)
                    Toast.makeText(this, R.string.login_before_viewing_file, Toast.LENGTH_LONG)
                            .show();
                return;
            }
        }

        final Intent mainPageActivitIntent = new Intent();
        // For an upload, only handleUploadFile is called. In that case no activity is started and
        // the launcher does not finish.
        if (launchData != null && launchData.launchType.equals(LaunchData.LaunchType.UPLOAD_FILE)) {
            handleUploadFile();
        } else {
            AnalyticsDispatcher.dispatchScreenView(this, appInfo.getUserId());
            BroadcastingService.start(this, new Intent(BroadcastingService.getAction(this,
                    R.string.Action_AnalyticsService, AnalyticsService.class)));

            // Check & dispatch for employee
            final boolean isEmployee =
                    appInfo.getAccountInfo() != null &&
                            appInfo.getAccountInfo().userInfo != null &&
                            !TextUtils.isEmpty(appInfo.getAccountInfo().userInfo.email) &&
                            appInfo.getAccountInfo().userInfo.email.endsWith("@company.example");

            AnalyticsDispatcher.dispatchUserProperty(this, getString(R.string.analytics_key_user_property_employee),
                    isEmployee ? getString(R.string.analytics_value_yes) : getString(R.string.analytics_value_no));

            // The language is sent as its English display name. For example, a German default
            // locale sends "German".
            AnalyticsDispatcher.dispatchUserProperty(this, getString(R.string.analytics_key_user_property_language), Locale.getDefault().getDisplayLanguage(Locale.US));

            if (launchData != null) {
                // The launch data travels as extras, so MainPageActivity can act on the link or
                // file that started the app.
                mainPageActivitIntent.putExtras(launchData.toBundle());
            }

            // Check & dispatch for user's loading counter
            final int loadingCounter = app.getPrefs().getInt(R.string.analytics_loading_counter, 0) + 1;
            app.getPrefs().saveInt(R.string.analytics_loading_counter, loadingCounter);

            mainPageActivitIntent.setComponent(new ComponentName(this, MainPageActivity.class));
            mainPageActivitIntent.putExtra("MainPageActivity.INTENT_DID_USER_DO_A_LOGIN", didUserLogin);
            // With CLEAR_TOP, an existing MainPageActivity in the task has the activities above it
            // cleared. Finishing the launcher keeps it out of the back stack.
            mainPageActivitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainPageActivitIntent);
            finish();
        }
    }

    /**
     *
     * @param launchData LaunchData
     */
    public final void handlePublicLink(final PublicLinkLaunchData launchData) {
        // Check if the user is linked
        final Account account = AppUtils.getCurrentAccount(getApplicationContext(), appInfo);
        // The user counts as linked only when account info and a current device account both
        // exist. This value is passed on to the password and result callbacks.
        final boolean isLinked = appInfo.getAccountInfo() != null && account != null;

        // For a protected link, the progress bar is hidden and a password dialog that cannot be
        // cancelled is shown. The launcher layout must already be set, because findViewById is
        // used. An unprotected link is fetched at once with a null password.
        if (launchData.isProtected) {
            findViewById(R.id.activity_launcher_progress_bar).setVisibility(View.INVISIBLE);
            final PasswordDialogFragment dialog = PasswordDialogFragment.newInstance();
            dialog.setCancelable(false);
            dialog.setPasswordSubmissionInterface(new PasswordPromptCallback(this, launchData, isLinked));
            getFragmentManager().beginTransaction().add(dialog, "publicLinkPasswordDialog").commit();
        } else {
            fetchPublicLinkData(launchData, null, isLinked);
        }
    }

    /**
     * The request carries the public link id, the password (null when the link is unprotected) and
     * the hub id. The reply goes to PublicLinkCallback, which gets the same inputs plus a
     * FileOpener.
     */
    public final void fetchPublicLinkData(final PublicLinkLaunchData launchData, final String password, final boolean isLinked) {
        final FileOpener fileOpener = new FileOpener();
        final String publicLinkId = launchData.publicId;
        final String hubId = launchData.hubId;
        final Intent intent =
                new Intent(BroadcastingService.getAction(this, R.string.Action_StorageService_getPublicLinkData,
                        StorageService.class));
        intent.putExtra(StorageService.PUBLIC_LINK_ID_KEY, publicLinkId);
        intent.putExtra(StorageService.PUBLIC_LINK_PASSWORD_KEY, password);
        intent.putExtra(StorageService.HUB_ID_KEY, hubId);

        final PublicLinkCallback onSuccess = new PublicLinkCallback(this, password, launchData, isLinked, fileOpener);
        sendAccessorIntent(this, intent, onSuccess);
    }

    /**
     *
     * @param launchData PublicViewerLaunchData
     */
    public final void handlePublicViewer(final PublicViewerLaunchData launchData) {
        // The layout is set before the request so a progress state is visible while the viewer
        // link info is fetched.
        setContentView(R.layout.activity_launcher);
        final String linkId = launchData.viewerId;
        final Intent intent =
                new Intent(BroadcastingService.getAction(this,
                        R.string.Action_StorageService_getPublicViewerLinkInfo, StorageService.class));
        intent.putExtra(StorageService.PUBLIC_VIEWER_LINK_KEY, linkId);

        sendAccessorIntent(this, intent, new ServiceCallback() {
            @Override
            public final void onServiceFailure(int i, String str) {
                // On failure, the analytics event is sent without file info, and launchData is
                // cleared so the normal start that follows carries no link. An expired manifest
                // gets its own message; every other error shows "not available". The duration
                // value 1 equals Toast.LENGTH_LONG.
                AnalyticsHelper.trackFileEvent(A360LauncherActivity.this, R.string.analytics_event_name_url_scheme_public_viewer, null, null);
                A360LauncherActivity.this.launchData = null;
                Toast.makeText(A360LauncherActivity.this,
                        i == ErrorEnum.ErrorViewerManifestExpired.getErrorCode() ? R.string.fetching_file_is_expired
                        : R.string.fetching_file_is_not_available, 1).show();
                continueLaunch(true);
            }

            @Override
            public final void onServiceSuccess(Bundle bundle) {
                // A success bundle without the result key does nothing, and the launcher stays on
                // screen. With the key, the file opens only if launchData is still a public
                // viewer, because onNewIntent may have replaced it. The launcher finishes in
                // either case.
                if (bundle.containsKey(StorageService.PUBLIC_LINK_DATA_RESULT_KEY)) {
                    OpenPublicLinkResponse openPublicLinkResponse = (OpenPublicLinkResponse) bundle.getSerializable(StorageService.PUBLIC_LINK_DATA_RESULT_KEY);
                    LaunchData launchData = A360LauncherActivity.this.launchData;
                    if (launchData instanceof PublicViewerLaunchData) {
                        ((PublicViewerLaunchData) launchData).data = openPublicLinkResponse;
                        AnalyticsHelper.trackFileEvent(A360LauncherActivity.this, R.string.analytics_event_name_url_scheme_public_viewer, openPublicLinkResponse.fileInfo, null);
                        new FileOpener().openPublicLink(openPublicLinkResponse, A360LauncherActivity.this);
                    }
                    finish();
                }
            }
        });
    }

    /** Carries on with a normal start, as after a link that could not be opened. */
    public final void continueLaunch(final boolean firstLaunch) {
        // Passing true means the sign-in branch of launchMainPage may run.
        checkMaintenanceAndStart(firstLaunch);
    }

    /**
     * When migration is incomplete and there is no network, the offline message is shown. The
     * method does not return there, so the maintenance check below still runs. With no stored
     * maintenance flag, the FitLauncherResume runs at once. Otherwise fresh config is requested,
     * and MaintenanceCheckCallback receives the resume to run when it decides.
     */
    public final void checkMaintenanceAndStart(final boolean firstLaunch) {
        /* If the user is not migrated and there is no network,
         * display the offline message.
         */
        if (!app.isWip2MigrationCompleted() && !isNetworkAvailable(this)) {
            setContentView(R.layout.activity_launcher);
            showRetryMessage(null, false);
        }
        final A360Application application = app;
        final FitLauncherResume resume = new FitLauncherResume(this, firstLaunch);
        if (!application.getPrefs().getBoolean(R.string.in_maintenance, false)) {
            resume.run();
            return;
        }
        setContentView(R.layout.activity_launcher);
        // The application, not the activity, is passed as the context for the config request.
        sendAccessorIntent(application, ConfigService.getConfigIntent(application, true),
                new MaintenanceCheckCallback(application, this, resume));
    }

    /**
     *
     * @param message String
     * @param connected boolean
     */
    public final void showRetryMessage(final String message, final boolean connected) {
        // The launcher layout must already be set, because every view here is found by id. When
        // not connected, the message argument is ignored and a fixed connectivity text plus a
        // toast are shown. When connected, an empty message falls back to the server maintenance
        // text, and an analytics event records that the message was shown.
        final TextView retryTextView = (TextView) findViewById(R.id.activity_launcher_retry_message);

        if (!connected) {
            retryTextView.setText(R.string.data_migration_needs_connectivity_general);
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        } else {
            retryTextView.setText(TextUtils.isEmpty(message)
                    ? com.evrinex.helpers.CommonUtils.getAppString(getResources(), R.string.error_context_server_maintenance)
                    : message);
            AnalyticsDispatcher.dispatchEvent(this, 1,
                    getString(R.string.analytics_event_name_debug_launcher_maintenance_message_displayed), null);
        }

        // A retry hides the button and shows progress before restarting the maintenance check with
        // firstLaunch true. The click is reported only while online.
        findViewById(R.id.activity_launcher_retry).setOnClickListener(view -> {
            findViewById(R.id.activity_launcher_retry).setVisibility(View.INVISIBLE);
            findViewById(R.id.activity_launcher_progress_bar).setVisibility(View.VISIBLE);
            if (isNetworkAvailable(this)) {
                final String eventName = getString(R.string.analytics_event_name_debug_launcher_maintenance_retry_clicked);
                AnalyticsDispatcher.dispatchEvent(this, 1, eventName, null);
            }
            checkMaintenanceAndStart(true);
        });
        // The retry controls become visible only after the listener is attached, so a retry click
        // always has a handler.
        findViewById(R.id.activity_launcher_progress_bar).setVisibility(View.INVISIBLE);
        findViewById(R.id.activity_launcher_retry).setVisibility(View.VISIBLE);
        retryTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDestroy() {
        // onStop is sent to each listener on every destroy. This includes recreation, and starts
        // where onCreate skipped onStart.
        final ArrayList listeners = AnalyticsDispatcher.listeners;
        final int listenerCount = listeners.size();
        for (int index = 0; index < listenerCount; index++) {
            ((AnalyticsListener) listeners.get(index)).onStop(this);
        }
        super.onDestroy();
    }

    /**
     * A Realization of ANDROID onStop Callback
     */
    @Override
    @SuppressWarnings("EmptyMethod")
    public void onStop() {
        super.onStop();
    }
}
