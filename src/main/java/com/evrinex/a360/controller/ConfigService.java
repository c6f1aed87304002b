/*
 * Background service that handles two actions: syncing remote configuration into the application
 * preferences and fetching a health dashboard document. For getConfig it skips work while the last
 * sync is recent; otherwise it downloads the environment config, overlays the version config,
 * commits the merged map, updates the base URL and records the sync time. Both actions go through
 * fetchConfig, which turns an HTTP response into a ServiceResult carrying the body under
 * RESULT_CONFIG_JSON.
 */
package com.evrinex.a360.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.sdk.SdkAppInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import client.ApiConfig;
import okhttp3.Response;
import app.network2.GetRequest;

public class ConfigService extends BroadcastingService {
    public SdkAppInfo sdkAppInfo;

    public ConfigService() {
        super("ConfigService");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.sdkAppInfo = SdkAppInfo.getInstance();
    }

    @Override
    public final ServiceResult doWork(String action, Bundle bundle) {
        if (actionEqual(R.string.Action_ConfigService_getConfig, action)) {
            // A missing extra reads as false, so only callers that set INTENT_FORCE_FETCH bypass
            // the freshness check.
            boolean forceFetch = bundle.getBoolean("INTENT_FORCE_FETCH");
            if (!forceFetch) {
                // Skip fetching while the last sync is still within the sync delta
                A360Application app = (A360Application) getApplication();
                long lastSyncTime = Long.valueOf(app.getPrefs().getLong(R.string.remote_config_last_sync_time, 0L)).longValue();
                // The delta is kept as a string in milliseconds; the default 43200000 is 12 hours.
                // Example: last sync at 1,000 and now 5,000 gives 4,000, within the delta, so
                // success is returned without fetching; a current time earlier than the last sync
                // always refetches.
                long syncDeltaSystem = Long.valueOf(app.getPrefs().getString(R.string.remote_config_sync_delta, "43200000")).longValue();
                long currentSystem = System.currentTimeMillis();
                if (currentSystem >= lastSyncTime && currentSystem - lastSyncTime <= syncDeltaSystem) {
                    return ServiceResult.success();
                }
            }
            A360Application app2 = (A360Application) getApplication();
            try {
                ServiceResult resultFromServer = fetchConfig(app2.getString(R.string.env_configuration_url));
                // fetchConfig answers a 404 with a plain success that carries no
                // RESULT_CONFIG_JSON, so a missing environment file ends in the environment
                // failure result below.
                if (resultFromServer.isSuccess() && resultFromServer.getResultBundle().containsKey("RESULT_CONFIG_JSON")) {
                    String configFileFromServerjson = resultFromServer.getResultBundle().getString("RESULT_CONFIG_JSON");
                    ObjectMapper m = new ObjectMapper();
                    Map<String, String> configsFromServer = (Map) m.readValue(configFileFromServerjson, Map.class);
                    // The version file URL is formatted from a resource with the version string as
                    // its argument; a 404 here also counts as success, so the environment values
                    // are then saved alone.
                    ServiceResult versionFileResultFromServer = fetchConfig(app2.getString(R.string.version_configuration_url, "2.9.6"));
                    String versionFileJson = null;
                    if (versionFileResultFromServer.isSuccess() && versionFileResultFromServer.getResultBundle().containsKey("RESULT_CONFIG_JSON")) {
                        versionFileJson = versionFileResultFromServer.getResultBundle().getString("RESULT_CONFIG_JSON");
                    }
                    if (versionFileResultFromServer.isSuccess()) {
                        // Version specific values override the environment values
                        if (versionFileJson != null && !TextUtils.isEmpty(versionFileJson.trim())) {
                            ObjectMapper m2 = new ObjectMapper();
                            Map<String, String> versionFileConfigsFromServer = (Map) m2.readValue(versionFileJson, Map.class);
                            // A key present in both maps keeps the version file's value.
                            configsFromServer.putAll(versionFileConfigsFromServer);
                        }
                        A360Application app3 = (A360Application) getApplicationContext();
                        SharedPreferences.Editor prefs = app3.getPrefs().preferences.edit();
                        // commit writes synchronously, so the values are stored before the base
                        // URL is read and the sync time is recorded.
                        PreferenceUtil.putAllPreferences(configsFromServer, prefs);
                        prefs.commit();
                        String baseUrl2 = this.sdkAppInfo.preferences.getString(R.string.base_url, null);
                        if (!TextUtils.isEmpty(baseUrl2)) {
                            this.sdkAppInfo.loginHelper.baseUrl = baseUrl2;
                            // The login helper always receives a non-empty base URL;
                            // ApiConfig.baseUrl is only updated once a network client exists.
                            if (this.sdkAppInfo.networkClient != null) {
                                ApiConfig.baseUrl = baseUrl2;
                            }
                        }
                        // The sync time is recorded only after a successful save, so every failure
                        // path leaves the previous time in place.
                        app2.getPrefs().saveLong(R.string.remote_config_last_sync_time, System.currentTimeMillis());
                        app2.translationConfig = null;
                        return ServiceResult.success();
                    }
                    return new ServiceResult(99999, "Failed getting version config file");
                }
                return new ServiceResult(99999, "Failed getting environment config file");
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return ServiceResult.generalError();
            }
        } else if (!actionEqual(R.string.Action_ConfigService_getHealthStatus, action)) {
            return ServiceResult.generalError();
        } else {
            A360Application app4 = (A360Application) getApplication();
            if (app4 != null) {
                // The URL is read by its raw key rather than a resource id; a missing entry yields
                // the no-URL failure.
                String status = app4.getPrefs().getRawString("health_dashboard_url");
                if (status != null) {
                    ServiceResult resultFromServer2 = fetchConfig(status);
                    if (resultFromServer2.isSuccess()) {
                        return resultFromServer2;
                    }
                    return new ServiceResult(99999, "Failed to fetch the status.");
                }
                return new ServiceResult(99999, "Failed, No Health Dashboard Status Url is available.");
            }
            return ServiceResult.generalError();
        }
    }

    public final ServiceResult fetchConfig(String completeUrl) {
        try {
            Uri uri = Uri.parse(completeUrl);
            Response dataResponse = app.analytics2.AppUtils.performRequest(new GetRequest(uri.toString()).buildBody(null), this, true);
            if (dataResponse.isSuccessful()) {
                // Only a successful response yields a bundle with the full body text under
                // RESULT_CONFIG_JSON.
                String resultOfUrlInString = dataResponse.body().string();
                Bundle resultBundle = new Bundle();
                resultBundle.putString("RESULT_CONFIG_JSON", resultOfUrlInString);
                return new ServiceResult(resultBundle);
            } else if (dataResponse.code() == 404) {
                dataResponse.close();
                // A 404 counts as success without content.
                return ServiceResult.success();
            } else {
                dataResponse.close();
                return new ServiceResult(dataResponse.code(), dataResponse.message());
            }
        } catch (Exception ioe) {
            ioe.printStackTrace();
            // Any exception, such as a network failure, becomes code 99999 with the URL in the
            // message.
            return new ServiceResult(99999, "Failed getting config : " + completeUrl);
        }
    }

    public static Intent getConfigIntent(Context context, boolean forceFetch) {
        String action = getAction(context, R.string.Action_ConfigService_getConfig, ConfigService.class);
        Intent getConfigIntent = new Intent(action);
        getConfigIntent.putExtra("INTENT_FORCE_FETCH", forceFetch);
        return getConfigIntent;
    }
}
