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

import androidx.fragment.app.e0_2;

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

import app.compat.NotificationBuilder;

/**
 * This class contains static helper methods
 */
public abstract class AppUtils {

    public static Context appContext;
    public static Boolean instantAppCache;

    /**
     * Children are removed first because File.delete only removes empty directories. Failures are
     * ignored.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.exists()) {
            // listFiles returns null on an I/O error, so the check guards the loop.
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursively(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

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

    public static String buildTimestampedFileName(Context context, String extension) {
        StringBuilder name = new StringBuilder(context.getResources().getString(R.string.mobile_upload));
        // Uses the default locale and time zone, with hyphens instead of colons in the time. Two
        // calls within the same second give the same name.
        String currentTimestamp = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date());
        name.append(" ").append(currentTimestamp).append(".").append(extension);
        return name.toString();
    }

    public static File createStorageFile(Context context, Object listener, String folderName, String extension) {
        if (context != null || listener != null) {
            File file = new File(context.getFilesDir(), folderName);
            // Returns null when the folder neither exists nor can be created.
            if ((file.exists() || file.mkdirs())) {
                String fileName = buildTimestampedFileName(context, extension);
                return new File(file, fileName);
            }
        }
        return null;
    }

    /**
     * @hide
     */
    public static String readFileContents(String fileName) {
        StringBuilder builder = new StringBuilder();

        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try {
            // On API 26 and above the whole file is read in the platform default charset. The
            // older path reads line by line and drops the line breaks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String content = new String(Files.readAllBytes(Paths.get(fileName)));
                builder.append(content);
            } else {
                File file = new File(fileName);
                inputStream = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        String result = builder.toString();
        // Strips newlines so the API 26 path matches the line-by-line path. A carriage return
        // still survives on the API 26 path.
        result = result.replaceAll("\n", "");
        return result;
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
            if (com.evrinex.helpers.CommonUtils.isAtLeastO()) {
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

    /**
     * This method checks if we have the permission/ability to post notifications
     */
    public static boolean canPostNotifications(e0_2 activity) {
        try {
            int OP_POST_NOTIFICATION_INT;
            Field declaredField;
            Method opAllowedMethod;
            ApplicationInfo info = activity.getApplicationInfo();
            String pkg = activity.getApplicationContext().getPackageName();
            AppOpsManager appOSManager = (AppOpsManager) activity.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            int uid = info.uid;
            Class appOpsCls = Class.forName(AppOpsManager.class.getName());
            opAllowedMethod = appOpsCls.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            declaredField = appOpsCls.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument passed to get is ignored.
            OP_POST_NOTIFICATION_INT = (int) declaredField.get(Integer.class);

            int result =  (int) opAllowedMethod.invoke(appOSManager, OP_POST_NOTIFICATION_INT, uid,  pkg);
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any reflection failure falls back to true, which treats notifications as allowed.
        return true;
    }

    public static File saveBitmapToFile(Context context, Bitmap bitmap) {
        File file = null;
        try {
            file = AppUtils.createStorageFile(context, bitmap, "images", "jpg");
            // The bitmap is written as JPEG at quality 100. Null is returned only on an
            // IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
        } catch (IOException ex) {
            String msg = ex.getMessage();
            return null;
        }
        return file;
    }

    public static NotificationBuilder createProgressNotification(CacheAwareService service, SdkAppInfo sdkAppInfo,
                                                           long notificationId, String filename) {
        // The cast keeps only the low 32 bits, so 4294967297L becomes 1.
        int id = (int) notificationId;
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(service.NOTIFICATION_SERVICE);
        NotificationBuilder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is fixed and the filename becomes the channel's visible name.
            // Creating the same id again updates that name.
            NotificationChannel channel = new NotificationChannel("autodesk_channel", filename,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationBuilder(service, "autodesk_channel");
        } else {
            notificationBuilder = new NotificationBuilder(service, null);
        }
        notificationBuilder.title = NotificationBuilder.prepareText(filename);
        notificationBuilder.ongoing = true;
        // Its only effect is to throw a NullPointerException when sdkAppInfo.app is null.
        sdkAppInfo.app.getClass();
        notificationBuilder.notification.icon = R.drawable.ic_status_a360_white;
        notificationBuilder.color = service.getResources().getColor(R.color.notification_background_circle_color);
        notificationBuilder.applySettings();
        notificationManager.notify(id, notificationBuilder.build());
        return notificationBuilder;
    }

    public static void updateNotification(CacheAwareService service, NotificationBuilder builder, int notificationId,
                                    String title, int stringRes, PendingIntent pendingIntent, boolean cancelable) {
        // An empty or null title passes null to prepareText.
        if (!TextUtils.isEmpty(title)) {
            builder.title = NotificationBuilder.prepareText(title);
        } else {
            builder.title = NotificationBuilder.prepareText(null);
        }
        if (stringRes != 0) {
            String subtitle = service.getString(stringRes);
            builder.text = NotificationBuilder.prepareText(subtitle);
        } else {
            builder.text = NotificationBuilder.prepareText(null);
        }
        // A null intent keeps the previous one. The ongoing flag is only cleared here, never set.
        if (pendingIntent != null) {
            builder.contentIntent = pendingIntent;
        }
        if (cancelable) {
            builder.ongoing = false;
        }
        final NotificationManager notificationManager = (NotificationManager) service.getSystemService(service.NOTIFICATION_SERVICE);
        // The id must match the one used when the notification was posted so that it is replaced
        // in place.
        notificationManager.notify(notificationId, builder.build());
    }
}
