/*
 * Connects to the client telemetry service through BaseServiceClient. It overrides the base
 * client's hooks with this service's start action, interface descriptor and the shared
 * TelemetryFeatures list, and wraps a bound IBinder in a TelemetryProxy. The base client always
 * receives 270 as its int argument. The LoggingOptions are kept but add nothing to the request
 * extras.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.appcompat.widget.k0_2;

import com.google.android.gms.common.Feature;

import common.TelemetryFeatures;

import connection.ConnectionListener;

import internal.BaseServiceClient;
import internal.LoggingOptions;

public final class TelemetryClient extends BaseServiceClient {
    public final LoggingOptions options;

    public TelemetryClient(Context context, Looper looper, k0_2 settings, LoggingOptions options, ConnectionListener connectionListener, ConnectionListener failedListener) {
        super(context, looper, 270, settings, connectionListener, failedListener);
        this.options = options;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final boolean isTelemetryEnabled() {
        return true;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null. A binder that is already a local TelemetryProxy is returned
        // unchanged; any other is wrapped in a new proxy under the same descriptor.
        if (iBinder == null) {
            return null;
        }
        IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (iInterfaceQueryLocalInterface instanceof TelemetryProxy) {
            return (TelemetryProxy) iInterfaceQueryLocalInterface;
        }
        return new TelemetryProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final Feature[] getApiFeatures() {
        return TelemetryFeatures.FEATURES;
    }

    @Override
    public final Bundle getServiceRequestExtras() {
        // Only dereferences options, so a null options throws NullPointerException here; the
        // returned extras bundle is always empty.
        this.options.getClass();
        return new Bundle();
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }
}
