package util;

import kotlin.jvm.internal.Intrinsics;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.view.menu.h_2;
import androidx.fragment.app.e0_2;
import androidx.transition.o0_2;

import archive.ArchiveUtils;

import builders.StringBuilders;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadLmvFilesHelper;
import com.evrinex.helpers.controller.LmvAssetList;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.launchdarkly.sdk.android.i0_2;

import androidx.collection.ArrayMap;
import containers.FloatPairs;
import containers.FloatValues;

import empty.EmptyListHolder;

import expansion.ExpansionZipIndex;

import geometry.MatrixPointMapper;

import http.NavigationTab;
import http.TlsHandshake;
import http.TlsProtocol;
import http.TlsProtocols;
import http.UrlBuilder;
import http.WebUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import lists.GrowableList;

import netutil.ImmutableLists;
import netutil.NetTextUtils;

import queues.CustomBlockingQueue;

import ranges.IntSpan;
import ranges.IntSpanIterator;

import results.DownloadResult;

import shapes.CubicCurve;
import shapes.ShapeFeature;
import shapes.ShapeMath;
import shapes.ShapePolygon;

import com.evrinex.helpers.BundleKeys;

import suppliers.ListSupplier;

import support.SharedHelpers;

import textutil.TextTrim;

import threads.PrefixedThreadFactory;

import zip.ZipEntryInfo;

public abstract class AppUtils {
	public static boolean sInitialized;

	public static Method cachedMethod;
	public static boolean compatEnabled = true;

	/**
	 * Runs once. The marker written at the end makes later calls return at once, so a failure
	 * before that line means the migration runs again next time.
	 */
	public static void migrateLegacyStore(h_2 store, h_2 logger) {
		if (store.p("LaunchDarkly-migrations", "v4.0.0") != null) {
			return;
		}
		List<String> keys = new ArrayList<>();
		File preferencesDir = new File(((Application) store.i).getFilesDir().getParent() + "/shared_prefs/");
		File[] list = preferencesDir.listFiles();
		List<String> allFiles = new ArrayList<>();
		if (list != null) {
			for (File f : list) {
				if (f.isFile() && f.getName().endsWith(".xml")) {
					// Strip the ".xml" extension
					allFiles.add(f.getName().substring(0, f.getName().length() - 4));
				}
			}
		}
		String anonUserKey = null;
		// The anonymous key must be read here, before the loop below deletes its file.
		for (String pref : allFiles) {
			if (pref.startsWith("LaunchDarkly-")) {
				keys.add(pref);
				if (pref.equals("LaunchDarkly-id")) {
					anonUserKey = store.p(pref, "instanceId");
				}
			}
		}
		for (String legacyPrefKey : keys) {
			// Clean then delete the shared preference file
			SharedPreferences legacyPreferences = ((Application) store.i).getSharedPreferences(legacyPrefKey, 0);
			// Clearing through the editor also empties the instance Android keeps cached for that
			// name; deleting the file alone would leave that copy.
			legacyPreferences.edit().clear().apply();
			File file = new File(((Application) store.i).getFilesDir().getParent() + "/shared_prefs/" + legacyPrefKey + ".xml");
			file.delete();
		}
		// Carry the anonymous user key over to the new store
		if (anonUserKey != null) {
			final Object lock = new Object();
			final Map<String, String> cache = new HashMap<String, String>();
			final AtomicBoolean errorReported = new AtomicBoolean(false);
			try {
				synchronized(lock) {
					store.v("LaunchDarkly", "anonKey_user", anonUserKey);
				}
			} catch (Exception error) {
				if (!errorReported.getAndSet(true)) {
					i0_2.a(logger, error, true, "Failure in persistent data store");
				}
			}
		}
		// Only log if we found something to migrate
		if (keys.size() != 0) {
			logger.h("initialized v4.0.0 store schema and removed earlier SDK data");
		}
		store.v("LaunchDarkly-migrations", "v4.0.0", "v4.0.0");
	}

	public static void logError(Throwable th, String str, Object... objArr) {
		// str is only used as a format pattern when arguments are passed, so a '%' in a plain
		// message is left alone.
		if (objArr.length > 0) {
			str = String.format(str, objArr);
		}

		if (th != null) {
			String.format("%1$s\n%2$s", str == null ? th.getMessage() : str, Log.getStackTraceString(th));
		}
	}

	public static void logException(Throwable th) {
		logError(th, null);
	}

	public static h_2 wrapError(Throwable th) {
		// Null in gives null out.
		if (th == null) {
			return null;
		}
		else {
			h_2 errorWrapper = new h_2(th, 25);
			return new h_2(errorWrapper, 26);
		}
	}

