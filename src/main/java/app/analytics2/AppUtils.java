/*
 * Static helpers for an Android app. Authentication analytics methods turn string resource ids and
 * flags into key/value maps and send them through AnalyticsDispatcher. Other helpers fill "{}"
 * placeholders, extract zip archives only inside a target directory, probe and extend SQLite
 * tables, build SQL text, encrypt with RSA, resolve cache directories and inspect the network.
 * performRequest runs an OkHttp call, broadcasts a connection status afterwards and resets the
 * static noBroadcast flag on every exit, so setting that flag affects one request. setViewFlags
 * resolves a reflective View field once and reuses it through two static fields.
 */
package app.analytics2;

import app.analytics.AnalyticsDispatcher;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;


import client.ApiConfig;
import com.evrinex.helpers.controller.service.ConnectionStatus;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;



import androidx.collection.ArrayMap;

import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.BasicNameValuePair;

import androidx.appcompat.app.AlertDialog;




import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ProtocolException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;



import network.HttpClientProvider;


import app.query.ColumnList;


/**
 * Subclasses must implement the five abstract callbacks at the end; setBackStack and setViewFlags
 * are instance methods, and all other methods are static.
 */
public abstract class AppUtils {
    /**
     * Holds the reflective handle to View.mViewFlags once it is found; it stays null if the lookup
     * fails, and then setViewFlags does nothing.
     */
    public static Field viewFlagsField;
    /**
     * Set to true after the first lookup attempt, whether or not it succeeds, so the reflective
     * lookup runs at most once.
     */
    public static boolean viewFlagsResolved = false;
    public static boolean useCompatAlpha = true;
    // When set, the next request skips the connection status broadcast
    public static boolean noBroadcast;

