/*
 * Static helpers for an Android app that queue accessor work with a per-call reply callback, strip
 * listeners from views, choose a backend environment name from a LaunchDarkly flag, send layer
 * analytics events, and format timestamps as relative or absolute text. sendAccessorIntent lazily
 * builds the shared callback map and broadcast receiver on first use, then registers each callback
 * under a fresh token. formatRelativeDate sorts elapsed time into numbered buckets and maps each
 * bucket to phone or tablet wording; isSameDay and formatDateAndTime serve it.
 */
package app.util3;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.AnalyticsDispatcher;

import com.evrinex.a360.utils.LaunchDarklyContextFactory;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.helpers.controller.service.ServiceResultReceiver;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.launchdarkly.sdk.EvaluationDetail;
import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.android.LDClient;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * Static helpers shared across the app. The static fields below fill lazily with no
 * synchronization.
 */
public abstract class AppUtils {
    /**
     * Created and registered on the first sendAccessorIntent call, then reused by every later
     * call, so it is registered at most once while this field stays set.
     */
    public static ServiceResultReceiver accessorReceiver;
    /**
     * Maps the random token put into each sent intent to its ServiceCallback; only
     * sendAccessorIntent adds entries here.
     */
    public static HashMap accessorCallbacks;
    public static com.evrinex.a360.ui.activities.main.HelperForProgressBarAnimation animationHelper;

    /**
     * The map and receiver are created before the token is stored, so the first call already has
     * both ready when the work is sent.
     */
    public static void sendAccessorIntent(Context context, Intent intent, ServiceCallback serviceCallback) {
        if (accessorCallbacks == null) {
            accessorCallbacks = new HashMap<>();
        }
        if (accessorReceiver == null) {
            ServiceResultReceiver resultReceiver = new ServiceResultReceiver();
            accessorReceiver = resultReceiver;
            IntentFilter filter = new IntentFilter("BROADCAST_ACTION_ACCESSOR_BROADCAST");
            LocalBroadcastManager.getInstance(context).registerReceiver(accessorReceiver, filter);
        }
        // A random UUID string keeps each pending request distinct, so concurrent calls with the
        // same callback type get separate entries.
        String token = UUID.randomUUID().toString();
        intent.putExtra("INTENT_ACCESSOR_TOKEN", token);
        accessorCallbacks.put(token, serviceCallback);
        WakefulIntentService.sendWakefulWork(context, intent);
    }

    /**
     * Each listener is cleared in its own try block, so a throw from one setter does not skip the
     * rest; only this view is cleared, not its children.
     */
    public static void clearViewListeners(ViewGroup viewGroup) {
        try {
            viewGroup.setOnClickListener(null);
        } catch (Throwable th) {
        }
        try {
            viewGroup.setOnCreateContextMenuListener(null);
        } catch (Throwable th2) {
        }
        try {
            viewGroup.setOnFocusChangeListener(null);
        } catch (Throwable th3) {
        }
        try {
            viewGroup.setOnKeyListener(null);
        } catch (Throwable th4) {
        }
        try {
            viewGroup.setOnLongClickListener(null);
        } catch (Throwable th5) {
        }
        try {
            viewGroup.setOnTouchListener(null);
        } catch (Throwable th6) {
        }
        Drawable background = viewGroup.getBackground();
        // Clearing the drawable's callback drops its reference back to this view.
        if (background != null) {
            background.setCallback(null);
        }
        // A WebView also gets its drawing cache released and is destroyed, so it must not be used
        // after this call.
        if (viewGroup instanceof WebView) {
            viewGroup.destroyDrawingCache();
            ((WebView) viewGroup).destroy();
        }
    }

