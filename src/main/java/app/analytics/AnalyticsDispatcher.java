/*
 * Fans analytics calls out to every AnalyticsListener in the shared static listeners list. Events,
 * user properties, screen views, requests and counters each go through a static method that
 * snapshots the list and calls the matching listener method in list order. Nothing needs an
 * instance, since all state is static.
 */
package app.analytics;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.Map;

import androidx.collection.ArrayMap;

public abstract class AnalyticsDispatcher {

    /**
     * Read only by dispatchEvent and dispatchUserProperty; listeners are notified whatever its
     * value.
     */
    public static boolean enabled;

    /**
     * Raw, unsynchronized list whose elements must all be AnalyticsListener instances, because
     * each dispatcher copies it into an AnalyticsListener array and any other type makes toArray
     * throw ArrayStoreException.
     */
    public static final ArrayList listeners = new ArrayList();

    public static void dispatchEventFromResource(
            final Context context,
            final int eventType,
            final int resourceNameId,
            final Map paramsMap
            ) {

        // Resolves the string resource into the event name, so the id must exist in the context's
        // resources.
        dispatchEvent(context, eventType, context.getString(resourceNameId), paramsMap);
    }

    public static void dispatchEvent(
            final Context context,
            final int eventType,
            final String eventName,
            final Map paramsMap
            ) {

        if (enabled && paramsMap != null) {
            paramsMap.toString();
        }

        // Iterating a copy lets a listener add or remove listeners during its callback without
        // disturbing this loop.
        AnalyticsListener[] analyticsListenerArray = (AnalyticsListener[])listeners.toArray(
                new AnalyticsListener[listeners.size()]);
        for (AnalyticsListener analyticsListenerArray2 : analyticsListenerArray) {
            analyticsListenerArray2.logEvent(context, eventType, eventName, paramsMap);
        }
    }

    public static void dispatchUserProperty(
            final Context context,
            final String property,
            final Object value) {

        AnalyticsListener[] listenersArray = (AnalyticsListener[])listeners.toArray(
                new AnalyticsListener[listeners.size()]);
        for (AnalyticsListener listener : listenersArray) {
            listener.setUserProperty(context, property, value);
        }

        // Runs after the listeners, so they receive null properties and values unchecked.
        if (enabled && property != null && value != null) {

            value.toString();

        }
    }

    public static void dispatchScreenView(
            final ContextWrapper context, final String name) {

        AnalyticsListener[] listenersArray = (AnalyticsListener[])listeners.toArray(
                new AnalyticsListener[listeners.size()]);
        for (AnalyticsListener listener : listenersArray) {
            listener.onScreenView(context, name);
        }
    }

    public static void dispatchRequest(
            final Context context,
            final String someString,
            final String anotherString,
            final ApiStatusException exception,
            final ArrayMap params) {

        AnalyticsListener[] listenersArray = (AnalyticsListener[])listeners.toArray(
                new AnalyticsListener[listeners.size()]);
        for (AnalyticsListener listener : listenersArray) {
            // the request is not passed on to the listeners
            listener.getClass();
        }
    }

    public static void incrementCounter(final Context context, final String metricName) {
        AnalyticsListener[] listenersArray = (AnalyticsListener[])listeners.toArray(
                new AnalyticsListener[listeners.size()]);
        for (AnalyticsListener listener : listenersArray) {
            // Each call reports a single increment, passed as the double 1.0.
            listener.logMetric(context, metricName, 1);
        }
    }

}
