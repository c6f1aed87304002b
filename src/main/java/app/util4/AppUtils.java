/*
 * Static helpers for file storage, notification permission and progress notifications.
 * createStorageFile builds a path in the app's private files folder named by
 * buildTimestampedFileName, and saveBitmapToFile writes a JPEG there. createProgressNotification
 * posts an ongoing notification and returns its builder, which updateNotification then changes and
 * reposts under the same id.
 */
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
 * This class contains static helper methods
 */
public abstract class AppUtils {

    /**
     * Best effort: a null argument is ignored, the result of each delete is not checked, and a
     * directory's children are removed before the directory itself.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursively(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    public static String buildTimestampedFileName(Context context, String extension) {
        StringBuilder name = new StringBuilder(context.getResources().getString(R.string.mobile_upload));
        // Uses the default locale and time zone with hyphens in the time, giving names like
        // "<mobile_upload> yyyy-MM-dd HH-mm-ss.jpg"; two calls in the same second give the same
        // name.
        String currentTimestamp = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date());
        name.append(" ").append(currentTimestamp).append(".").append(extension);
        return name.toString();
    }

    public static File createStorageFile(Context context, Object listener, String folderName, String extension) {
        if (context != null) {
            File file = new File(context.getFilesDir(), folderName);
            // Only the folder is created; the returned file does not exist yet. Null means no
            // context or a folder that could not be made.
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
            // On API 26 and up the whole file is decoded with the platform default charset; older
            // versions join lines with no separator. Both paths then strip every line feed, so a
            // missing or unreadable file yields an empty or partial string after the error is
            // printed.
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
        result = result.replaceAll("\n", "");
        return result;
    }

    /**
     * This method checks if we have the permission/ability to post notifications
     */
    public static boolean canPostNotifications(FragmentActivity activity) {
        try {
            int OP_POST_NOTIFICATION_INT;
            Field declaredField;
            Method opAllowedMethod;
            ApplicationInfo info = activity.getApplicationInfo();
            String pkg = activity.getApplicationContext().getPackageName();
            AppOpsManager appOSManager = (AppOpsManager) activity.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            int uid = info.uid;
            // OP_POST_NOTIFICATION and checkOpNoThrow are hidden members reached by reflection;
            // the field is static, so the object passed to get is ignored.
            Class appOpsCls = Class.forName(AppOpsManager.class.getName());
            opAllowedMethod = appOpsCls.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            declaredField = appOpsCls.getDeclaredField("OP_POST_NOTIFICATION");
            OP_POST_NOTIFICATION_INT = (int) declaredField.get(Integer.class);

            int result =  (int) opAllowedMethod.invoke(appOSManager, OP_POST_NOTIFICATION_INT, uid,  pkg);
            // Any mode other than MODE_ALLOWED, such as ignored or errored, reports false.
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when reflection fails, in which case posting is assumed to be allowed.
        return true;
    }

    public static File saveBitmapToFile(Context context, Bitmap bitmap) {
        File file = null;
        try {
            file = AppUtils.createStorageFile(context, bitmap, "images", "jpg");
            if (file == null) {
                return null;
            }
            // The bitmap is written as JPEG at quality 100. Null is returned when no file could be
            // created or on an IOException.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException ex) {
            String msg = ex.getMessage();
            return null;
        }
        return file;
    }

    public static NotificationCompat.Builder createProgressNotification(CacheAwareService service, SdkAppInfo sdkAppInfo,
                                                           long notificationId, String filename) {
        // The narrowing cast keeps the low 32 bits; updateNotification must be given this same int
        // to replace the notification.
        int id = (int) notificationId;
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(service.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up a channel with a fixed id is created on every call, named after the
            // file; earlier versions build without a channel.
            NotificationChannel channel = new NotificationChannel("autodesk_channel", filename,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(service, "autodesk_channel");
        } else {
            notificationBuilder = new NotificationCompat.Builder(service, (String) null);
        }
        notificationBuilder.setContentTitle(filename);
        // Ongoing keeps the user from swiping the progress notification away until
        // updateNotification is called with cancelable true.
        notificationBuilder.setOngoing(true);
        sdkAppInfo.app.getClass();
        notificationBuilder.setSmallIcon(R.drawable.ic_status_a360_white);
        notificationBuilder.setColor(service.getResources().getColor(R.color.notification_background_circle_color));
        notificationManager.notify(id, notificationBuilder.build());
        return notificationBuilder;
    }

    public static void updateNotification(CacheAwareService service, NotificationCompat.Builder builder, int notificationId,
                                    String title, int stringRes, PendingIntent pendingIntent, boolean cancelable) {
        // An empty or null title clears the title.
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        } else {
            builder.setContentTitle(null);
        }
        // A stringRes of 0 clears the text instead of loading a resource.
        if (stringRes != 0) {
            String subtitle = service.getString(stringRes);
            builder.setContentText(subtitle);
        } else {
            builder.setContentText(null);
        }
        // A null intent keeps whatever content intent the builder already had, and cancelable
        // false leaves the ongoing flag unchanged.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        if (cancelable) {
            builder.setOngoing(false);
        }
        final NotificationManager notificationManager = (NotificationManager) service.getSystemService(service.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }
}