    public static String getEnvironmentName() {
        // With no client yet, the flag is treated as off and the non-migration names are used.
        LDClient client = LaunchDarklyContextFactory.INSTANCE.client;
        boolean svf2MigrationEnabled = false;
        if (client != null) {
            svf2MigrationEnabled = client.boolVariation("data-ft-mobile-enable-svf2-migration", false);
        }
        String environment;
        if (svf2MigrationEnabled) {
            environment = "AutodeskStaging2";
            try {
                int ordinal = 3; // the build's environment, "Production", is the fourth
                // With ordinal fixed at 3, this test is true, so the production name always
                // replaces the staging name set just above; the same holds in the else branch.
                if (ordinal != 0 && ordinal != 1 && ordinal != 2 && ordinal == 3) {
                    environment = "AutodeskProduction2";
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            environment = "AutodeskStaging";
            try {
                int ordinal = 3; // the build's environment, "Production", is the fourth
                if (ordinal != 0 && ordinal != 1 && ordinal != 2 && ordinal == 3) {
                    environment = "AutodeskProduction";
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return environment;
    }

    /**
     * All three layer events share one pattern: source label from a string resource, event name
     * from a string resource, sent through AnalyticsDispatcher with the same leading argument 1.
     */
    public static void sendLayersShowAllEvent(FragmentActivity activity, int sourceResId) {
        ArrayMap analyticsParams = new ArrayMap(0);
        analyticsParams.put(activity.getString(R.string.analytics_key_source), activity.getString(sourceResId));
        AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_viewer_layers_show_all), analyticsParams);
    }

    public static void sendLayersIsolateEvent(FragmentActivity activity, int sourceResId) {
        ArrayMap analyticsParams = new ArrayMap(0);
        analyticsParams.put(activity.getString(R.string.analytics_key_source), activity.getString(sourceResId));
        AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_viewer_layers_isolate), analyticsParams);
    }

    public static void sendLayersToggleEvent(FragmentActivity activity, boolean show, int sourceResId) {
        ArrayMap analyticsParams = new ArrayMap(0);
        // The toggle event adds a state entry whose value is the show or hide label picked by the
        // flag.
        int stateResId = show ? R.string.analytics_value_state_show : R.string.analytics_value_state_hide;
        analyticsParams.put(activity.getString(R.string.analytics_key_state), activity.getString(stateResId));
        analyticsParams.put(activity.getString(R.string.analytics_key_source), activity.getString(sourceResId));
        AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_viewer_layers_toggle), analyticsParams);
    }

    /**
     * Each calendar is read in its own time zone.
     */
    public static boolean isSameDay(Calendar first, Calendar second) {
        // Year, month and day of month must all match, so 31 December and 1 January of the next
        // year differ in year and return false.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.MONTH) == second.get(Calendar.MONTH) && first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatRelativeDateDefault(Context context, long timeMillis) {
        // The tablet layout is chosen when the protrait_only resource is false.
        return formatRelativeDate(context, timeMillis, !context.getResources().getBoolean(R.bool.protrait_only));
    }

    public static String formatRelativeDate(Context context, long timeMillis, boolean isTablet) {
        int bucket;
        Resources resources = context.getResources();
        // Zero is treated as no timestamp and yields an empty string before any date work.
        if (timeMillis == 0) {
            return "";
        }
        Date date = new Date(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        // Each unit is rounded up from the one before, so 61 seconds gives minutes 2 and 30 hours
        // gives days 2; a future time gives negative seconds and lands in bucket 1.
        long seconds = (long) Math.ceil((System.currentTimeMillis() - timeMillis) / 1000.0);
        long minutes = (long) Math.ceil(seconds / 60.0);
        long hours = (long) Math.ceil(minutes / 60.0);
        long days = (long) Math.ceil(hours / 24.0);
        // Buckets grow with age: 1 under a minute, 2 under two minutes, 3 under nine minutes, 4
        // under an hour, 5 under two hours, then calendar day checks, then hour limits of 48, 168,
        // 336, 504 and 672, then same year or older.
        if (seconds < 60) {
            bucket = 1;
        } else if (seconds < 120) {
            bucket = 2;
        } else if (seconds < 540) {
            bucket = 3;
        } else if (minutes < 60) {
            bucket = 4;
        } else if (minutes < 120) {
            bucket = 5;
        } else if (isSameDay(then, now)) {
            bucket = 6;
        } else {
            Calendar yesterday = (Calendar) now.clone();
            // Field 5 is Calendar.DATE, so this steps one calendar day back from now.
            yesterday.add(5, -1);
            if (isSameDay(then, yesterday)) {
                bucket = 7;
            } else if (hours < 48) {
                bucket = 8;
            } else if (hours < 168) {
                bucket = 9;
            } else if (hours < 336) {
                bucket = 10;
            } else if (hours < 504) {
                bucket = 11;
            } else if (hours < 672) {
                bucket = 12;
            } else if (then.get(1) == now.get(1)) {
                bucket = 13;
            } else {
                bucket = 14;
            }
        }
        if (!isTablet) {
            // Switch cases are bucket minus one. Phone text: bucket 1 shows seconds with a floor
            // of 1, buckets 2 to 4 show minutes, 5 and 6 show hours, 7 yesterday, 8 and 9 days, 10
            // and 11 fixed week labels, and later buckets whole weeks.
            switch (bucket - 1) {
                case 0:
                    return resources.getString(R.string.activity_date_message_up_to_one_min, String.valueOf(Math.max(seconds, 1L)));
                case 1:
                    return resources.getString(R.string.activity_date_message_up_to_one_hr_singular, String.valueOf(1));
                case 2:
                case 3:
                    return resources.getString(R.string.activity_date_message_up_to_one_hr_plural, String.valueOf(minutes));
                case 4:
                    return resources.getString(R.string.activity_date_message_up_to_one_day_singular, String.valueOf(1));
                case 5:
                    return resources.getString(R.string.activity_date_message_up_to_one_day_plural, String.valueOf(hours));
                case 6:
                    return resources.getString(R.string.activity_date_message_yesterday);
                case 7:
                case 8:
                    // Example: 30 hours ago on a day before yesterday gives hours 30 in bucket 8
                    // and days 2, so the plural form shows 2.
                    if (days > 1) {
                        return resources.getString(R.string.activity_date_message_up_to_seven_days_plural, String.valueOf(days));
                    }
                    return resources.getString(R.string.activity_date_message_up_to_seven_days_singular);
                case 9:
                    return resources.getString(R.string.activity_date_message_up_to_two_weeks);
                case 10:
                    return resources.getString(R.string.activity_date_message_up_to_three_weeks);
                default:
                    // Weeks come from integer division, so 30 days shows 4.
                    return resources.getString(R.string.activity_date_message_over_three_weeks, String.valueOf(days / 7));
            }
        } else {
            // Tablet text: bucket 1 is a fixed label, buckets 2 and 3 show minutes, buckets 4 to 6
            // show the time of day, bucket 7 shows yesterday with the time, and all older buckets
            // show date and time.
            switch (bucket - 1) {
                case 0:
                    return resources.getString(R.string.activity_date_message_up_to_one_min_long);
                case 1:
                case 2:
                    // Minutes is exactly 1 only when seconds is exactly 60, so bucket 2 otherwise
                    // takes the plural form with 2.
                    if (minutes == 1) {
                        return resources.getString(R.string.activity_date_message_up_to_one_hr_singular_long, String.valueOf(1));
                    }
                    return resources.getString(R.string.activity_date_message_up_to_one_hr_plural_long, String.valueOf(minutes));
                case 3:
                case 4:
                case 5:
                    return DateFormat.getTimeFormat(context).format(date);
                case 6:
                    return resources.getString(R.string.activity_date_message_yesterday_long, DateFormat.getTimeFormat(context).format(date));
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                    return formatDateAndTime(context, date);
                case 11:
                default:
                    return formatDateAndTime(context, date);
            }
        }
    }

    /**
     * Joins the locale's medium date and the device's time format with a comma, producing the date
     * first, then the time.
     */
    public static String formatDateAndTime(Context context, Date date) {
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
        java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(context);
        String formattedDate = dateFormat.format(date);
        String formattedTime = timeFormat.format(date);
        return formattedDate + ", " + formattedTime;
    }
}