	/**
	 * A null cipher suite or protocol is treated as a state error. The NULL suites and "NONE" mean
	 * no session was negotiated, so they raise an IOException.
	 */
	public static TlsHandshake getTlsHandshake(SSLSession session) throws IOException {
		String cipherSuiteString = session.getCipherSuite();
		if (cipherSuiteString == null) {
			throw new IllegalStateException("cipherSuite == null");
		} else if (cipherSuiteString.equals("TLS_NULL_WITH_NULL_NULL")
				|| cipherSuiteString.equals("SSL_NULL_WITH_NULL_NULL")) {
			throw new IOException("cipherSuite == " + cipherSuiteString);
		}
		NavigationTab cipherSuite = NavigationTab.Companion.forJavaName(cipherSuiteString);

		String tlsVersionString = session.getProtocol();
		if (tlsVersionString == null) {
			throw new IllegalStateException("tlsVersion == null");
		} else if ("NONE".equals(tlsVersionString)) {
			throw new IOException("tlsVersion == NONE");
		}
		TlsProtocol.Companion.getClass();
		TlsProtocol tlsVersion = TlsProtocols.fromJavaName(tlsVersionString);

		List peerCertificates;
		try {
			peerCertificates = ImmutableLists.toImmutableList(session.getPeerCertificates());
		} catch (SSLPeerUnverifiedException ex) {
			peerCertificates = EmptyListHolder.INSTANCE;
		}

		List localCertificates =
				ImmutableLists.toImmutableList(session.getLocalCertificates());

		return new TlsHandshake(tlsVersion, cipherSuite, localCertificates, new ListSupplier(peerCertificates, 2));
	}

	public static float clampFloat(float value, float min, float max) {
		return value < min ? min : (value > max ? max : value);
	}

