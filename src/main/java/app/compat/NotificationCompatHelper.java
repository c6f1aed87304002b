/*
 * Static one-line wrappers that forward to the platform builders' authentication-required and
 * foreground-service-behavior setters, returning whatever those setters return so calls can be
 * chained.
 */
package app.compat;

import android.app.Notification;

public abstract class NotificationCompatHelper {
    public static Notification.Action.Builder setAuthRequired(Notification.Action.Builder builder, boolean required) {
        return builder.setAuthenticationRequired(required);
    }

    public static Notification.Builder setForegroundBehavior(Notification.Builder builder, int behavior) {
        return builder.setForegroundServiceBehavior(behavior);
    }
}
