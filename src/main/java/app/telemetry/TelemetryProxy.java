/*
 * Binder proxy for the client telemetry service; it only forwards to ServiceBinder's constructor.
 */
package app.telemetry;

import android.os.IBinder;

import app.telemetry2.ServiceBinder;

public final class TelemetryProxy extends ServiceBinder {
    public TelemetryProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
