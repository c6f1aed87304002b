package app.telemetry;

import android.os.IBinder;

import common.BaseBinderProxy;

/**
 * Binder proxy for the client telemetry descriptor. It adds nothing to its base class.
 */
public final class TelemetryProxy extends BaseBinderProxy {
    public TelemetryProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
