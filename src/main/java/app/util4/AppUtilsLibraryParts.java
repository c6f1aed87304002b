package app.util4;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.CacheAwareService;
import com.evrinex.sdk.SdkAppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Library internals R8 merged into AppUtils (AppCompat configuration delta, Play services instant-app check); nothing in the project calls them.
 * Kept out of the build.
 */
public abstract class AppUtilsLibraryParts {

    public static Context appContext;
    public static Boolean instantAppCache;

    /**
     * Copies the flag groups selected by the masks 0x3 and 0xc from newAppConfig into bundleConfig
     * wherever they differ between oldAppConfig and newAppConfig.
     *
     * @param oldAppConfig     - Old application configuration
     * @param newAppConfig     - New application configuration
     * @param bundleConfig     - Configuration receiving the changed flags
     *
     * @hide
     */
    public static void copyConfigurationFlags(
            Configuration oldAppConfig,
            Configuration newAppConfig,
            Configuration bundleConfig
    ) {

        // Each mask group is copied only when the old and new values differ. The bits are ORed in,
        // so bits already set in bundleConfig are never cleared.
        int flags = com.google.android.material.drawable.a_2.g(oldAppConfig) & 3;
        int flagsValue = com.google.android.material.drawable.a_2.g(newAppConfig) & 3;

        if (flags != flagsValue) {

            com.google.android.material.drawable.a_2.f(bundleConfig, com.google.android.material.drawable.a_2.g(bundleConfig) | flagsValue);
        }

        flags = com.google.android.material.drawable.a_2.g(oldAppConfig) & 0x0c;
        flagsValue = com.google.android.material.drawable.a_2.g(newAppConfig) & 0x0c;
        if (flags != flagsValue) {

            com.google.android.material.drawable.a_2.f(bundleConfig, com.google.android.material.drawable.a_2.g(bundleConfig) | flagsValue);
        }
    }

    /**
     * Returns whether the app is running as an Instant App
     * @param presentContext context
     * @return true if the current app is running as an Instant App
     */
    public synchronized static boolean isInstantApp2(Context presentContext) {
        Context context = presentContext.getApplicationContext();
        // The cached answer is reused only for the same application context; a different context
        // recomputes it.
        if (appContext == null || instantAppCache == null || appContext != context) {
            instantAppCache = null;
            if (android.support.v4.media.session.a_2.V()) {
                instantAppCache = context.getPackageManager().isInstantApp();
            } else {
                try {
                    ClassLoader classLoader = presentContext.getClassLoader();
                    // If this runtime class can be loaded, the app is treated as running as an
                    // Instant App.
                    Class<?> clazz = classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    instantAppCache = true;
                } catch (ClassNotFoundException e) {
                    instantAppCache = false;
                }
            }
            appContext = context;
        }
        return instantAppCache;
    }

}
