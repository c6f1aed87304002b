/*
 * Constant Play services Feature descriptors for client telemetry, also gathered into one features
 * array in declaration order.
 */
package app.telemetry2;

import com.google.android.gms.common.Feature;

public abstract class TelemetryFeatures {

    public static final Feature telemetryFeature = new Feature("CLIENT_TELEMETRY");
    public static final Feature notificationTelemetryFeature = new Feature("CLIENT_NOTIFICATION_TELEMETRY");

    public static final Feature[] features = new Feature[]{telemetryFeature, notificationTelemetryFeature};

}
