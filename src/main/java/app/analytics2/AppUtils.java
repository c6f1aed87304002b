package app.analytics2;

import analytics.AnalyticsTracker;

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
import android.widget.EdgeEffect;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompatHandler;
import androidx.appcompat.widget.k0_2;
import androidx.appcompat.widget.v4;
import androidx.transition.q0_2;

import client.ApiConfig;
import api.ConnectionStatus;

import broadcast.LocalBroadcastManager;

import bytes.EndOfCentralDirectory;
import bytes.HexDigits;

import checks.Checks;

import collection.AnalyticsParams;
import collection.FloatArrayList;

import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.BasicNameValuePair;
import com.launchdarkly.sdk.android.o0_2;

import dialogs.AlertDialog2;

import drawables.DrawableTinting;
import drawables.WrappingDrawable;

import edge.EdgeEffectApi21;
import edge.EdgeEffectApi31;

import emoji.MetadataTable;

import http.ClientBuilder;
import http.Headers;
import http.HttpClient;
import http.Protocol;
import http.Response;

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

import listbuilding.MutableListBuilder;

import listutil.Iterables;
import listutil.ListUtils;

import network.HttpClientProvider;

import shapes.CornerFeature;
import shapes.CubicCurve;
import shapes.FeatureAtProgress;
import shapes.PartsListListener;
import shapes.Polygon;
import shapes.ShapeFeature;

import app.query.ColumnList;

import statusline.StatusLine;

import strings.CharSequences;
import strings.StringPrefixes;

import text.TextFormat;

import app.util2.Pair2;

/**
 * The static flags are shared by every instance and every caller of the static helpers.
 */
public abstract class AppUtils {
    /**
     * viewFlagsResolved stops repeated reflective lookups even when the field was not found.
     */
    public static Field viewFlagsField;
    public static boolean viewFlagsResolved = false;
    public static boolean useCompatAlpha = true;
    // When set, the next request skips the connection status broadcast
    public static boolean noBroadcast;

