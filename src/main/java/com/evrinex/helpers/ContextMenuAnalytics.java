package com.evrinex.helpers;

import android.content.Context;

import com.evrinex.fusion.R;

import java.util.Map;

import app.analytics.AnalyticsDispatcher;

/** Analytics of the viewer's contextual menu. */
public final class ContextMenuAnalytics {
    private ContextMenuAnalytics() {
    }

    /** Reports a contextual-menu choice (its analytics value string) to analytics. */
    public static void trackContextMenu(Context context, int valueRes) {
        Map<String, String> params = new java.util.HashMap<>();
        params.put(context.getString(R.string.analytics_key_action), context.getString(valueRes));
        AnalyticsDispatcher.dispatchEvent(context, 1, context.getString(R.string.analytics_value_source_contextual_menu), params);
    }
}
