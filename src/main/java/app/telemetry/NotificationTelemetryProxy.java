/*
 * Binder proxy for the notification telemetry service that only forwards to ServiceBinder's
 * constructor.
 */
package app.telemetry;

import android.os.IBinder;

import app.telemetry2.ServiceBinder;

public final class NotificationTelemetryProxy extends ServiceBinder {
    public NotificationTelemetryProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
