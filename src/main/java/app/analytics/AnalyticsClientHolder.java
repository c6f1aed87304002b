package app.analytics;

import android.content.Context;

/** Holds the application context for the analytics classes; set in A360Application.onCreate. */
public final class AnalyticsClientHolder {
    public static final AnalyticsClientHolder instance = new AnalyticsClientHolder();
    public Context context;
}