    public static void singleLine(TextView textView) {
        textView.setEllipsize(null);
        textView.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * action 1 records a login and any other value a sign-up. Resource IDs of 0 are left out, and
     * loginTypeRes is sent only when positive. The base URL is sent Base64-encoded and left out
     * when encoding returns null.
     */
    public static void trackAuthentication(Context context, int typeRes, int action, int sourceRes, int loginTypeRes) {
        AnalyticsParams analyticsParams = new AnalyticsParams(0);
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
        analyticsParams.put(context.getString(R.string.analytics_key_device_rooted), String.valueOf(app.util.AppUtils.isDeviceRooted()));
        if (loginTypeRes > 0) {
            analyticsParams.put(context.getString(R.string.analytics_key_login_type), context.getString(loginTypeRes));
        }
        AnalyticsTracker.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_authenticate), analyticsParams);
    }

    public static void trackSignUpCompleted(Context context) {
        AnalyticsTracker.dispatchUserProperty(context, context.getString(R.string.analytics_key_user_property_sign_up), context.getString(R.string.analytics_value_yes));
        Date date = new Date();
        AnalyticsTracker.dispatchUserProperty(context, context.getString(R.string.analytics_key_user_property_sign_up_timestamp), date);
    }

    public static void trackSignInButtonClicked(BaseActivity baseActivity, int slide, boolean gotToLastSlide, int loginTypeRes) {
        AnalyticsParams analyticsParams = new AnalyticsParams(0);
        analyticsParams.put(baseActivity.getString(R.string.analytics_key_slide), String.valueOf(slide));
        analyticsParams.put(baseActivity.getString(R.string.analytics_key_got_to_last_slide), baseActivity.getString(gotToLastSlide ? R.string.analytics_value_yes : R.string.analytics_value_no));
        if (loginTypeRes > 0) {
            analyticsParams.put(baseActivity.getString(R.string.analytics_key_login_type), baseActivity.getString(loginTypeRes));
        }
        AnalyticsTracker.dispatchEvent(baseActivity, 1, baseActivity.getString(R.string.analytics_event_name_sign_in_button_clicked), analyticsParams);
    }

    /**
     * Same omission rules apply. The error code and the auto/manual type are always sent.
     */
    public static void trackSignInFailed(Context context, int errorCode, boolean isAuto, int sourceRes, int stepRes, int emailExistRes, int loginTypeRes) {
        AnalyticsParams analyticsParams = new AnalyticsParams(0);
        String base64Encode = AnalyticsHelper.base64Encode(ApiConfig.baseUrl);
        analyticsParams.put(context.getString(R.string.analytics_key_type), context.getString(isAuto ? R.string.analytics_value_type_auto : R.string.analytics_value_type_manual));
        if (base64Encode != null) {
            analyticsParams.put(context.getString(R.string.analytics_key_base_url), base64Encode);
        }
        analyticsParams.put(context.getString(R.string.analytics_key_device_rooted), String.valueOf(app.util.AppUtils.isDeviceRooted()));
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
        AnalyticsTracker.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_auth_sign_in_failed), analyticsParams);
    }

    public static void setDrawableTint(Drawable drawable, int color) {
        DrawableTinting.setTint(drawable, color);
    }

    public static void trackSignUpButtonClicked(BaseActivity baseActivity, int errorTypeRes, int slide, boolean gotToLastSlide, int loginTypeRes) {
        AnalyticsParams analyticsParams = new AnalyticsParams(0);
        if (errorTypeRes > 0) {
            analyticsParams.put(baseActivity.getString(R.string.analytics_key_error_type), baseActivity.getString(errorTypeRes));
        }
        analyticsParams.put(baseActivity.getString(R.string.analytics_key_slide), String.valueOf(slide));
        analyticsParams.put(baseActivity.getString(R.string.analytics_key_got_to_last_slide), baseActivity.getString(gotToLastSlide ? R.string.analytics_value_yes : R.string.analytics_value_no));
        if (loginTypeRes > 0) {
            analyticsParams.put(baseActivity.getString(R.string.analytics_key_login_type), baseActivity.getString(loginTypeRes));
        }
        AnalyticsTracker.dispatchEvent(baseActivity, 1, baseActivity.getString(R.string.analytics_event_name_sign_up_button_clicked), analyticsParams);
    }

    /**
     * The login type is always native here.
     */
    public static void trackSignUpFailed(Context context, int errorCode, int stepRes) {
        AnalyticsParams analyticsParams = new AnalyticsParams(0);
        analyticsParams.put(context.getString(R.string.analytics_key_error_code), String.valueOf(errorCode));
        if (!(stepRes == 0)) {
            analyticsParams.put(context.getString(R.string.analytics_key_step), context.getString(stepRes));
        }
        analyticsParams.put(context.getString(R.string.analytics_key_login_type), context.getString(R.string.analytics_value_login_type_native));
        boolean isEnabled = AnalyticsTracker.isEnabled;
        AnalyticsTracker.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_auth_sign_up_failed), analyticsParams);
    }

    /**
     * From API 26 the call is passed to v4.a and nothing else runs.
     */
    public static void setTooltipText(View view, CharSequence charSequence) {
        if (Build.VERSION.SDK_INT >= 26) {
            v4.a(view, charSequence);
            return;
        }
        // A pending tooltip for this view is cancelled before the text changes.
        TooltipCompatHandler tooltipCompatHandler = TooltipCompatHandler.sPendingHandler;
        if (tooltipCompatHandler != null && tooltipCompatHandler.mAnchor == view) {
            TooltipCompatHandler.setPendingHandler(null);
        }
        // Null or empty text hides a tooltip currently shown for this view and removes the
        // long-click and hover listeners.
        if (TextUtils.isEmpty(charSequence)) {
            TooltipCompatHandler tooltipCompatHandler2 = TooltipCompatHandler.sActiveHandler;
            if (tooltipCompatHandler2 != null && tooltipCompatHandler2.mAnchor == view) {
                tooltipCompatHandler2.hide();
            }
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        new TooltipCompatHandler(view, charSequence);
    }

    /**
     * Appends str from index i up to the first "{}" not preceded by a backslash, then obj's text
     * (empty for null). Returns the index just after that placeholder, or str.length() when there
     * is none. An escaped "\{}" is copied as "{}" without the backslash and the scan continues.
     * For "a\{}b{}c" from 0 with obj 5, sb receives "a{}b5" and 7 is returned, leaving "c" for the
     * next call.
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
                sb.append(str.substring(i, indexOf - 1));
                sb.append(str.substring(indexOf, indexOf + 2));
                i = indexOf + 2;
            }
        }
        return str.length();
    }

    /**
     * Masking with 15 after the shift drops the sign extension, so a negative byte such as -1 uses
     * index 15 for both digits.
     */
    public static final String byteToHex(byte b) {
        char[] cArr = HexDigits.DIGITS;
        return new String(new char[]{cArr[(b >> 4) & 15], cArr[b & 15]});
    }

    /**
     * Digits come most significant first, and negative values print all 8 two's-complement digits.
     * Zero returns early because every digit would be skipped, leaving an empty string. For 26,
     * six leading zero digits are skipped and two remain.
     */
    public static final String intToHex(int i) {
        if (i == 0) {
            return "0";
        }
        char[] cArr = HexDigits.DIGITS;
        char[] cArr2 = {cArr[(i >> 28) & 15], cArr[(i >> 24) & 15], cArr[(i >> 20) & 15], cArr[(i >> 16) & 15], cArr[(i >> 12) & 15], cArr[(i >> 8) & 15], cArr[(i >> 4) & 15], cArr[i & 15]};
        // skip leading zeros
        int start = 0;
        while (start < 8 && cArr2[start] == '0') {
            start++;
        }
        if (start < 0) {
            throw new IndexOutOfBoundsException(TextFormat.wrap(start, "startIndex: ", ", endIndex: 8, size: 8"));
        }
        if (start > 8) {
            throw new IllegalArgumentException(TextFormat.wrap(start, "startIndex: ", " > endIndex: 8"));
        }
        return new String(cArr2, start, 8 - start);
    }

    public static Drawable unwrapDrawable(Drawable drawable) {
        if (drawable instanceof WrappingDrawable) {
            drawable = null;
        }
        return drawable;
    }

    /**
     * Extraction stops at the first failure. Entries already written remain, and no exception
     * reaches the caller.
     */
    public static void unzipArchive(File target, String zipArchiveName) {
        try {
            ZipFile zipFile = new ZipFile(zipArchiveName);
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                extractZipEntry(zipFile, zipEntries.nextElement(), target);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Only entries whose canonical path is the target directory or lies below it are written.
     * Names whose ".." segments resolve elsewhere are skipped silently, and so is any entry whose
     * path cannot be made canonical. The added separator stops "/out" from matching "/outside".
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
        // Parent directories are created on demand because an archive need not list a directory
        // entry before its files.
        if (!targetFile.getParentFile().exists()) {
            ensureDirectory(targetFile.getParentFile());
        }
        entry.toString();
        BufferedInputStream inputStream = new BufferedInputStream(zip.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
        try {
            byte[] readBuffer = new byte[1024];
            while (true) {
                int readCount = inputStream.read(readBuffer);
                // read returns -1 at end of stream, and 0 cannot occur with a non-empty buffer, so
                // either case ends the copy.
                if (readCount <= 0) {
                    break;
                }
                outputStream.write(readBuffer, 0, readCount);
            }
            inputStream.close();
            outputStream.close();
        } catch (Exception e2) {
            e2.toString();
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Valid indices run from 0 to size - 1. A negative size becomes IllegalArgumentException, but
     * only when the index itself is non-negative.
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                // 15 is the length of "negative size: ", so the builder never has to grow.
                int capacity = String.valueOf(size).length() + 15;
                String sizeMessage = new StringBuilder(capacity).append("negative size: ").append(size).toString();
                throw new IllegalArgumentException(sizeMessage);
            }
            message = Checks.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = Checks.lenientFormat("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Valid when 0 <= start <= end <= size. The message names the first broken bound, checked in
     * this order: start, then end, then their order. Start 3, end 2, size 5 gives "end index (2)
     * must not be less than start index (3)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? Checks.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                    Integer.valueOf(start)) : badPositionIndex(end, size, "end index") : badPositionIndex(start, size, "start index"));
        }
    }

    /**
     * Returns the message rather than throwing, leaving the exception type to the caller. Only a
     * negative size throws here.
     */
    public static String badPositionIndex(int index, int size, String description) {
        if (index < 0) {
            return Checks.lenientFormat("%s (%s) must not be negative", description, index);
        }
        if (size < 0) {
            int capacity = String.valueOf(size).length() + 15;
            String sizeMessage = new StringBuilder(capacity).append("negative size: ").append(size).toString();
            throw new IllegalArgumentException(sizeMessage);
        }
        return Checks.lenientFormat("%s (%s) must not be greater than size (%s)", description, index, size);
    }

    public static void addTextColumn(SQLiteDatabase database, String table, String column) {
        addColumnIfMissing(database, table, column, "TEXT");
    }

    /**
     * LIMIT 0 returns no rows but still exposes the column names. Any query failure, such as a
     * missing table, counts as the column being absent, so the ALTER runs and its error
     * propagates. Table, column and type go into the SQL verbatim and unquoted.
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
     * Compares i3 bytes of bArr from i with bArr2 from i2. Offsets outside either array throw
     * ArrayIndexOutOfBoundsException, and a count of 0 or less returns true.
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
     * joinType 1 is INNER, 2 is LEFT OUTER and 3 is FULL OUTER; any other value throws
     * NullPointerException through throw null. The clause starts and ends with a space so it can
     * go straight into buildSelect after the table name.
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
     * Columns, table and each extra clause are appended verbatim in that order, so extra clauses
     * must bring their own spacing. A null where or order clause is left out.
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
     * Throws unless offset and byteCount are both non-negative and their sum is at most size.
     * OR-ing the two values tests both signs at once. Comparing size - offset with byteCount
     * avoids the overflow that adding offset and byteCount could cause. Size 10, offset 8,
     * byteCount 3 fails because 2 < 3.
     */
    public static final void checkOffsetAndCount(long j, long j2, long j3) {
        if ((j2 | j3) < 0 || j2 > j || j - j2 < j3) {
            throw new ArrayIndexOutOfBoundsException("size=" + j + " offset=" + j2 + " byteCount=" + j3);
        }
    }

    /**
     * mkdirs also creates missing parents, and a failure throws RuntimeException. An existing path
     * returns without checking that it is a directory.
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
     * Encrypts the UTF-8 bytes with PKCS#1 v1.5 padding under the built-in public key and returns
     * single-line Base64. Null means the key could not be built. This padding fits at most the
     * modulus length in bytes minus 11, and longer input makes doFinal throw.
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
     * Runs the request on a client built from HttpClientProvider's client with clientFlag applied.
     * Unless noBroadcast is set, it broadcasts SLOW_CONNECTION when execute took 10 seconds or
     * more and OK_CONNECTION otherwise. noBroadcast is cleared after every call, success or
     * failure, so it covers one request.
     */
    public static Response performRequest(k0_2 request, Context context, boolean clientFlag) {
        ConnectionStatus connectionStatus = ConnectionStatus.OK_CONNECTION;
        ConnectionStatus connectionStatus2 = ConnectionStatus.SLOW_CONNECTION;
        Object requestData = request.c;
        long currentTimeMillis = System.currentTimeMillis();
        Response response = null;
        long responseTimeMillis;
        try {
            ClientBuilder builder = HttpClientProvider.getClient().newBuilder();
            builder.clientFlag = clientFlag;
            response = new HttpClient(builder).newCall(request).execute();
            responseTimeMillis = System.currentTimeMillis();
        } catch (Throwable th) {
            // Reached only when building or executing the call threw. response is then still null,
            // so NO_CONNECTION is broadcast before the exception is rethrown.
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
     * Scans backwards for the end-of-central-directory record. Its fixed part is 22 bytes and it
     * may be followed by a comment of up to 65535 bytes, so the search covers 64 KiB before the
     * last possible start. A 100-byte file gives scanOffset 78 and stopOffset 0, so up to 79
     * positions are tried.
     */
    public static EndOfCentralDirectory findEndOfCentralDirectory(RandomAccessFile raf) throws IOException {
        long fileLength = raf.length();
        int ENDHDR = 22;
        long scanOffset = fileLength - ((long) ENDHDR);
        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        long stopOffset = scanOffset - ((long) 65536);
        if (stopOffset < 0) {
            stopOffset = 0;
        }
        int ENDSIG = 101010256;
        // RandomAccessFile reads big-endian but ZIP stores little-endian, so the signature and
        // both fields read below are byte-reversed.
        int endSigReversed = Integer.reverseBytes(ENDSIG);
        do {
            raf.seek(scanOffset);
            if (raf.readInt() == endSigReversed) {
                // Skips the four 2-byte fields before the directory size: this disk's number, the
                // disk holding the directory, entries on this disk, and total entries.
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                EndOfCentralDirectory eocd = new EndOfCentralDirectory();
                // Masking keeps the 32-bit size and offset unsigned; without it a value with the
                // top bit set would turn negative.
                eocd.size = ((long) Integer.reverseBytes(raf.readInt())) & 4294967295L;
                eocd.offset = ((long) Integer.reverseBytes(raf.readInt())) & 4294967295L;
                return eocd;
            }
            scanOffset--;
        } while (scanOffset >= stopOffset);
        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * The external cache is used only when requested, storage is mounted and
     * WRITE_EXTERNAL_STORAGE is granted (0 means granted). Otherwise, or when creating it fails,
     * the app's internal cache is used, and as a last resort a path built from the package name.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File cacheDir = null;
        String externalStorageState = "";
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
                    app.util.AppUtils.logError(null, "Unable to create external cache directory");
                    cacheDir = null;
                } else {
                    try {
                        // The .nomedia file keeps the media scanner from indexing cached files. It
                        // is only created when the directory is first made.
                        new File(cacheDir, ".nomedia").createNewFile();
                    } catch (IOException ignored2) {
                        app.util.AppUtils.logError(null, "Can't create \".nomedia\" file in application external cache directory");
                    }
                }
            }
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            app.util.AppUtils.logError(null, "Can't define system cache directory! '%s' will be used.", new Object[]{cacheDirPath});
            cacheDir = new File(cacheDirPath);
        }
        return cacheDir;
    }

    /**
     * Before API 31 there is no stretch distance, so 0 is returned.
     */
    public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.getDistance(edgeEffect);
        }
        return 0.0f;
    }

    /**
     * Returns the first non-loopback address without a ':' in enumeration order. Returns "" when
     * none is found or anything fails, including getNetworkInterfaces returning null.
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
     * Returns the last value of the progression from offset toward amount with step gridSize,
     * which is the nearest value to amount reachable from offset. If offset already lies past
     * amount, amount itself is returned. With step 2 from 0 to 3 this is 2. With step -3 from 10
     * to 2 it is 4 (10, 7, 4). A zero step throws.
     */
    public static int alignStep(int offset, int amount, int gridSize) {
        if (gridSize > 0) {
            if (offset < amount) {
                // ((x % m) + m) % m gives a remainder in 0..m-1 even for negative x, which plain %
                // does not.
                int i2 = ((amount % gridSize) + gridSize) % gridSize;
                return amount - ((((i2 - (((offset % gridSize) + gridSize) % gridSize)) + gridSize) % gridSize));
            }
        } else if (gridSize >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (offset > amount) {
            int i4 = -gridSize;
            int i5 = ((offset % i4) + i4) % i4;
            int i6 = -gridSize;
            return ((((i5 - (((amount % i6) + i6) % i6)) + i6) % i6)) + amount;
        }
        return amount;
    }

    /**
     * A network that is still connecting counts as available. The result is false when the service
     * or the active network is missing.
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
     * Only on non-phone screens does the dialog get the fixed tablet_dialog_size width; phones and
     * a null dialog are left unchanged.
     */
    public static void setDialogWidth(AlertDialog2 alertDialog2) {
        if (alertDialog2 != null && !alertDialog2.getContext().getResources().getBoolean(com.evrinex.lmv.R.bool.is_phone)) {
            WindowManager.LayoutParams attributes = alertDialog2.getWindow().getAttributes();
            attributes.width = alertDialog2.getContext().getResources().getDimensionPixelSize(R.dimen.tablet_dialog_size);
            alertDialog2.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Splits into 4000-character pieces. The loop runs length / 4000 + 1 times, so an exact
     * multiple ends with an empty piece. 8000 characters give pieces of 4000, 4000 and 0; an empty
     * string gives one empty piece.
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
     * Joins every feature's cubics in order, measures them, and normalises the running lengths to
     * 0..1. For each corner feature it records the midpoint of its middle cubic (index size / 2).
     * Example: one corner of three cubics measuring 1, 2 and 1 gives parts [0, 1, 3, 4],
     * normalised [0, 0.25, 0.75, 1], so the corner sits at (0.25 + 0.75) / 2 = 0.5.
     */
    public static PartsListListener buildCubicSpline(androidx.dynamicanimation.animation.g itemMeasurer, Polygon contour) {
        List contourCurves = new ArrayList<>();
        List featureSplitIndexInCurvesList = new ArrayList<>();
        List features = contour.features;
        for (int j = 0; j < features.size(); j = j + 1) {
            ShapeFeature feature = (ShapeFeature) features.get(j);
            List featureCurves = feature.cubics;
            for (int i = 0; i < featureCurves.size(); i = i + 1) {
                if ((feature instanceof CornerFeature) && i == featureCurves.size() / 2) {
                    // Taken before the cubic is added, so it indexes the middle cubic in
                    // contourCurves, and that cubic's parts are at this index and the next.
                    Integer featureSplitIndexInCurves = contourCurves.size();
                    featureSplitIndexInCurvesList.add(new Pair2(feature, featureSplitIndexInCurves));
                }
                contourCurves.add(featureCurves.get(i));
            }
        }
        Number previousCurvesMeasuredSize = 0.0f;
        int capacity = ListUtils.collectionSizeOrDefault(contourCurves, 9);
        List contourUnnormalizedParts;
        if (capacity == 0) {
            contourUnnormalizedParts = o0_2.H(previousCurvesMeasuredSize);
        } else {
            // One slot more than the number of curves, because the list starts with 0 and each
            // curve adds its running total.
            ArrayList measuredParts = new ArrayList<>(capacity + 1);
            measuredParts.add(previousCurvesMeasuredSize);
            for (int i = 0; i < contourCurves.size(); i = i + 1) {
                float previous = previousCurvesMeasuredSize.floatValue();
                float itemMeasured = itemMeasurer.a((CubicCurve) contourCurves.get(i));

                // The negated >= also rejects a NaN measurement.
                if (!(itemMeasured >= 0.0f)) {
                    throw new IllegalArgumentException("Measured cubic is expected to be greater or equal to zero");
                }

                previousCurvesMeasuredSize = previous + itemMeasured;
                measuredParts.add(previousCurvesMeasuredSize);
            }
            contourUnnormalizedParts = measuredParts;
        }
        // If there are no cubics, or all measure zero, the total is 0 and every normalised value
        // is 0/0, which is NaN.
        float totalMeasuredLength = ((Number) Iterables.last(contourUnnormalizedParts)).floatValue();
        FloatArrayList contourNormalizedParts = new FloatArrayList(contourUnnormalizedParts.size());

        for (int i = 0; i < contourUnnormalizedParts.size(); i = i + 1) {
            float measuredLength = ((Number) contourUnnormalizedParts.get(i)).floatValue();
            contourNormalizedParts.add(measuredLength / totalMeasuredLength);
        }

        MutableListBuilder splitIndexAndFeature = o0_2.q();
        for (int i = 0; i < featureSplitIndexInCurvesList.size(); i = i + 1) {
            Pair2 featureSplit = (Pair2) featureSplitIndexInCurvesList.get(i);
            int splitIndexInCurves = ((Number) featureSplit.second).intValue();
            float start = contourNormalizedParts.get(splitIndexInCurves);
            float end = contourNormalizedParts.get(splitIndexInCurves + 1);
            float median = (end + start) / 2;
            ShapeFeature feature = (ShapeFeature) featureSplit.first;
            splitIndexAndFeature.add(new FeatureAtProgress(median, feature));
        }
        MutableListBuilder splitIndexAndFeatureSorted = o0_2.d(splitIndexAndFeature);
        return new PartsListListener(itemMeasurer, splitIndexAndFeatureSorted, contourCurves, contourNormalizedParts);
    }

    /**
     * Takes alternating names and values; the count must be even and none may be null. Both are
     * trimmed before they are checked, and the caller's array is left unchanged.
     */
    public static Headers headersOf(String... strArr) {
        String[] copyOf = Arrays.copyOf(strArr, strArr.length);
        if (copyOf.length % 2 == 0) {
            int length = copyOf.length;
            String[] strArr2 = (String[]) copyOf.clone();
            for (int i = 0; i < length; i++) {
                String str = strArr2[i];
                if (str != null) {
                    strArr2[i] = CharSequences.trim(str).toString();
                } else {
                    throw new IllegalArgumentException("Headers cannot be null");
                }
            }
            // This is the index of the last name: 2 for four strings. For an empty array it is -1,
            // which skips the check loop and yields empty headers.
            int lastNameIndex = alignStep(0, strArr2.length - 1, 2);
            if (lastNameIndex >= 0) {
                int i2 = 0;
                while (true) {
                    String str2 = strArr2[i2];
                    String str3 = strArr2[i2 + 1];
                    app.util.AppUtils.checkHeaderName(str2);
                    app.util.AppUtils.checkHeaderValue(str3, str2);
                    if (i2 == lastNameIndex) {
                        break;
                    }
                    i2 += 2;
                }
            }
            return new Headers(strArr2);
        }
        throw new IllegalArgumentException("Expected alternating header names and values");
    }

    /**
     * Before API 31 the pull is applied and the whole delta is reported as consumed.
     */
    public static float pullEdgeEffect(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
        }
        EdgeEffectApi21.onPull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Null values are dropped; the rest are stored as their toString text.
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

    /**
     * Accepts "HTTP/1.0 ", "HTTP/1.1 ", "ICY " and "SOURCETABLE " prefixes, then a three-character
     * code and an optional reason led by a space. For "HTTP/1.1 404 Not Found" the code is read
     * from indices 9 to 12 and the message is "Not Found". Any other shape throws
     * ProtocolException.
     */
    public static StatusLine parseStatusLine(String statusLine) {
        try {
            boolean isHttp1 = StringPrefixes.startsWith(statusLine, "HTTP/1.", false);
            Protocol protocol = Protocol.HTTP_1_0;
            Protocol http11 = Protocol.HTTP_1_1;
            int codeStart;
            if (isHttp1) {
                int length = statusLine.length();
                codeStart = 9;
                // Index 8 must be the space after the version, so "HTTP/1.1" alone or "HTTP/1.10
                // 200" is rejected here.
                if (length < 9 || statusLine.charAt(8) != ' ') {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
                // The minor version is the one character at index 7, turned into a number by
                // subtracting the code of '0'. Only 0 and 1 are accepted, and 1 switches the
                // protocol to HTTP/1.1.
                int httpMinorVersion = statusLine.charAt(7) - 48;
                if (httpMinorVersion != 0) {
                    if (httpMinorVersion != 1) {
                        throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                    }
                    protocol = http11;
                }
            } else if (StringPrefixes.startsWith(statusLine, "ICY ", false)) {
                // ICY lines keep the HTTP/1.0 default set above.
                codeStart = 4;
            } else {
                if (!StringPrefixes.startsWith(statusLine, "SOURCETABLE ", false)) {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
                // SOURCETABLE lines are treated as HTTP/1.1.
                codeStart = 12;
                protocol = http11;
            }
            int codeEnd = codeStart + 3;
            if (statusLine.length() < codeEnd) {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            String codeString = statusLine.substring(codeStart, codeEnd);
            Checks.checkRadix(10);
            int codeLength = codeString.length();
            // parses the code as a decimal int, leaving it null when it is not one
            Integer code = null;
            parse:
            {
                if (codeLength == 0) {
                    break parse;
                }
                // Digits are summed as a negative number so Integer.MIN_VALUE can be reached
                // without overflow, and the sign is flipped at the end. A leading '+' or '-' is
                // allowed, so the three characters "-12" parse to -12.
                int result = 0;
                char first = codeString.charAt(0);
                int limit = -2147483647;
                int index;
                boolean negative;
                if (first < '0') {
                    index = 1;
                    if (codeLength == 1) {
                        break parse;
                    }
                    if (first != '+') {
                        if (first != '-') {
                            break parse;
                        }
                        limit = Integer.MIN_VALUE;
                        negative = true;
                    } else {
                        negative = false;
                    }
                } else {
                    negative = false;
                    index = 0;
                }
                // -Integer.MAX_VALUE / 36
                int limitBeforeMul = -59652323;
                while (true) {
                    if (index >= codeLength) {
                        code = negative ? result : -result;
                        break parse;
                    }
                    int digit = Character.digit((int) codeString.charAt(index), 10);
                    if (digit < 0) {
                        break parse;
                    }
                    // These are overflow guards. With at most three characters the running value
                    // never gets near the limits, so they never end the parse early here.
                    if (result < limitBeforeMul) {
                        if (limitBeforeMul != -59652323) {
                            break parse;
                        }
                        limitBeforeMul = limit / 10;
                        if (result < limitBeforeMul) {
                            break parse;
                        }
                    }
                    int shifted = result * 10;
                    if (shifted < limit + digit) {
                        break parse;
                    }
                    result = shifted - digit;
                    index++;
                }
            }
            if (code == null) {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            int codeValue = code;
            String message;
            // A character after the code must be a space, and the message starts just past it. A
            // line that ends right after the code gets an empty message.
            if (statusLine.length() > codeEnd) {
                if (statusLine.charAt(codeEnd) != ' ') {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
                message = statusLine.substring(codeStart + 4);
            } else {
                message = "";
            }
            return new StatusLine(protocol, codeValue, message);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Reads an OpenType font: a 4-byte version, the table count, 6 bytes of search fields, then
     * 16-byte records of tag, checksum, offset and length. It returns the table behind the first
     * emoji data map of the meta table. It throws IOException when there is no such table or map.
     */
    public static MetadataTable readMetadata(MappedByteBuffer buffer) {
        try {
            ByteBuffer fontBuffer = buffer.duplicate();
            fontBuffer.order(ByteOrder.BIG_ENDIAN);
            ((Buffer) fontBuffer).position(fontBuffer.position() + 4);
            int tableCount = fontBuffer.getShort() & 0xffff;
            // More than 100 tables is treated as a malformed file instead of scanning a huge
            // directory.
            if (tableCount > 100) {
                throw new IOException("Cannot read metadata.");
            }
            ((Buffer) fontBuffer).position(fontBuffer.position() + 6);
            int entryIndex = 0;
            int tableIndex = 0;
            long metaOffset;
            while (true) {
                if (tableIndex >= tableCount) {
                    metaOffset = -1L;
                    break;
                }
                int tag = fontBuffer.getInt();
                ((Buffer) fontBuffer).position(fontBuffer.position() + 4);
                // Only the offset is kept from each record. metaOffset is overwritten for every
                // record, so it holds the match only when the loop breaks on the tag.
                metaOffset = fontBuffer.getInt() & 0xffffffffL;
                ((Buffer) fontBuffer).position(fontBuffer.position() + 4);
                // 'meta' table tag
                if (1835365473 == tag) {
                    break;
                }
                tableIndex++;
            }
            if (metaOffset != -1L) {
                // Moves to the meta table, then past its version, flags and reserved fields to the
                // data map count.
                int skip = (int) (metaOffset - fontBuffer.position());
                ((Buffer) fontBuffer).position(fontBuffer.position() + skip);
                ((Buffer) fontBuffer).position(fontBuffer.position() + 12);
                long dataMapCount = fontBuffer.getInt() & 0xffffffffL;
                // Each data map is 12 bytes: tag, offset from the start of the meta table, and a
                // length that is read and ignored.
                while (entryIndex < dataMapCount) {
                    int tag = fontBuffer.getInt();
                    long dataOffset = fontBuffer.getInt() & 0xffffffffL;
                    fontBuffer.getInt();
                    // 'Emji' and 'emji' data tags
                    if (1164798569 != tag && 1701669481 != tag) {
                        entryIndex++;
                        continue;
                    }
                    ((Buffer) fontBuffer).position((int) (dataOffset + metaOffset));
                    MetadataTable table = new MetadataTable();
                    // The metadata block is little-endian, unlike the big-endian font tables read
                    // so far. The changed order stays on the buffer handed to the table.
                    fontBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    // The first int is the distance from here to the root table. The root's first
                    // int is the signed distance back to its vtable, whose first short is the
                    // vtable size.
                    int rootOffset = fontBuffer.getInt(fontBuffer.position());
                    int rootPosition = fontBuffer.position() + rootOffset;
                    table.buffer = fontBuffer;
                    table.position = rootPosition;
                    int vtableStart = table.vtableStart = rootPosition - fontBuffer.getInt(rootPosition);
                    table.vtableSize = ((ByteBuffer) table.buffer).getShort(vtableStart);
                    return table;
                }
            }
            throw new IOException("Cannot read metadata.");
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void setBackStack(boolean z) {
    }

    /**
     * useCompatAlpha is static, so after one NoSuchMethodError every instance goes straight to
     * View's own alpha methods.
     */
    public void setViewAlpha(View view, float v) {
        if (useCompatAlpha) {
            try {
                q0_2.b(view, v);
                return;
            } catch (NoSuchMethodError noSuchMethodError) {
                useCompatAlpha = false;
            }
        }
        view.setAlpha(v);
    }

    /**
     * Clears the bits worth 4 and 8 (mask -13 is ~12) in View's private mViewFlags and ORs in i,
     * so i should set only those bits. The field is looked up once; if it is missing, every later
     * call does nothing.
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

    public float getViewAlpha(View view) {
        if (useCompatAlpha) {
            try {
                return q0_2.a(view);
            } catch (NoSuchMethodError noSuchMethodError) {
                useCompatAlpha = false;
            }
        }
        return view.getAlpha();
    }

    public abstract void setActive(boolean z);

    public abstract void onReset();

    public abstract void onCancelled();

    public abstract void onFling(int velocity);

    public abstract boolean isReady();

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is rethrown unchanged
     * without being declared. The RuntimeException return type lets callers write throw
     * rethrow(e), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
