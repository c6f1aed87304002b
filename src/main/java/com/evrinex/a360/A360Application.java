/*
 * Prepares the process at startup. On first launch, or after the version code rises, it copies the
 * bundled JSON configuration into the default preferences. It then loads translated error messages
 * into a separate private preference file, builds the login settings into the SDK singleton,
 * initializes the image loader once, and registers analytics trackers, an events database and a
 * session. The remaining members are lazily cached preference wrappers and readers that turn
 * stored strings into typed settings. showUpgradeDialog and isWip2MigrationCompleted read the
 * preferences and sdkAppInfo fields directly, so they rely on onCreate having run.
 */
package com.evrinex.a360;


import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsClientHolder;
import app.database.EventsDatabase;
import app.database.EventsOpenHelper;
import eventqueue.AnalyticsSession;
import app.storage.SyncState;
import app.ui.listeners.DialogClickListener;
import util.AppUtils;
import analytics.reporting.AnalyticsEventReporter;
import preferences.ConfigPreferences;
import app.analytics3.MixpanelAnalytics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;


import com.evrinex.a360.controller.ConfigService;
import com.evrinex.a360.model.TranslationMessages;
import com.evrinex.a360.ui.activities.LoginActivity;
import com.evrinex.a360.ui.activities.WebLoginActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

import base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.network3.A360NetworkClient;
import login.LoginConfig;

