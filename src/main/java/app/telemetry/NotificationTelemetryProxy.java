package app.telemetry;

import android.os.IBinder;

import common.BaseBinderProxy;

/**
 * Binder proxy for the notification telemetry descriptor. It adds nothing to its base class.
 */
public final class NotificationTelemetryProxy extends BaseBinderProxy {
    public NotificationTelemetryProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