    /**
     * Clears ellipsizing and raises the line limit to Integer.MAX_VALUE, so the TextView shows all
     * of its text over as many lines as it needs.
     */
    public static void singleLine(TextView textView) {
        textView.setEllipsize(null);
        textView.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * The action is login when action equals 1 and signup for any other value. typeRes and
     * sourceRes are string resource ids that are added only when non-zero, while loginTypeRes is
     * added only when positive. The base URL goes in Base64-encoded when AnalyticsHelper returns
     * non-null. The rooted flag is always sent as "true" or "false".
     */
    public static void trackAuthentication(Context context, int typeRes, int action, int sourceRes, int loginTypeRes) {
        ArrayMap analyticsParams = new ArrayMap();
        String base64Encode = AnalyticsHelper.base64Encode(ApiConfig.baseUrl);
        String string = context.getString(R.string.analytics_key_action);
        String string2 = context.getString(action == 1 ? R.string.analytics_value_action_auth_login : R.string.analytics_value_action_auth_signup);
        analyticsParams.put(string, string2);
        if (!(typeRes == 0)) {
            analyticsParams.put(context.getString(R.string.analytics_key_type), context.getString(typeRes));
        }
        if (!(sourceRes == 0)) {
            analyticsParams.put(context.getString(R.string.analytics_key_source), context.getString(sourceRes));
        }
        if (base64Encode != null) {
            analyticsParams.put(context.getString(R.string.analytics_key_base_url), base64Encode);
        }
        analyticsParams.put(context.getString(R.string.analytics_key_device_rooted), String.valueOf(util.AppUtils.isDeviceRooted()));
        if (loginTypeRes > 0) {
            analyticsParams.put(context.getString(R.string.analytics_key_login_type), context.getString(loginTypeRes));
        }
        AnalyticsDispatcher.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_authenticate), analyticsParams);
    }

    /**
     * Sets two user properties: sign-up is marked with the yes string, and the sign-up timestamp
     * is the Date taken at the moment of the call.
     */
    public static void trackSignUpCompleted(Context context) {
        AnalyticsDispatcher.dispatchUserProperty(context, context.getString(R.string.analytics_key_user_property_sign_up), context.getString(R.string.analytics_value_yes));
        Date date = new Date();
        AnalyticsDispatcher.dispatchUserProperty(context, context.getString(R.string.analytics_key_user_property_sign_up_timestamp), date);
    }

    /**
     * The slide index is sent as decimal text, so slide 3 becomes "3". gotToLastSlide maps to the
     * yes or no string, and the login type is added only for a positive resource id.
     */
    public static void trackSignInButtonClicked(BaseActivity baseActivity, int slide, boolean gotToLastSlide, int loginTypeRes) {
        ArrayMap analyticsParams = new ArrayMap();
        analyticsParams.put(baseActivity.getString(R.string.analytics_key_slide), String.valueOf(slide));
        analyticsParams.put(baseActivity.getString(R.string.analytics_key_got_to_last_slide), baseActivity.getString(gotToLastSlide ? R.string.analytics_value_yes : R.string.analytics_value_no));
        if (loginTypeRes > 0) {
            analyticsParams.put(baseActivity.getString(R.string.analytics_key_login_type), baseActivity.getString(loginTypeRes));
        }
        AnalyticsDispatcher.dispatchEvent(baseActivity, 1, baseActivity.getString(R.string.analytics_event_name_sign_in_button_clicked), analyticsParams);
    }

    /**
     * isAuto selects the auto or manual type value, and the error code is always sent as decimal
     * text, so -1 becomes "-1". The source, step and email-exists ids are skipped when zero, and
     * the login type is skipped unless positive.
     */
    public static void trackSignInFailed(Context context, int errorCode, boolean isAuto, int sourceRes, int stepRes, int emailExistRes, int loginTypeRes) {
        ArrayMap analyticsParams = new ArrayMap();
        String base64Encode = AnalyticsHelper.base64Encode(ApiConfig.baseUrl);
        analyticsParams.put(context.getString(R.string.analytics_key_type), context.getString(isAuto ? R.string.analytics_value_type_auto : R.string.analytics_value_type_manual));
        if (base64Encode != null) {
            analyticsParams.put(context.getString(R.string.analytics_key_base_url), base64Encode);
        }
        analyticsParams.put(context.getString(R.string.analytics_key_device_rooted), String.valueOf(util.AppUtils.isDeviceRooted()));
        if (!(sourceRes == 0)) {
            analyticsParams.put(context.getString(R.string.analytics_key_source), context.getString(sourceRes));
        }
        if (!(stepRes == 0)) {
            analyticsParams.put(context.getString(R.string.analytics_key_step), context.getString(stepRes));
        }
        if (!(emailExistRes == 0)) {
            analyticsParams.put(context.getString(R.string.analytics_key_email_exist_alert), context.getString(emailExistRes));
        }
        if (loginTypeRes > 0) {
            analyticsParams.put(context.getString(R.string.analytics_key_login_type), context.getString(loginTypeRes));
        }
        analyticsParams.put(context.getString(R.string.analytics_key_error_code), String.valueOf(errorCode));
        AnalyticsDispatcher.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_auth_sign_in_failed), analyticsParams);
    }

    /**
     * The error type is added only for a positive resource id. Slide and last-slide values are
     * encoded the same way as in trackSignInButtonClicked.
     */
    public static void trackSignUpButtonClicked(BaseActivity baseActivity, int errorTypeRes, int slide, boolean gotToLastSlide, int loginTypeRes) {
        ArrayMap analyticsParams = new ArrayMap();
        if (errorTypeRes > 0) {
            analyticsParams.put(baseActivity.getString(R.string.analytics_key_error_type), baseActivity.getString(errorTypeRes));
        }
        analyticsParams.put(baseActivity.getString(R.string.analytics_key_slide), String.valueOf(slide));
        analyticsParams.put(baseActivity.getString(R.string.analytics_key_got_to_last_slide), baseActivity.getString(gotToLastSlide ? R.string.analytics_value_yes : R.string.analytics_value_no));
        if (loginTypeRes > 0) {
            analyticsParams.put(baseActivity.getString(R.string.analytics_key_login_type), baseActivity.getString(loginTypeRes));
        }
        AnalyticsDispatcher.dispatchEvent(baseActivity, 1, baseActivity.getString(R.string.analytics_event_name_sign_up_button_clicked), analyticsParams);
    }

    /**
     * The login type is always the native value here, unlike the other tracking methods, which
     * take it as a parameter.
     */
    public static void trackSignUpFailed(Context context, int errorCode, int stepRes) {
        ArrayMap analyticsParams = new ArrayMap();
        analyticsParams.put(context.getString(R.string.analytics_key_error_code), String.valueOf(errorCode));
        if (!(stepRes == 0)) {
            analyticsParams.put(context.getString(R.string.analytics_key_step), context.getString(stepRes));
        }
        analyticsParams.put(context.getString(R.string.analytics_key_login_type), context.getString(R.string.analytics_value_login_type_native));
        boolean isEnabled = AnalyticsDispatcher.enabled;
        AnalyticsDispatcher.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_auth_sign_up_failed), analyticsParams);
    }

    /**
     * Copies str from index i into sb up to the first unescaped "{}", writes obj.toString() (or
     * nothing for null) in its place, and returns the index just past it so a caller can continue
     * with the next argument. With no placeholder left, it appends the rest and returns
     * str.length(). Example: for str a\{}b{}c, i 0 and obj 5, the escaped pair at 2 appends "a{}"
     * and resumes at 4; the pair at 5 appends "b" then "5" and returns 7.
     */
    public static int formatPlaceholders(String str, int i, Object obj, StringBuilder sb) {
        while (i < str.length()) {
            int indexOf = str.indexOf("{}", i);
            if (indexOf < 0) {
                sb.append(str.substring(i));
                return str.length();
            } else if (indexOf <= 0 || str.charAt(indexOf - 1) != '\\') {
                sb.append(str.substring(i, indexOf));
                sb.append(obj == null ? "" : obj.toString());
                return indexOf + 2;
            } else {
                // For an escaped pair, the backslash is dropped and the braces are copied
                // literally; then the scan continues after them.
                sb.append(str.substring(i, indexOf - 1));
                sb.append(str.substring(indexOf, indexOf + 2));
                i = indexOf + 2;
            }
        }
        return str.length();
    }

    /**
     * Extracts every entry of the archive at path zipArchiveName into target. Any exception ends
     * extraction and is swallowed, so files already written stay and later entries are skipped.
     * try-with-resources closes the ZipFile on every path.
     */
    public static void unzipArchive(File target, String zipArchiveName) {
        try (ZipFile zipFile = new ZipFile(zipArchiveName)) {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                extractZipEntry(zipFile, zipEntries.nextElement(), target);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Entries whose canonical path falls outside targetDirectory, such as a name starting with
     * "../", are skipped without error. A failure to canonicalize also leaves isEntryInDir false
     * and skips the entry. Directory entries only create directories. File entries first get any
     * missing parent directories and are then copied in 1024-byte chunks.
     */
    public static void extractZipEntry(ZipFile zip, ZipEntry entry, File targetDirectory) throws IOException {
        File targetFile = new File(targetDirectory, entry.getName());
        boolean isEntryInDir = false;
        try {
            String canonicalPath = targetDirectory.getCanonicalPath();
            String targetPath = targetFile.getCanonicalPath();
            // the entry must resolve to the target directory itself or a path below it
            isEntryInDir = targetPath.equals(canonicalPath) || targetPath.startsWith(canonicalPath + File.separator);
        } catch (Exception e) {
        }
        if (!isEntryInDir) {
            entry.getName();
            return;
        }
        if (entry.isDirectory()) {
            ensureDirectory(targetFile);
            return;
        }
        // Creating the parent first covers archives that list a file before its directory entry,
        // or that have no directory entries at all.
        if (!targetFile.getParentFile().exists()) {
            ensureDirectory(targetFile.getParentFile());
        }
        entry.toString();
        BufferedInputStream inputStream = new BufferedInputStream(zip.getInputStream(entry));
        BufferedOutputStream outputStream;
        // If the output file cannot be opened, the input stream is closed here before rethrowing,
        // because the finally block below does not cover this step.
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
        try {
            byte[] readBuffer = new byte[1024];
            while (true) {
                int readCount = inputStream.read(readBuffer);
                // read returns -1 at end of stream, and the <= 0 test ends the copy there.
                if (readCount <= 0) {
                    break;
                }
                outputStream.write(readBuffer, 0, readCount);
            }
            inputStream.close();
            outputStream.close();
        } catch (Exception e2) {
            e2.toString();
            targetFile.delete();
            throw e2;
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    public static void addTextColumn(SQLiteDatabase database, String table, String column) {
        addColumnIfMissing(database, table, column, "TEXT");
    }

    /**
     * Probes the table with a LIMIT 0 query, which returns no rows but a cursor that still carries
     * the column names. If the column is not found, or the probe itself fails, it runs ALTER TABLE
     * ADD COLUMN, and any SQLException from that statement reaches the caller. Table, column and
     * type are concatenated into the SQL unquoted, so they must be plain identifiers and a type
     * name.
     */
    public static void addColumnIfMissing(SQLiteDatabase database, String table, String column, String type) {
        boolean hasColumn = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (cursor.getColumnIndex(column) != -1) {
                hasColumn = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!hasColumn) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + " ");
        }
    }

    /**
     * Compares i3 bytes of bArr starting at i with bArr2 starting at i2, and returns true when i3
     * is zero or negative. Example: i 1, i2 0, i3 2 with bArr {9,4,7} and bArr2 {4,7} returns
     * true. Indices past either array throw ArrayIndexOutOfBoundsException.
     */
    public static final boolean regionMatches(int i, int i2, int i3, byte[] bArr, byte[] bArr2) {
        for (int i4 = 0; i4 < i3; i4++) {
            if (bArr[i4 + i] != bArr2[i4 + i2]) {
                return false;
            }
        }
        return true;
    }

    /**
     * joinType 1 gives INNER, 2 gives LEFT OUTER and 3 gives FULL OUTER; any other value reaches
     * throw null, which throws NullPointerException. Example: ("b","id","a","b_id",1) yields "
     * INNER JOIN b ON a.b_id = b.id ". The leading and trailing spaces let buildSelect append the
     * fragment directly.
     */
    public static String buildJoin(String table, String column, String otherTable, String otherColumn, int joinType) {
        StringBuilder sb = new StringBuilder();
        String join;
        if (joinType != 1) {
            if (joinType != 2) {
                if (joinType != 3) {
                    throw null;
                }
                join = " FULL OUTER JOIN ";
            } else {
                join = " LEFT OUTER JOIN ";
            }
        } else {
            join = " INNER JOIN ";
        }
        return sb.append(join).append(table).append(" ON ").append(otherTable).append(".").append(otherColumn).append(" = ").append(table)
                .append(".").append(column).append(" ").toString();
    }

    /**
     * strArr holds the selected columns joined by ColumnList.join, and str3 is the FROM table.
     * Each strArr2 fragment is appended verbatim and in order, for example the output of
     * buildJoin. str becomes the WHERE clause and str2 the ORDER BY clause, and each is omitted
     * when null. Example: (cols, "x = 1", null, "t") yields "SELECT <cols> FROM t WHERE x = 1 ".
     */
    public static String buildSelect(String[] strArr, String str, String str2, String str3, String... strArr2) {
        StringBuilder sb = new StringBuilder("SELECT ");
        sb.append(ColumnList.join(strArr));
        sb.append(" FROM ");
        sb.append(str3);
        for (String str4 : strArr2) {
            sb.append(str4);
        }
        if (str != null) {
            sb.append(String.format(" WHERE %1$s ", str));
        }
        if (str2 != null) {
            sb.append(String.format(" ORDER BY %1$s ", str2));
        }
        return sb.toString();
    }

    /**
     * j is the size, j2 the offset and j3 the byte count. ORing two longs is negative exactly when
     * either one is negative, so one test rejects both. Comparing j - j2 with j3, instead of
     * adding j2 + j3, avoids long overflow. Example: size 10, offset 8, count 3 throws, because
     * only 2 bytes remain.
     */
    public static final void checkOffsetAndCount(long j, long j2, long j3) {
        if ((j2 | j3) < 0 || j2 > j || j - j2 < j3) {
            throw new ArrayIndexOutOfBoundsException("size=" + j + " offset=" + j2 + " byteCount=" + j3);
        }
    }

    /**
     * Creates the directory and any missing parents, and throws RuntimeException if mkdirs fails.
     * An existing path returns at once, even if it is a regular file.
     */
    public static void ensureDirectory(File file) {
        file.getName();
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("Can't create directory " + file);
            }
            return;
        }
        file.getName();
    }

    /**
     * Encrypts the UTF-8 bytes of plainData with the embedded RSA public key (exponent 65537)
     * under PKCS#1 v1.5 padding, and returns the ciphertext as single-line Base64. It returns null
     * when the key cannot be built. If encryption itself fails, for example because the input is
     * longer than the padding allows for this key, it returns plainData unchanged.
     */
    public static String rsaEncrypt(String plainData) {
        byte[] encrypted = null;
        PublicKey publicKey;
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger("9912780639622131523653174114034328629928892078376217394757335443037928992162950678170151236053591975673750009127209394347182766159939653396284554694838079"), new BigInteger("65537")));
        } catch (Exception e) {
            e.toString();
            publicKey = null;
        }
        RSAPublicKey serverPublicKey = (RSAPublicKey) publicKey;
        if (serverPublicKey == null) {
            return null;
        }

        byte[] data = plainData.getBytes(Charset.forName("UTF-8"));
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, serverPublicKey);
            encrypted = cipher.doFinal(data);
        } catch (Exception e3) {
            e3.toString();
        }
        if (encrypted == null) {
            return plainData;
        }
        return new String(Base64.encode(encrypted, Base64.NO_WRAP));
    }

    /**
     * Runs the request on a client built from HttpClientProvider's client following redirects only when clientFlag is set.
     * Unless noBroadcast is set, it broadcasts SLOW_CONNECTION when execute took 10 seconds or
     * more and OK_CONNECTION otherwise. noBroadcast is cleared after every call, success or
     * failure, so it covers one request.
     */
    public static Response performRequest(Request request, Context context, boolean clientFlag) throws IOException {
        ConnectionStatus connectionStatus = ConnectionStatus.OK_CONNECTION;
        ConnectionStatus connectionStatus2 = ConnectionStatus.SLOW_CONNECTION;
        long currentTimeMillis = System.currentTimeMillis();
        Response response = null;
        long responseTimeMillis;
        try {
            // A new client is derived from the shared one on each call, so the redirect setting
            // applies to this request only.
            OkHttpClient.Builder builder = HttpClientProvider.getClient().newBuilder();
            builder.followRedirects(clientFlag);
            response = builder.build().newCall(request).execute();
            // Taken when execute returns, once the response headers are in and before the body is
            // read; socketTime below measures only this span.
            responseTimeMillis = System.currentTimeMillis();
        } catch (Throwable th) {
            long totalTime = System.currentTimeMillis() - currentTimeMillis;
            long socketTime = 0L - currentTimeMillis;
            if (!noBroadcast) {
                Intent intent2 = new Intent("com.evrinex.helpers.controller.service.BROADCAST_CONNECTION_STATUS");
                if (response != null) {
                    if (socketTime >= 10000L) {
                        intent2.putExtra("com.evrinex.helpers.controller.service.CONNECTION_STATUS", connectionStatus2);
                    } else {
                        intent2.putExtra("com.evrinex.helpers.controller.service.CONNECTION_STATUS", connectionStatus);
                    }
                } else {
                    intent2.putExtra("com.evrinex.helpers.controller.service.CONNECTION_STATUS", ConnectionStatus.NO_CONNECTION);
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
            }
            noBroadcast = false;
            String.format("Finished request. Total time elapsed = %1$dms (socket took %2$dms)", Long.valueOf(totalTime), Long.valueOf(socketTime));
            throw th;
        }
        long totalTime = System.currentTimeMillis() - currentTimeMillis;
        long socketTime = responseTimeMillis - currentTimeMillis;
        if (!noBroadcast) {
            Intent intent = new Intent("com.evrinex.helpers.controller.service.BROADCAST_CONNECTION_STATUS");
            // Example: a call that took 12000 ms reports SLOW_CONNECTION, and one that took 800 ms
            // reports OK_CONNECTION.
            if (socketTime >= 10000L) {
                intent.putExtra("com.evrinex.helpers.controller.service.CONNECTION_STATUS", connectionStatus2);
            } else {
                intent.putExtra("com.evrinex.helpers.controller.service.CONNECTION_STATUS", connectionStatus);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        noBroadcast = false;
        String.format("Finished request. Total time elapsed = %1$dms (socket took %2$dms)", Long.valueOf(totalTime), Long.valueOf(socketTime));
        return response;
    }

    /**
     * Uses Android/data/<package>/cache on external storage only when preferExternal is true, the
     * state is "mounted" and WRITE_EXTERNAL_STORAGE is granted (0 is PERMISSION_GRANTED). If that
     * directory cannot be made, it falls back to context.getCacheDir(), and if that is null, to a
     * fixed /data/data path. The fixed path is returned without being created.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File cacheDir = null;
        String externalStorageState = "";
        // If reading the state throws, it stays empty and fails the "mounted" test, so the
        // internal cache directory is used.
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException ignored) {
        } catch (IncompatibleClassChangeError ignored) {
        }
        if (preferExternal && "mounted".equals(externalStorageState) && context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            cacheDir = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"), context.getPackageName());
            cacheDir = new File(cacheDir, "cache");
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    util.AppUtils.logError(null, "Unable to create external cache directory");
                    cacheDir = null;
                } else {
                    try {
                        // The .nomedia file is created only when the directory is newly made;
                        // failing to create it is logged, and the directory is still returned.
                        new File(cacheDir, ".nomedia").createNewFile();
                    } catch (IOException ignored2) {
                        util.AppUtils.logError(null, "Can't create \".nomedia\" file in application external cache directory");
                    }
                }
            }
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            util.AppUtils.logError(null, "Can't define system cache directory! '%s' will be used.", new Object[]{cacheDirPath});
            cacheDir = new File(cacheDirPath);
        }
        return cacheDir;
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * address with no colon. It returns "" when none is found or when any exception is thrown.
     */
    public static String getLocalIpAddress() {
        try {
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                for (InetAddress inetAddress : Collections.list(((NetworkInterface) it.next()).getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // skip IPv6 addresses
                        if (hostAddress.indexOf(58) < 0) {
                            return hostAddress;
                        }
                    }
                }
            }
            return "";
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * With a positive gridSize and offset < amount, amount moves down to the nearest value
     * congruent to offset modulo gridSize; with a negative gridSize and offset > amount, it moves
     * up to the nearest such value. In all other cases amount is returned unchanged, and gridSize
     * 0 throws. The ((x % g) + g) % g form keeps remainders non-negative for negative x. Example:
     * offset 1, amount 10, gridSize 4 gives (2 - 1 + 4) % 4 = 1 and returns 9.
     */
    public static int alignStep(int offset, int amount, int gridSize) {
        if (gridSize > 0) {
            if (offset < amount) {
                int i2 = ((amount % gridSize) + gridSize) % gridSize;
                return amount - ((((i2 - (((offset % gridSize) + gridSize) % gridSize)) + gridSize) % gridSize));
            }
        } else if (gridSize >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (offset > amount) {
            int i4 = -gridSize;
            int i5 = ((offset % i4) + i4) % i4;
            int i6 = -gridSize;
            // Example: offset 10, amount 1, gridSize -4 gives remainders 2 and 1, so the result is
            // 1 + 1 = 2, which is congruent to 10 modulo 4.
            return ((((i5 - (((amount % i6) + i6) % i6)) + i6) % i6)) + amount;
        }
        return amount;
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. It returns
     * false when the connectivity service is missing, when there is no active network, or when a
     * NullPointerException is caught.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null) {
                    isAvailable = netInfo.isConnectedOrConnecting();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * Only when the is_phone bool resource is false does it set the window width to the
     * tablet_dialog_size dimension in pixels. A null dialog leaves the method with nothing
     * changed.
     */
    public static void setDialogWidth(AlertDialog alertDialog2) {
        if (alertDialog2 != null && !alertDialog2.getContext().getResources().getBoolean(com.evrinex.lmv.R.bool.is_phone)) {
            WindowManager.LayoutParams attributes = alertDialog2.getWindow().getAttributes();
            attributes.width = alertDialog2.getContext().getResources().getDimensionPixelSize(R.dimen.tablet_dialog_size);
            alertDialog2.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Cuts str into consecutive pieces of at most 4000 characters. Example: length 9000 gives
     * [0,4000), [4000,8000) and [8000,9000). A length that is an exact multiple of 4000, including
     * 0, also yields a trailing empty piece, because the loop bound is inclusive.
     */
    public static void splitIntoChunks(String str) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i <= str.length() / 4000; i++) {
            if ((i + 1) * 4000 >= str.length()) {
                arrayList.add(str.substring(i * 4000));
            } else {
                arrayList.add(str.substring(i * 4000, (i + 1) * 4000));
            }
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str2 = (String) it.next();
        }
    }

    /**
     * Arguments alternate name and value; OkHttp's Headers.of rejects an odd count or null entries
     * with IllegalArgumentException.
     */
    public static Headers headersOf(String... strArr) {
        return Headers.of(strArr);
    }

    /**
     * Each non-null Bundle value becomes a pair of its key and value.toString(); null values are
     * left out, and order follows the key set's iteration.
     */
    public static ArrayList bundleToPairs(Bundle bundle) {
        ArrayList nameValuePairs = new ArrayList(bundle.size());
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                BasicNameValuePair item = new BasicNameValuePair(key, value.toString());
                nameValuePairs.add(item);
            }
        }
        return nameValuePairs;
    }

    public void setBackStack(boolean z) {
    }

    /**
     * On the first call it looks up View.mViewFlags by reflection. It then clears bits 2 and 3
     * (-13 is ~12) and ORs in i, so any other bits set in i are also set. Example: flags 0b1111
     * with i 0b0100 gives 0b0011 | 0b0100 = 0b0111. If the field is missing or access is refused,
     * the view is left untouched.
     */
    public void setViewFlags(View view, int i) {
        if (!viewFlagsResolved) {
            try {
                Field declaredField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
            viewFlagsResolved = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                viewFlagsField.setInt(view, (field.getInt(view) & -13) | i);
            } catch (IllegalAccessException e2) {
            }
        }
    }

    public abstract void setActive(boolean z);

    public abstract void onReset();

    public abstract void onCancelled();

    public abstract void onFling(int velocity);

    public abstract boolean isReady();

    /**
     * The unchecked cast to T lets a caller throw a checked Throwable without declaring it,
     * because T is inferred as an unchecked type at the call site. The method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