import translation.FeatureFlags;
import translation.TranslationSettings;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class A360Application extends BaseApplication {
    /**
     * The SDK singleton, filled in by onCreate and null before it runs.
     */
    public SdkAppInfo sdkAppInfo;
    public PreferenceUtil preferences;
    /**
     * True when the stored version code was below the current one at startup. This includes a
     * first install, because the stored default is Integer.MIN_VALUE.
     */
    public boolean versionUpgraded;
    public PreferenceUtil errorPreferences;
    /**
     * Cached by getTranslationConfig. onCreate resets it to null after reapplying the
     * configuration, so the next call rereads the preferences.
     */
    public FeatureFlags translationConfig;
    /**
     * Kept so that showUpgradeDialog does not open a second dialog while one is showing.
     */
    public AlertDialog upgradeDialog;


    public final ArrayList getBuzzsawServers() {
        String buzzsawServerListString = getPrefs().getString(R.string.buzzsaw_servers_array, null);
        // A missing or empty value yields a new empty list, but a parse failure yields null, so
        // callers must handle both.
        if (TextUtils.isEmpty(buzzsawServerListString)) {
            return new ArrayList();
        } else {
            try {
                // parseList may throw IOException without declaring it
                if (false) {
                    throw (IOException) null;
                }
                return com.evrinex.helpers.CommonUtils.listFromJson(buzzsawServerListString, ExternalStorageHelper.ServerDetails.class);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public final PreferenceUtil getErrorPrefs() {
        // Created once and cached. It is backed by the private "ERRORS_PREFS" file, not the
        // default preferences, so clearing it in loadTranslationMessages leaves app settings
        // untouched.
        if (errorPreferences == null) {
            PreferenceUtil util = new PreferenceUtil();
            util.resources = getResources();
            util.preferences = getSharedPreferences("ERRORS_PREFS", Context.MODE_PRIVATE);
            errorPreferences = util;
        }
        return errorPreferences;
    }

    public final FeatureFlags getTranslationConfig() {
        if (translationConfig == null) {
            translationConfig = new FeatureFlags();
            translationConfig.translationSettings = new TranslationSettings();
            // These settings are stored as strings and parsed here, with defaults of 10 and 30000.
            // A non-numeric stored value throws NumberFormatException.
            translationConfig
                    .translationSettings
                    .autoRefreshCount =
                            Integer.valueOf(
                                    getPrefs()
                                            .getString(
                                                    R.string
                                                            .progressive_translation_auto_refresh_count,
                                                    "10"));
            translationConfig
                    .translationSettings
                    .autoRefreshDelta =
                            Long.valueOf(
                                    getPrefs()
                                            .getString(
                                                    R.string
                                                            .progressive_translation_auto_refresh_delta,
                                                    "30000"));
        }
        return translationConfig;
    }

    public final PreferenceUtil getPrefs() {
        // Wraps the default SharedPreferences; it is created on the first call and reused after
        // that.
        if (preferences == null) {
            preferences = new PreferenceUtil(getResources(), PreferenceManager.getDefaultSharedPreferences(this));
        }
        return preferences;
    }

    public final SyncState getTranslationCheckConfig() {
        // Builds a new SyncState on every call. Defaults are checking off, initial 10000, factor 2
        // and maximum 86400000, and a non-numeric stored string throws NumberFormatException.
        boolean check_status = getPrefs().getBoolean(R.string.translation_check_enabled, false);
        long initialDelta = Long.valueOf(getPrefs().getString(R.string.translation_check_delta_initial, "10000"));
        double deltaFactor = Double.valueOf(getPrefs().getString(R.string.translation_check_delta_factor, "2"));
        long maxDelta = Long.valueOf(getPrefs().getString(R.string.translation_check_delta_max, "86400000"));
        SyncState syncStatus = new SyncState(initialDelta, deltaFactor, maxDelta, check_status);
        return syncStatus;
    }

    public final boolean isGridViewStyle() {
        if (getResources() == null || getPrefs() == null)
            return true;
        // Grid is the default unless the portrait-only resource flag is set.
        boolean defaultValue = !getResources().getBoolean(R.bool.protrait_only);
        boolean isGridType = getPrefs().getBoolean(R.string.pref_storage_view_style_is_grid, defaultValue);
        // Writes the value just read back asynchronously, so after the first call the preference
        // always holds an explicit value.
        getPrefs().saveBooleanAsync(R.string.pref_storage_view_style_is_grid, isGridType);
        return isGridType;
    }

    public final boolean isWip2MigrationCompleted() {
        // Without account info the migration counts as done. sdkAppInfo must already have been set
        // by onCreate.
        if (sdkAppInfo.getAccountInfo() == null)
            return true;
        boolean isWip2MigrationCompleted = getPrefs().getBoolean(R.string.pref_wip2_migration_service_completed, false);
        return isWip2MigrationCompleted;
    }

    public final void loadTranslationMessages() {
        // Clears every stored message synchronously before refilling, so keys dropped from the
        // resource do not linger.
        getErrorPrefs().preferences.edit().clear().commit();
        try {
            String messagesJson = com.evrinex.helpers.CommonUtils.readRawResource(R.raw.translation_messages, this);
            if (!TextUtils.isEmpty(messagesJson)) {
                // In the raw resource, mapping takes error keys to message IDs and messages takes
                // message IDs to texts.
                TranslationMessages translationMessages = (TranslationMessages) com.evrinex.helpers.CommonUtils.readJson(messagesJson, TranslationMessages.class);
                if (translationMessages.mapping != null) {
                    for (Map.Entry<String, String> entry : translationMessages.mapping.entrySet()) {
                        // Resolves each key through both maps: mapping {"E1":"m1"} with messages
                        // {"m1":"Text"} stores E1 → "Text". A missing text gives null, which
                        // SharedPreferences treats as removing the key.
                        getErrorPrefs().preferences.edit().putString(entry.getKey(), translationMessages.messages.get(entry.getValue())).apply();
                    }
                }
            }
        } catch (IOException e) {
            // A read or parse failure leaves the message file empty after the clear above, and
            // onCreate then calls this method again when it finds the file empty.
            e.printStackTrace();
        }
    }

    public final boolean showUpgradeDialog(Context context) {
        // Does nothing and returns false while an earlier dialog is still showing.
        if (upgradeDialog == null || !upgradeDialog.isShowing()) {
            // Reads the preferences field directly rather than through getPrefs, so onCreate must
            // have run.
            boolean showMessage = preferences.getBoolean(R.string.show_upgrade_message, false);
            boolean blockApp = preferences.getBoolean(R.string.block_app, false);
            int hourInterval = preferences.getInt(R.string.upgrade_message_hour_interval, Integer.MIN_VALUE);
            String marketUrl = preferences.getString(R.string.android_app_url, null);
            // Nothing is shown unless show_upgrade_message or block_app is set.
            if (showMessage || blockApp) {
                if (!blockApp) {
                    // Only the non-blocking prompt is rate-limited. With hourInterval 24 the
                    // interval is 86,400,000 ms, so a reminder stored one hour ago returns false.
                    // The default Integer.MIN_VALUE gives a large negative interval, so the check
                    // passes.
                    long lastReminder = preferences.getLong(R.string.pref_last_update_remind_timestamp, 0L);
                    long interval = TimeUnit.MILLISECONDS.convert(hourInterval, TimeUnit.HOURS);
                    if (System.currentTimeMillis() - lastReminder < interval)
                        return false;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(com.evrinex.helpers.CommonUtils.fromHtml(this.getResources(), R.string.version_update_content));
                // Opens marketUrl with an ACTION_VIEW intent started from the caller's context.
                builder.setPositiveButton(this.getResources().getString(R.string.version_update_download), (dialog, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl))));
                // A blocking prompt gets no dismiss button and, being non-cancelable below, can
                // only be closed through the download button.
                if (!blockApp) {
                    builder.setNegativeButton(this.getResources().getString(R.string.version_update_not_now), new DialogClickListener(this, 5));
                }
                builder.setCancelable(false);
                upgradeDialog = builder.create();
                upgradeDialog.show();
                // Returns true only when a dialog was actually created and shown.
                return true;
            }
        }
        return false;
    }

    /** Error 107 at sign-in: the server no longer supports this version, so the upgrade dialog is offered. */
    public final boolean handleInvalidServerVersion(Context context) {
        return showUpgradeDialog(context);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The stored default of Integer.MIN_VALUE makes a first install count as an upgrade. The
        // stored code is then raised to the current one, so later starts take the else branch.
        if (20960000 > getPrefs().getInt(R.string.pref_last_version_code, Integer.MIN_VALUE)) {
            versionUpgraded = true;
            getPrefs().saveInt(R.string.pref_last_version_code, 20960000);
        } else {
            versionUpgraded = false;
        }

        // The bundled configuration is reapplied after every upgrade, and at each start until it
        // has been loaded once. It is written before the login settings below read from the same
        // preferences.
        if (versionUpgraded || !getPrefs().getBoolean(R.string.pref_is_config_loaded, false)) {
            String configJSON = com.evrinex.helpers.CommonUtils.readRawResource(R.raw.configuration, this);
            if (configJSON != null && !TextUtils.isEmpty(configJSON))
                Log.d("A360Application", "Local config: " + configJSON);

            try {
                ObjectMapper mapper = new ObjectMapper();
                // Parses the file as a flat map and copies every entry into the default
                // preferences with a synchronous commit. A parse failure is only printed, and the
                // loaded flag below is still set.
                Map<String, String> map = mapper.readValue(configJSON, Map.class);
                SharedPreferences.Editor editor = getPrefs().preferences.edit();
                PreferenceUtil.putAllPreferences(map, editor);
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Cleared so the next getTranslationConfig call rereads the refresh settings from the
            // new values.
            translationConfig = null;
            getPrefs().saveBoolean(R.string.pref_is_config_loaded, true);
            loadTranslationMessages();
        }

        // Also refills the messages whenever the error file is empty, for example after a failed
        // load just above.
        if (getErrorPrefs().preferences.getAll().isEmpty()) {
            loadTranslationMessages();
        }

        LoginConfig loginHelper = new LoginConfig();
        // Web login is the default, and nativeLogin below is the inverse of the same flag.
        loginHelper.activity = getPrefs().getBoolean(R.string.web_login_enabled, true) ? WebLoginActivity.class : LoginActivity.class;
        loginHelper.consumerKey = getString(R.string.AppIdentifierWithNova);
        loginHelper.baseUrl = preferences.getString(R.string.base_url, null);
        loginHelper.webViewerVersion = preferences.getString(R.string.web_viewer_version, null);
        loginHelper.appVersion = 20960000;
        String language = Locale.getDefault().getLanguage();

        // Locale reports legacy ISO 639 codes; map them to the current ones
        if (language.equalsIgnoreCase("IW")) {
            language = "HE";
        } else if (language.equalsIgnoreCase("IN")) {
            language = "ID";
        } else if (language.equalsIgnoreCase("JI")) {
            language = "YI";
        }
        loginHelper.acceptLanguage = language;

        loginHelper.accountType = getString(R.string.account_type_autodesk);
        String productStorage = "Fusion".toLowerCase();
        loginHelper.appType = productStorage;
        loginHelper.filterHubEnabled = preferences.getBoolean(R.string.enable_filter_hub, false);
        loginHelper.nativeLogin = !getPrefs().getBoolean(R.string.web_login_enabled, true);

        // The SDK singleton gets a second PreferenceUtil over the same default SharedPreferences,
        // so values written through either wrapper are seen by both.
        sdkAppInfo = SdkAppInfo.getInstance();
        Context mainContext = sdkAppInfo.context = getApplicationContext();
        sdkAppInfo.loginHelper = loginHelper;
        sdkAppInfo.app = this;
        sdkAppInfo.preferences = new PreferenceUtil(mainContext.getResources(),
                PreferenceManager.getDefaultSharedPreferences(sdkAppInfo.context));
        sdkAppInfo.networkClient = new A360NetworkClient(mainContext);

        // Skips configuration when the process-wide ImageLoader has already been initialized.
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).considerExifParams(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            // 30 % of the max heap for the memory cache; 3 threads of low priority, last in first out.
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .memoryCacheSizePercentage(30).threadPoolSize(3).threadPriority(Thread.MIN_PRIORITY)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(this, true), null, new HashCodeFileNameGenerator()))
                    .imageDownloader(new BaseImageDownloader(this)).defaultDisplayImageOptions(displayOptions).build());
        }
        AnalyticsDispatcher.enabled = true;

        // Sets pref_flurry_enabled only when usage reporting is on and the enabling flag is not
        // false. Nothing here ever sets it to false.
        if (preferences.getBoolean(R.string.pref_usage_report, false)
                && preferences.getBoolean(R.string.flurry_enabled, true)) {
            ((A360Application) getApplicationContext())
                    .getPrefs()
                    .saveBoolean(R.string.pref_flurry_enabled, true);
        }

        // AnalyticsDispatcher.listeners keeps insertion order. The MixpanelAnalytics tracker goes
        // first, and the event reporter is appended at the end once its global properties are
        // filled.
        MixpanelAnalytics mixPanelReady = new MixpanelAnalytics();
        mixPanelReady.superPropertiesRegistered = true;
        ArrayList trackers = AnalyticsDispatcher.listeners;
        trackers.add(mixPanelReady);

        String endpointUrl = getString(R.string.ase_endpoint_url);
        AnalyticsEventReporter analyticsEventReporter = new AnalyticsEventReporter();
        // This is the same application object, used below to read the analytics opt-in.
        A360Application application = analyticsEventReporter.application = (A360Application) getApplicationContext();
        AnalyticsClientHolder clientHolder = AnalyticsClientHolder.instance;
        clientHolder.context = this;
        EventsDatabase eventsDatabase = EventsDatabase.INSTANCE;
        // The open helper is created once per process on the shared singleton, but a writable
        // database is fetched on every onCreate.
        if (eventsDatabase.helper == null) {
            eventsDatabase.helper = new EventsOpenHelper((A360Application) clientHolder.context, "adp_android_analytics_sdk.db", null, 1);
        }
        eventsDatabase.database = eventsDatabase.helper.getWritableDatabase();
        AnalyticsSession.getInstance().start();

        // Stores the endpoint and the opt-in in the analytics configuration with synchronous
        // commits. The opt-in defaults to true when it has never been set.
        ConfigPreferences aseConfig = ConfigPreferences.getInstance();
        aseConfig.editor.putString("aseBaseUrl", endpointUrl);
        aseConfig.editor.commit();
        boolean isUserAuthorizedAnalytics = application.getPrefs().getBoolean(R.string.analytics_opt_in_status, true);
        ConfigPreferences analyticsConfig = ConfigPreferences.getInstance();
        analyticsConfig.editor.putBoolean("user_authorized_analytics", isUserAuthorizedAnalytics);
        analyticsConfig.editor.commit();

        String source = AppUtils.getDeviceType();
        String productKey = "Fusion".toLowerCase();
        int hashCode = productKey.hashCode();
        String appName;
        // Whichever hash branch runs, productKey is the lowercase literal above, which equals
        // neither "bim360" nor "a360", so appName always ends up as the final default.
        if (hashCode != -1389042841) {
            if (hashCode != -1263211516) {
                if (hashCode == 2940460 && productKey.equals("a360")) {
                    appName = "A360";
                } else {
                    appName = "Fusion 360";
                }
            } else {
                productKey.equals("fusion");
                appName = "Fusion 360";
            }
        } else if (productKey.equals("bim360")) {
            appName = "BIM 360 Team";
        } else {
            appName = "Fusion 360";
        }
        analyticsEventReporter.globalProperties = new HashMap<>();
        analyticsEventReporter.globalProperties.put("Source", source);
        analyticsEventReporter.globalProperties.put("Platform", "Android");
        analyticsEventReporter.globalProperties.put("MobileApp", appName);
        analyticsEventReporter.globalProperties.put("_Client_Name", "mobile");
        // This version name is a separate literal from the version code used for the upgrade check
        // and LoginConfig, so changing one does not update the others.
        analyticsEventReporter.globalProperties.put("app_version", "2.9.6");

        // Registered last, after its global properties are complete.
        trackers.add(analyticsEventReporter);
    }
}
