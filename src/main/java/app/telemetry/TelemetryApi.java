/*
 * Builds two static d_2 values named ClientNotification.API and ClientTelemetry.API. Each is built
 * from its own ClientBuilder, 2 and 3 respectively, and its own SocketPlatformAdapter(15).
 * TelemetryApi itself only forwards its context, API and option arguments to BaseApi.
 */
package app.telemetry;

import android.content.Context;

import androidx.dynamicanimation.animation.d_2;

import api.ApiOptions;
import api.ApiSettings;
import api.BaseApi;

import app.network.SocketPlatformAdapter;

import values.ClientBuilder;

public final class TelemetryApi extends BaseApi {
    public static final d_2 NOTIFICATION_API;
    public static final d_2 TELEMETRY_API;

    static {
        SocketPlatformAdapter notificationKey = new SocketPlatformAdapter(15);
        ClientBuilder notificationBuilder = new ClientBuilder(2);
        NOTIFICATION_API = new d_2("ClientNotification.API", notificationBuilder, notificationKey);
        SocketPlatformAdapter telemetryKey = new SocketPlatformAdapter(15);
        ClientBuilder telemetryBuilder = new ClientBuilder(3);
        TELEMETRY_API = new d_2("ClientTelemetry.API", telemetryBuilder, telemetryKey);
    }

    public TelemetryApi(Context context, d_2 api, ApiOptions callbacks, ApiSettings failedListener) {
        super(context, api, callbacks, failedListener);
    }
}