	public static int clampInt(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * Once the call fails below API 29, compatEnabled stays false for the process and the call is
	 * never tried again.
	 */
	public static void setLayoutSuppressed(ViewGroup viewGroup, boolean z) {
		if (Build.VERSION.SDK_INT >= 29) {
			o0_2.b(viewGroup, z);
		}
		else if (compatEnabled) {
			try {
				o0_2.b(viewGroup, z);
			}
			catch (NoSuchMethodError e) {
				// The method is unavailable; do not try again.
				compatEnabled = false;
			}
		}
	}

	public static void sendDataShareEvent(e0_2 activity, String str) {
		ArrayMap analyticsParams = new ArrayMap(0);
		analyticsParams.put(activity.getString(R.string.analytics_key_source), str);
		app.analytics.AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_data_share_dialog), analyticsParams);
	}

	public static void sendDataShareToggleEvent(e0_2 activity, boolean z, boolean z2, boolean z3) {
		ArrayMap analyticsParams = new ArrayMap(0);
		analyticsParams.put(activity.getString(R.string.analytics_key_enable), com.evrinex.a360.utils.AnalyticsHelper.getYesNoLabel(activity, z));
		// z2 true labels the change as manual, false as auto.
		analyticsParams.put(activity.getString(R.string.analytics_key_type), z2 ? activity.getString(R.string.analytics_value_type_manual) : activity.getString(R.string.analytics_value_type_auto));
		analyticsParams.put(activity.getString(R.string.analytics_key_allow_download), com.evrinex.a360.utils.AnalyticsHelper.getYesNoLabel(activity, z3));
		app.analytics.AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_data_share_toggle), analyticsParams);
	}

	/**
	 * Appends pathSegments split on '/' or '\\'. Empty segments, such as the one after a trailing
	 * slash, are then removed.
	 */
	public static URI withPathSegments(URI uri, String pathSegments) {
		WebUrl httpUrl = null;
		try {
			UrlBuilder urlBuilder = new UrlBuilder();
			urlBuilder.parse(null, uri.toString());
			httpUrl = urlBuilder.build();
		}
		catch (IllegalArgumentException ignored0) {
		}

		UrlBuilder builder = httpUrl.newBuilder();
		Intrinsics.checkNotNullParameter(pathSegments, "pathSegments");
		int i = 0;
		while (true) {
			int pathSegmentEnd = NetTextUtils.delimiterOffset(pathSegments, i, "/\\", pathSegments.length());
			// The fourth argument is true only when a delimiter follows the segment.
			builder.pushSegment(pathSegments, i, pathSegmentEnd, pathSegmentEnd < pathSegments.length(), false);
			i = pathSegmentEnd + 1;
			// The loop ends only after the segment that follows the last delimiter, so "a/b/"
			// yields "a", "b" and "".
			if (i > pathSegments.length()) {
				httpUrl = builder.build();
				List<String> segments = httpUrl.pathSegments;
				UrlBuilder builder2 = httpUrl.newBuilder();
				// Drop empty segments, keeping at least one
				for (int i2 = segments.size() - 1; i2 >= 0; i2--) {
					if (segments.get(i2).isEmpty()) {
						List<String> list = builder2.pathSegments;
						list.remove(i2);
						if (list.isEmpty()) {
							list.add("");
						}
					}
				}
				return builder2.build().toUri();
			}
		}
	}

	public static void setAuthToken2(Context context, SdkAppInfo selectedApp, String str, String str2) {
		Account accountFromEmail = accountFromEmail(selectedApp, str);
		AccountManager.get(context).setAuthToken(accountFromEmail, context.getString(R.string.auth_type), str2);
	}

	public static void setSurroundingText(EditorInfo info, CharSequence sequence, int selectionHead, int selectionEnd) {
		if (info.extras == null) {
			info.extras = new Bundle();
		}

		SpannableStringBuilder text = null;
		if (sequence != null) {
			// The text is copied, so later edits to the caller's sequence don't change the stored
			// value. A null sequence stores null.
			text = new SpannableStringBuilder(sequence);
		}
		info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", text);
		info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
		info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
	}

	public static Date startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// 11–14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, cleared in the default time zone.
		calendar.set(11, 0);
		calendar.set(12, 0);
		calendar.set(13, 0);
		calendar.set(14, 0);
		return calendar.getTime();
	}

	public static String getDeviceType() {
		tracking.AnalyticsClientHolder analyticsClientHolder = tracking.AnalyticsClientHolder.instance;
		String str = "Tablet";
		// 15 masks the screen size bits; 3 and above covers large and xlarge layouts.
		if ((((A360Application) analyticsClientHolder.application).getResources().getConfiguration().screenLayout & 15) >= 3) {
			try {
				DisplayMetrics displayMetrics = ((A360Application) analyticsClientHolder.application).getResources().getDisplayMetrics();
				float f = ((float) displayMetrics.heightPixels) / displayMetrics.ydpi;
				float f2 = ((float) displayMetrics.widthPixels) / displayMetrics.xdpi;
				// The diagonal is in inches: 1600x2560 px at 320 dpi gives 5 x 8 in, about 9.4 in,
				// so "Tablet". Any exception here falls through to "Mobile".
				if (Math.sqrt((double) ((f2 * f2) + (f * f))) >= 7.0d) {
					return str;
				}
			}
			catch (Exception ignored0) {
			}
		}
		str = "Mobile";
		return str;
	}

	public static String getDeviceName() {
		String str = Build.MANUFACTURER;
		String str2 = Build.MODEL;
		// The check is case sensitive. Manufacturer "abc" with model "X1" gives "Abc X1"; model
		// "abc X1" gives "Abc X1" without the manufacturer added again.
		return str2.startsWith(str) ? capitalize(str2) : capitalize(str) + " " + str2;
	}

	public static boolean isDeviceRooted() {
		String tags = Build.TAGS;
		// Release builds are normally signed with release keys, so "test-keys" marks a non-release
		// build.
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
				"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
				"/data/local/su", "/su/bin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		Process process = null;
		boolean found = false;
		try {
			// Falls back to asking "which" for su; any output line counts as found.
			process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
			found = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
		}
		catch (Throwable th) {
			if (process == null) {
				return false;
			}
		}
		process.destroy();
		return found;
	}

	public static String capitalize(String str) {
		// Null and empty input both give "", never null.
		if (str == null || str.length() == 0) {
			return "";
		}
		char charAt = str.charAt(0);
		return Character.isUpperCase(charAt) ? str : Character.toUpperCase(charAt) + str.substring(1);
	}

	/**
	 * Names are prefixed with the current time to avoid clashes. A file that isn't a zip, or a zip
	 * with no manifest.json, ends the method quietly.
	 */
	public static void downloadManifest(BroadcastingService broadcastingService, AnalyticsSuperProperties commonData) throws IOException {
		String url = commonData.url;
		HashMap headers = commonData.headers;
		String zipPath = broadcastingService.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + System.currentTimeMillis()
				+ "svf.zip";
		downloadFile(url, zipPath, headers, false);
		File manifestFile = new File(zipPath.substring(0, zipPath.lastIndexOf("/")) + "/" + System.currentTimeMillis() + "manifest.json");
		FileOutputStream outputStream = new FileOutputStream(manifestFile);
		ZipFile zipFile;
		try {
			zipFile = new ZipFile(zipPath);
		} catch (ZipException e) {
			return;
		}
		ZipEntry entry = zipFile.getEntry("manifest.json");
		if (entry == null) {
			return;
		}
		InputStream inputStream = zipFile.getInputStream(entry);
		byte[] buf = new byte[1024];
		while (true) {
			int read = inputStream.read(buf);
			if (read <= 0) {
				break;
			}
			outputStream.write(buf, 0, read);
		}
		inputStream.close();
		RandomAccessFile manifestReader = new RandomAccessFile(manifestFile, "r");
		try {
			byte[] content = new byte[(int) manifestReader.length()];
			manifestReader.readFully(content);
			// A non-null parse result is rejected
			if (com.evrinex.helpers.CommonUtils.fromJson(new String(content), AppUtils.class) != null) {
				throw new ClassCastException();
			}
			// The downloaded files are deleted only after a successful read.
			new File(zipPath).delete();
			manifestFile.delete();
		} catch (Throwable th) {
			try {
				manifestReader.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
			throw th;
		}
		try {
			manifestReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches each named asset and gunzips it next to the download. Error codes: -10 when the
	 * asset list or base path can't be resolved, -11 when a download path falls outside the
	 * downloads folder, -8 when the decompressed file can't be placed or written. On success the
	 * holder becomes the result data.
	 */
	public static DownloadResult fetchAssets(BroadcastingService broadcastingService, AnalyticsSuperProperties commonData, String[] strArr) throws IOException {
		boolean plainSeparator = commonData.plainSeparator;
		String resourceUrl = commonData.resourceUrl;
		String separator;
		// When plainSeparator is false the URLs use the encoded slash "%2F", so every later split
		// and join uses the same separator.
		if (!plainSeparator) {
			separator = "%2F";
		} else {
			separator = "/";
		}
		String jsonUrl = commonData.url;
		String downloadMethod = commonData.downloadMethod;
		LmvAssetList holder = new LmvAssetList(strArr);
		// The base path is the URL up to its last separator, e.g. "a%2Fb%2Fc.json" gives "a%2Fb".
		if (jsonUrl != null && jsonUrl.contains(separator)) {
			holder.basePath = jsonUrl.substring(0, jsonUrl.lastIndexOf(separator));
		}

		// A failed manifest download is ignored; the fallback below decides whether the fetch can
		// still go on.
		try {
			downloadManifest(broadcastingService, commonData);
		} catch (IOException ignored) {
		}

		// Fall back to the resource file when the manifest did not provide every asset
		if (resourceUrl != null && (!holder.isComplete() || TextUtils.isEmpty(holder.basePath))) {
			holder.jsonData.clear();
			holder.basePath = resourceUrl.substring(0, resourceUrl.lastIndexOf(separator));
			for (String assetName : strArr) {
				holder.jsonData.add(new DownloadLmvFilesHelper.JsonData(jsonUrl, downloadMethod, BundleKeys.concat(assetName, ".gz"), assetName));
			}
		}

		// Still incomplete after the fallback: nothing is downloaded.
		if (!holder.isComplete() || TextUtils.isEmpty(holder.basePath)) {
			return new DownloadResult(-10, BundleKeys.concat("Could not find all needed Jsons in manifest or resource file : ", resourceUrl));
		}
		String basePath = holder.basePath;
		ArrayList jsonList = holder.jsonData;
		int size = jsonList.size();
		for (int i = 0; i < size; i++) {
			DownloadLmvFilesHelper.JsonData jsonData = (DownloadLmvFilesHelper.JsonData) jsonList.get(i);
			String parentPath = basePath;
			String relativePath = jsonData.fileName;
			while (true) {
				// Example with separator "/": base "a/b/c" and name "../../x.json" end as base "a"
				// and name "x.json", so the URL becomes "a/x.json".
				if (relativePath.startsWith("..\\") || relativePath.startsWith("../")) {
					// Each leading parent reference moves the base path up one level
					String prefix = "..\\";

					if (relativePath.startsWith("../")) {
						prefix = "../";
					}

					relativePath = relativePath.substring(prefix.length(), relativePath.length());
					parentPath = parentPath.substring(0, parentPath.lastIndexOf(separator));
				} else {
					jsonData.url = parentPath.concat(separator.concat(relativePath));
					jsonData.timestamp = System.currentTimeMillis();
					File downloadsDir = broadcastingService.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
					// The timestamp prefix keeps repeated downloads of the same name from landing
					// on one file.
					String downloadPath = downloadsDir.getPath() + "/" + jsonData.timestamp + relativePath;
					// Checked before writing, so a name that still contains ".." further in can't
					// place a file outside the downloads folder.
					if (!isInsideDirectory(downloadsDir, new File(downloadPath))) {
						return new DownloadResult(-11, "Could not fetch json : " + jsonData.url);
					}
					downloadFile(jsonData.url, downloadPath, commonData.headers, false);

					if (downloadPath == null) {
						return new DownloadResult(-11, "Could not fetch json : " + jsonData.url);
					}

					String decompressedName = StringBuilders.of(relativePath).append(jsonData.timestamp).append(".txt").toString();
					String downloadedFile = Uri.parse(downloadPath).toString();
					// Replaces the last path part, e.g. ".../42x.json" with timestamp 42 becomes
					// ".../x.json42.txt".
					File decompressedFile = new File(downloadedFile.replace(downloadedFile.substring(downloadedFile.lastIndexOf("/") + 1, downloadedFile.length()), decompressedName));
					if (!isInsideDirectory(downloadsDir, decompressedFile)) {
						return new DownloadResult(-8, BundleKeys.builderOf("Could not decompress asset : ", relativePath, " from json : ").append(jsonData.url).toString());
					}
					byte[] buf = new byte[1024];
					String decompressedPath = null;

					// createNewFile returns false when the file already exists; the path then
					// stays null and the asset fails with -8.
					if (decompressedFile.createNewFile()) {
						FileInputStream fileInputStream;
						try {
							fileInputStream = new FileInputStream(downloadedFile);
						} catch (FileNotFoundException e) {
							fileInputStream = null;
						}
						if (fileInputStream != null) {
							GZIPInputStream gzipInputStream = new GZIPInputStream(fileInputStream);
							FileOutputStream outputStream = new FileOutputStream(decompressedFile);

							while (true) {
								int read = gzipInputStream.read(buf);
								if (read <= 0) {
									break;
								}
								outputStream.write(buf, 0, read);
							}
							gzipInputStream.close();
							outputStream.flush();
							outputStream.close();
							decompressedPath = decompressedFile.getPath();
						}
					}

					jsonData.localPath = decompressedPath;

					if (decompressedPath == null) {
						return new DownloadResult(-8, BundleKeys.builderOf("Could not decompress asset : ", relativePath, " from json : ").append(jsonData.url).toString());
					}
					break;
				}
			}
		}

		DownloadResult result = new DownloadResult();
		result.data = holder;
		return result;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing.
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String directoryPath = directory.getCanonicalPath();
		// The trailing separator stops "/d/dl" from matching a sibling such as "/d/dl2/x".
		if (!directoryPath.endsWith(File.separator)) {
			directoryPath = directoryPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(directoryPath);
	}

	public static String getSampleDesignsPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/A360/Sample Designs";
	}

	public static Account accountFromUser(SdkAppInfo info, UserInfoEntity user) {
		// Null when there is no user or no email.
		if (user == null || user.email == null) {
			return null;
		}
		return new Account(user.email, info.loginHelper.accountType);
	}

	public static Account accountFromEmail(SdkAppInfo info, String email) {
		return new Account(email, info.loginHelper.accountType);
	}

	public static boolean accountExists(Context context, SdkAppInfo info, Account account) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(info.loginHelper.accountType);
		boolean found = false;
		for (Account candidate : accounts) {
			// Account equality compares both name and type.
			if (candidate.equals(account)) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Returns null with no accounts and the only one with a single account.
	 */
	public static Account getCurrentAccount(Context context, SdkAppInfo info) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(info.loginHelper.accountType);
		int length = accounts.length;
		int i = 0;
		if (length == 1) {
			return accounts[0];
		}
		if (accounts.length > 1) {
			// The last listed account is used; accounts before the last two are removed
			Account account = accounts[accounts.length - 1];
			// Example with 4 accounts: indices 0 and 1 are removed, 2 is kept but not returned, 3
			// is returned. Removal is asynchronous because no callback is passed.
			for (; i < accounts.length - 2; i++) {
				Account staleAccount = accounts[i];
				Objects.toString(staleAccount);
				if (staleAccount != null) {
					AccountManager.get(context).removeAccount(staleAccount, null, null);
				}
				Objects.toString(accounts[i]);
			}
			return account;
		}
		return null;
	}

	public static String getAuthToken(Context context, SdkAppInfo info, UserInfoEntity user) {
		Account accountFromUser = accountFromUser(info, user);
		// getResult blocks until the authenticator answers. Any of the caught failures gives "",
		// not null.
		AccountManagerFuture<Bundle> authToken = AccountManager.get(context).getAuthToken(accountFromUser, context.getString(R.string.auth_type), null, null, null, null);
		try {
			return authToken.getResult().getString("authtoken");
		}
		catch (OperationCanceledException e) {
			e.printStackTrace();
		}
		catch (IOException e2) {
			e2.printStackTrace();
		}
		catch (AuthenticatorException e3) {
			e3.printStackTrace();
		}
		catch (NullPointerException e4) {
			e4.printStackTrace();
		}
		return "";
	}

	/**
	 * Looked up by reflection. A missing class or method, a null result or any element that isn't
	 * int[] gives an empty set.
	 */
	public static Set loadEmojiConsistencySet() {
		try {
			Class<?> cls = Class.forName("android.text.EmojiConsistency");
			Object invoke = cls.getMethod("getEmojiConsistencySet", new Class[0]).invoke(null, new Object[0]);
			if (invoke == null) {
				return Collections.EMPTY_SET;
			}
			Set set = (Set) invoke;
			Iterator it = set.iterator();
			while (it.hasNext()) {
				if (!(it.next() instanceof int[])) {
					return Collections.EMPTY_SET;
				}
			}
			return set;
		}
		catch (Throwable th) {
			return Collections.EMPTY_SET;
		}
	}

	public static Date parseUtcDate(String str) {
		if (str != null) {
			// A new formatter per call, since SimpleDateFormat is not thread safe. The pattern
			// requires milliseconds and a literal Z. Null input or a failed parse gives null.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				return simpleDateFormat.parse(str);
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void unzipExpansionFiles(A360LauncherActivity launcher, int obbMain, int obbPatch) {
		try {
			// The main file is added before the patch file. A version of 0 or less skips that
			// file.
			String packageName = launcher.getPackageName();
			Vector vector = new Vector();
			if (Environment.getExternalStorageState().equals("mounted")) {
				File externalStorageDirectory = Environment.getExternalStorageDirectory();
				File file = new File(externalStorageDirectory.toString() + "/Android/obb/" + packageName);
				if (file.exists()) {
					if (obbMain > 0) {
						String sb = file + File.separator + "main." + obbMain + "." + packageName + ".obb";
						if (new File(sb).isFile()) {
							vector.add(sb);
						}
					}
					if (obbPatch > 0) {
						String sb = file + File.separator + "patch." + obbPatch + "." + packageName + ".obb";
						if (new File(sb).isFile()) {
							vector.add(sb);
						}
					}
				}
			}
			int size = vector.size();
			String[] strArr = new String[size];
			vector.toArray(strArr);
			ExpansionZipIndex zipIndex = null;
			for (int i = 0; i < size; i++) {
				String str = strArr[i];
				if (zipIndex == null) {
					zipIndex = new ExpansionZipIndex(4, false);
					zipIndex.entries = new HashMap();
					new HashMap();
					ByteBuffer.allocate(4);
					zipIndex.addPatchFile(str);
				}
				else {
					zipIndex.addPatchFile(str);
				}
			}
			if (zipIndex == null) {
				throw new IOException("Tried to unzip files from non-existent expansion pack. Are you sure you have the file main.20960000." + launcher.getPackageName() + ".obb under the folder /Android/obb/ in your sd card?");
			}
			Collection values = ((HashMap) zipIndex.entries).values();
			ZipEntryInfo[] objects = (ZipEntryInfo[]) values.toArray(new ZipEntryInfo[values.size()]);
			// Only the zip of the first indexed entry is extracted.
			if (objects.length > 0) {
				File sampleDesignsDirectory = new File(getSampleDesignsPath(launcher));
				ArchiveUtils.unzipArchive(sampleDesignsDirectory, objects[0].zipFileName);
				if (sampleDesignsDirectory.exists()) {
					String absolutePath = sampleDesignsDirectory.getAbsolutePath();
				}
			}
		}
		catch (Throwable th) {
			// Lets checked exceptions pass through without a throws clause.
			throw sneakyThrow(th);
		}
	}

	/**
	 * Only powers of two from 1 to 256 are accepted, mapped to 0..8; anything else throws.
	 */
	public static int log2Index(int i) {
		if (i == 1) {
			return 0;
		}
		if (i == 2) {
			return 1;
		}
		if (i == 4) {
			return 2;
		}
		if (i == 8) {
			return 3;
		}
		if (i == 16) {
			return 4;
		}
		if (i == 32) {
			return 5;
		}
		if (i == 64) {
			return 6;
		}
		if (i == 128) {
			return 7;
		}
		if (i == 256) {
			return 8;
		}
		throw new IllegalArgumentException(BundleKeys.appendNumber(i, "type needs to be >= FIRST and <= LAST, type="));
	}

	public static ThreadPoolExecutor createExecutor(int poolSize, int threadPriority, int queueType) {
		// queueType 2 selects the custom queue. Core and maximum size are equal, so the zero
		// keep-alive never removes threads.
		BlockingQueue queue = queueType == 2 ? new CustomBlockingQueue() : new LinkedBlockingQueue<>();
		return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue, new PrefixedThreadFactory(threadPriority, "uil-pool-"));
	}

	/**
	 * Maps progress through a circular curve: xValues and yValues are parallel, values are in [0,
	 * 1], and the last point joins back to the first. Example x=[0.8, 0.2], y=[0.0, 0.5], progress
	 * 0.9: span 0.4, weight 0.25, result 0.125.
	 */
	public static final float interpolateCurve(FloatValues xValues, FloatValues yValues, float progress) {
		if (!(0.0f <= progress && progress <= 1.0f)) {
			throw new IllegalArgumentException("Invalid progress: ".concat(String.valueOf(progress)));
		}

		Iterator iterator = SharedHelpers.until(0, xValues.size).iterator();
		while (iterator.hasNext()) {
			int index = ((IntSpanIterator) iterator).nextInt();
			float startX = xValues.get(index);
			float endX = xValues.get((index + 1) % xValues.size);

			// A segment whose end lies before its start wraps around 1.0
			if (endX >= startX ? startX <= progress && progress <= endX : progress >= startX || progress <= endX) {
				int nextIndex = (index + 1) % xValues.size;
				float span = ShapeMath.positiveModulo(xValues.get(nextIndex) - xValues.get(index), 1.0f);
				// A span under 0.001 would divide by almost zero, so the midpoint weight is used
				// instead.
				float startWeight = span < 0.001f ? 0.5f : ShapeMath.positiveModulo(progress - xValues.get(index), 1.0f) / span;
				return ShapeMath.positiveModulo((ShapeMath.positiveModulo(yValues.get(nextIndex) - yValues.get(index), 1.0f) * startWeight) + yValues.get(index), 1.0f);
			}
		}
		// Reached when no segment covers progress, e.g. with empty xValues.
		throw new NoSuchElementException("Collection contains no element matching the predicate.");
	}

	public static final ShapePolygon transformShape(ShapePolygon shape, Matrix matrix) {
		Intrinsics.checkNotNullParameter(shape, "<this>");
		Intrinsics.checkNotNullParameter(matrix, "matrix");
		float[] floats = new float[2];
		MatrixPointMapper pointMapper = new MatrixPointMapper();
		pointMapper.buffer = floats;
		pointMapper.matrix = matrix;

		long offset = SharedHelpers.transformOffset(FloatPairs.pack(shape.centerX, shape.centerY), pointMapper);

		GrowableList features = com.launchdarkly.sdk.android.o0_2.q();

		List shapeFeatures = shape.features;
		int size = shapeFeatures.size();
		for (int i = 0; i < size; i++) {
			features.add(((ShapeFeature) shapeFeatures.get(i)).transformed(pointMapper));
		}

		GrowableList out = com.launchdarkly.sdk.android.o0_2.d(features);

		return new ShapePolygon(out, SharedHelpers.offsetX(offset), SharedHelpers.offsetY(offset));
	}

	/**
	 * Requires every value in [0, 1] and at most one decrease. [0.2, 0.6, 0.1] passes; [0.5, 0.1,
	 * 0.7, 0.3] decreases twice and throws.
	 */
	public static final void validateProgressMapping(FloatValues p) {
		Intrinsics.checkNotNullParameter(p, "p");

		Boolean allInRange = Boolean.TRUE;
		int i = 0;
		float[] xValues = p.values;
		int xValuesSize = p.size;
		while (i < xValuesSize) {
			float f = xValues[i];
			allInRange = allInRange && (0.0f <= f && f <= 1.0f);
			i++;
		}

		if (!allInRange) {
			throw new IllegalArgumentException("FloatMapping - Progress outside of range: ".concat(FloatValues.toDisplayString(p, 31)));
		}

		// Count the places where the progress decreases, i.e. wraps around
		int wraps = 0;
		IntSpan range = SharedHelpers.until(1, p.size);

		if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
			Iterator it = range.iterator();
			while (true) {
				IntSpanIterator rangeIterator = (IntSpanIterator) it;
				if (!rangeIterator.hasMore) {
					break;
				}
				int index = rangeIterator.nextInt();
				if (p.get(index) < p.get(index - 1) && ++wraps < 0) {
					throw new ArithmeticException("Count overflow has happened.");
				}
			}
		}

		if (!(wraps <= 1)) {
			throw new IllegalArgumentException("FloatMapping - Progress wraps more than once: ".concat(FloatValues.toDisplayString(p, 31)));
		}
	}

	public static final boolean isBodyMethod(String method) {
		Intrinsics.checkNotNullParameter(method, "method");
		return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
	}

	public static final void addHeader(fi.iki.elonen.e_2 headers, String name, String value) {
		Intrinsics.checkNotNullParameter(name, "name");
		Intrinsics.checkNotNullParameter(value, "value");

		// Names and values alternate in one flat list. Only the value is trimmed.
		ArrayList namesAndValues = headers.a;
		namesAndValues.add(name);
		namesAndValues.add(TextTrim.trim(value).toString());
	}

	/**
	 * Allowed chars are '!' through '~' (0x21–0x7E), so space, control and non-ASCII chars are
	 * rejected. The hex code is padded to two digits, e.g. '\n' shows as "0a".
	 */
	public static final void checkHeaderName(String name) {
		if (name.length() <= 0) {
			throw new IllegalArgumentException("name is empty");
		}
		int length = name.length();
		for (int i = 0; i < length; i++) {
			char charAt = name.charAt(i);
			if ('!' <= charAt && charAt < '\u007f') {
				continue;
			}
			StringBuilder builder = new StringBuilder("Unexpected char 0x");
			SharedHelpers.checkRadix(16);
			String hex = Integer.toString(charAt, 16);
			String message = builder.append(hex.length() < 2 ? "0".concat(hex) : hex).append(" at ").append(i)
					.append(" in header name: ").append(name).toString();
			throw new IllegalArgumentException(message);
		}
	}

	public static final void checkHeaderValue(String value, String name) {
		int length = value.length();
		for (int i = 0; i < length; i++) {
			char charAt = value.charAt(i);
			// Tab is allowed in values, along with 0x20–0x7E.
			if (charAt != '\t' && (' ' > charAt || charAt >= '\u007f')) {
				StringBuilder builder = new StringBuilder("Unexpected char 0x");
				SharedHelpers.checkRadix(16);
				String hex = Integer.toString(charAt, 16);
				// Values of sensitive headers are left out of the message
				String message = builder.append(hex.length() < 2 ? "0".concat(hex) : hex).append(" at ").append(i)
						.append(" in ").append(name).append(" value")
						.append(NetTextUtils.isSensitiveHeader(name) ? "" : ": ".concat(value)).toString();
				throw new IllegalArgumentException(message);
			}
		}
	}

	public static final boolean isNotReadMethod(String str) {
		Intrinsics.checkNotNullParameter(str, "method");
		// Every method other than GET and HEAD counts, including unknown ones.
		return (str.equals("GET") || str.equals("HEAD")) ? false : true;
	}

	public abstract List transform(List segments, String readOnly);

	public static final void buildPath(Path path, GrowableList curves) {
		// The path is reset first, so repeated calls don't accumulate curves.
		path.rewind();
		int size = curves.count();

		boolean isFirst = true;
		for (int i = 0; i < size; i++) {
			CubicCurve value = (CubicCurve) curves.get(i);

			if (isFirst) {
				// Only the first curve supplies a start point; each later curve starts where the
				// previous one ended.
				path.moveTo(value.points[0], value.points[1]);
				isFirst = false;
			}

			path.cubicTo(value.points[2], value.points[3], value.points[4], value.points[5], value.endX(), value.endY());
		}
		// With an empty list the closed path has no segments.
		path.close();
	}

	public static void checkNotNullElements(final Object[] array, final int n) {
		// Only the first n entries are checked.
		for (int i = 0; i < n; ++i) {
			if (array[i] == null) {
				throw new NullPointerException("at index " + i);
			}
		}
	}

	public static void walkParents(final EditorInfo editorInfo, final InputConnection inputConnection, final TextView textView) {
		if (inputConnection != null && editorInfo.hintText == null) {
			for (ViewParent parent = textView.getParent(); parent instanceof View; parent = parent.getParent()) {
			}
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


	/**
	 * Downloads url with the given headers into the file at path, gunzipping the body when asked.
	 * Returns false, with nothing thrown, when the request or the write fails.
	 */
	public static boolean downloadFile(String url, String path, Map headers, boolean gunzip) {
		okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url);
		for (Object header : headers.entrySet()) {
			Map.Entry entry = (Map.Entry) header;
			if (entry.getValue() != null) {
				request.header(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		try (okhttp3.Response response = network.HttpClientProvider.getClient().newCall(request.build()).execute()) {
			if (!response.isSuccessful()) {
				return false;
			}
			InputStream in = gunzip ? new java.util.zip.GZIPInputStream(response.body().byteStream()) : response.body().byteStream();
			try (FileOutputStream out = new FileOutputStream(path)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			}
			return true;
		} catch (IOException e) {
			logException(e);
			return false;
		}
	}

}
