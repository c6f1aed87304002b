/*
 * Runs the data-version migration through a service and follows its outcome. migrateIfNeeded sends
 * a migrate intent unless the app reports the migration complete, and attaches a new instance of
 * this callback. The callback passes failures on to the wrapped listener and reports a success
 * that lacks the completion flag as a failure. On a completed migration it stores the completed
 * preference before telling the listener. After each finished run it counts attempts while online
 * and deletes stored file rows of schema version V2 once that count exceeds three.
 */
package com.evrinex.a360.utils;

import static app.util3.AppUtils.sendAccessorIntent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.helpers.controller.service.ServiceCallbackAdapter;
import com.evrinex.sdk.controller.content_provider.db.SchemaVersion;
import com.evrinex.sdk.controller.service.content.DataMigrationService;
import com.evrinex.sdk.model.entities.FileEntity;
import app.analytics2.AppUtils;

public final class MigrationServiceCallback extends ServiceCallbackAdapter {
    public final ServiceCallback listener;
    public final A360Application app;
    public final Context context;

    /**
     * listener may be null; both forwarding methods check it before calling.
     */
    public MigrationServiceCallback(ServiceCallback listener, A360Application app, Context context) {
        this.listener = listener;
        this.app = app;
        this.context = context;
    }

    /**
     * Starts the data migration while it is not completed; then the listener hears of it and true is returned.
     * Otherwise nothing is sent and false is returned.
     */
    public static boolean migrateIfNeeded(Context context, A360Application app, ServiceCallback listener) {
        if (app.isWip2MigrationCompleted()) {
            return false;
        }
        Intent intent = new Intent(BroadcastingService.getAction(context, R.string.Action_DataMigrationService_migrate_version_data, DataMigrationService.class));
        sendAccessorIntent(context, intent, new MigrationServiceCallback(listener, app, context));
        return true;
    }

    @Override
    public void onServiceFailure(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onServiceFailure(errorCode, errorMessage);
        }
    }

    @Override
    public void onServiceSuccess(Bundle resultData) {
        // A null result bundle forwards nothing, so the listener hears neither success nor
        // failure.
        if (resultData != null) {
            boolean isCompleted = resultData.getBoolean("DataMigrationService_RESULT_IS_MIGRATION_COMPLETED");
            if (isCompleted) {

                app.getPrefs().saveBooleanAsync(R.string.pref_wip2_migration_service_completed, true);
                if (listener != null) {
                    listener.onServiceSuccess(resultData);
                }
            } else {
                if (listener != null) {

                    // An incomplete migration is reported as failure code 999 with an empty
                    // message, and the completed preference is left untouched.
                    listener.onServiceFailure(999, "");
                }
            }
        }
    }

    @Override
    public void postServiceFinished(Bundle resultData) {
        // Nothing is counted or deleted when the stored context reports no network. Inside this
        // branch, the counter rises only if the application context also reports network.
        if (AppUtils.isNetworkAvailable(context)) {
            if (AppUtils.isNetworkAvailable(app)) {
                int attemptsCount = app.getPrefs().getInt(R.string.pref_wip2_migration_attempts_count, 0);
                PreferenceUtil prefs = app.getPrefs();
                prefs.preferences.edit().putInt(prefs.resources.getString(R.string.pref_wip2_migration_attempts_count), ++attemptsCount).apply();
            }
            // Worked example: starting from 0, four online finished runs raise the count to 4.
            // That exceeds 3, so the fourth run deletes the V2 file rows, and so does every later
            // online run.
            if (app.getPrefs().getInt(R.string.pref_wip2_migration_attempts_count, 0) > 3) {
                context.getContentResolver().delete(FileEntity.contentUriWithoutHubFilter(), "response_version = ? ", new String[]{String.valueOf(SchemaVersion.V2.value)});

            }
        }
    }
}
