package com.evrinex.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evrinex.fusion.R;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;


/**
 * Small helpers shared by the whole program: JSON, cursors, resources with the app name, views
 * and id arrays.
 */
public final class CommonUtils {
    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private CommonUtils() {
    }

    /** Parses json into type; null when json is empty or does not parse. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return readJson(json, type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Parses json into type; null when json is empty. A text that does not parse throws. */
    public static <T> T readJson(String json, Class<T> type) throws IOException {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return mapper.readValue(json, type);
    }

    /** Parses a JSON array of type items; null when json is empty. A text that does not parse throws. */
    public static <T> ArrayList<T> listFromJson(String json, Class<T> type) throws IOException {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(ArrayList.class, type));
    }

    /** The JSON text of value; null when it can't be written. */
    public static String toJson(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The app's versionCode, also the version of its databases; 1 when unknown. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public static String readRawResource(int rawId, Context context) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The string id formatted with the strings of argIds. */
    public static String getString(Resources resources, int id, int... argIds) {
        Object[] args = new Object[argIds.length];
        for (int i = 0; i < argIds.length; i++) {
            args[i] = resources.getString(argIds[i]);
        }
        return resources.getString(id, args);
    }

    /** The string id with the app name in place of its parameter. */
    public static String getAppString(Resources resources, int id) {
        return getString(resources, id, R.string.app_name_param);
    }

    /** getAppString with its HTML markup applied. */
    public static CharSequence fromHtml(Resources resources, int id) {
        return Html.fromHtml(getAppString(resources, id));
    }

    public static void setVisibility(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void hide(View view) {
        setVisibility(View.GONE, view);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static long[] toPrimitive(Long[] values) {
        if (values == null) {
            return null;
        }
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    public static Long[] toObject(long... values) {
        if (values == null) {
            return null;
        }
        Long[] result = new Long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    public static ArrayList toList(Object[] values) {
        ArrayList result = new ArrayList();
        if (values != null) {
            for (Object value : values) {
                result.add(value);
            }
        }
        return result;
    }

    public static List<String> toStringList(Object[] values) {
        ArrayList<String> result = new ArrayList<>();
        if (values != null) {
            for (Object value : values) {
                result.add(String.valueOf(value));
            }
        }
        return result;
    }

    /** The URL without its query, so that signed URLs of one image compare equal. */
    public static String urlKey(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        return query == -1 ? url : url.substring(0, query);
    }

    /** The Authorization header of headers, or null. */
    public static String getAuthorization(Map headers) {
        return headers != null ? (String) headers.get("Authorization") : null;
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** A size such as "512 B", "1.5 KB" or "2.0 MB"; negative sizes throw IllegalArgumentException. */
    public static String readableSize(long bytes) {
        if (bytes < 0) {
            throw new IllegalArgumentException("negative size " + bytes);
        }
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", size, units[unit]);
    }

    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    /** The DownloadManager row of one download. */
    public static Cursor queryDownload(Context context, long downloadId) {
        android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.query(new android.app.DownloadManager.Query().setFilterById(downloadId));
    }

    /** The text of a DownloadManager COLUMN_REASON value (an HTTP status, an error or a pause code). */
    public static String downloadFailReason(int reason) {
        switch (reason) {
            case android.app.DownloadManager.PAUSED_WAITING_TO_RETRY: return "Waiting to retry";
            case android.app.DownloadManager.PAUSED_WAITING_FOR_NETWORK: return "Waiting for network";
            case android.app.DownloadManager.PAUSED_QUEUED_FOR_WIFI: return "Queued for WiFi";
            case android.app.DownloadManager.PAUSED_UNKNOWN: return "Paused for an unknown reason";
            case android.app.DownloadManager.ERROR_FILE_ERROR: return "File error";
            case android.app.DownloadManager.ERROR_UNHANDLED_HTTP_CODE: return "Unhandled HTTP code";
            case android.app.DownloadManager.ERROR_HTTP_DATA_ERROR: return "HTTP data error";
            case android.app.DownloadManager.ERROR_TOO_MANY_REDIRECTS: return "Too many redirects";
            case android.app.DownloadManager.ERROR_INSUFFICIENT_SPACE: return "Insufficient space";
            case android.app.DownloadManager.ERROR_DEVICE_NOT_FOUND: return "Device not found";
            case android.app.DownloadManager.ERROR_CANNOT_RESUME: return "Cannot resume";
            case android.app.DownloadManager.ERROR_FILE_ALREADY_EXISTS: return "File already exists";
            case 401: return "Unhandled HTTP response. Unauthorized";
            case 403: return "Unhandled HTTP response. Forbidden";
            case 404: return "Unhandled HTTP response. Not Found";
            default:
                return reason >= 400 && reason < 600 ? "Unhandled HTTP response. " + reason : "Unknown error";
        }
    }

    /**
     * Fetches url into the file at path with the given headers, unpacking it when gunzip is set;
     * on failure no file is left at path.
     */
    public static void downloadToFile(String url, String path, Map<String, String> headers, boolean gunzip) {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    request.header(header.getKey(), header.getValue());
                }
            }
        }
        java.io.File file = new java.io.File(path);
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code() + " for " + url);
            }
            InputStream in = response.body().byteStream();
            if (gunzip) {
                in = new java.util.zip.GZIPInputStream(in);
            }
            try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /** A duration in seconds as minutes and seconds, such as "2:05". */
    public static String describeSeconds(long seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
