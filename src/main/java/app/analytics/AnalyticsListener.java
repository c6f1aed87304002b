/*
 * Callback contract that AnalyticsDispatcher invokes on each registered listener; onStart, onStop
 * and onPause are not called from that dispatcher.
 */
package app.analytics;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;

public interface AnalyticsListener {

    void logEvent(final Context context, final int eventType, final String eventName,
            final Map paramsMap);

    void setUserProperty(
            final Context context,
            final String property,
            final Object value);

    void onScreenView(final ContextWrapper context, final String name);

    /**
     * incrementCounter always passes 1 here.
     */
    void logMetric(final Context context, final String metricName, final double value);

    void onStart(final Context context);

    void onStop(final Context context);

    void onPause(final Context context);

}
