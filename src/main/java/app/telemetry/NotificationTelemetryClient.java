/*
 * Connects to the client notification telemetry service through BaseServiceClient. It overrides
 * the base client's hooks with this service's start action, its interface descriptor and the
 * shared TelemetryFeatures list, and turns a bound IBinder into a NotificationTelemetryProxy. It
 * reports telemetry as enabled and returns a fixed constant as its minimum version.
 */
package app.telemetry;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.appcompat.widget.k0_2;

import api.ConnectionCallbacks;
import api.ConnectionFailedListener;

import com.google.android.gms.common.Feature;

import common.TelemetryFeatures;

import internal.BaseServiceClient;

public final class NotificationTelemetryClient extends BaseServiceClient {
    @Override
    public final int getMinApkVersion() {
        return 253600000;
    }

    @Override
    public final boolean isTelemetryEnabled() {
        return true;
    }

    /**
     * The int argument passes straight through to the base client, whereas TelemetryClient fixes
     * that value at 270.
     */
    public NotificationTelemetryClient(Context context, Looper looper, int i, k0_2 settings, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failedListener) {
        super(context, looper, i, settings, connectionCallbacks, failedListener);
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null. A binder whose local interface is already a
        // NotificationTelemetryProxy is returned as is; any other binder is wrapped in a new proxy
        // under the same descriptor.
        if (iBinder == null) {
            return null;
        }
        IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
        if (iInterfaceQueryLocalInterface instanceof NotificationTelemetryProxy) {
            return (NotificationTelemetryProxy) iInterfaceQueryLocalInterface;
        }
        return new NotificationTelemetryProxy(iBinder, "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
    }

    @Override
    public final Feature[] getApiFeatures() {
        return TelemetryFeatures.FEATURES;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.notification.service.START";
    }
}
