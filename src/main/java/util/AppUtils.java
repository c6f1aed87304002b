/*
 * Static helpers used by a launcher, a downloading service and account code for logging, analytics
 * events, accounts and auth tokens, dates, device checks and fetching model assets. The asset path
 * starts in fetchAssets. It calls downloadManifest to fetch and unpack a zipped manifest, builds
 * each asset's URL from a base path, downloads the asset through downloadFile, and gunzips it into
 * a timestamp-named file under the service's external downloads directory. isInsideDirectory
 * checks each local path built from a server-supplied name before anything is written there.
 * Account helpers build Account objects from an e-mail and the login helper's account type, and
 * read or set tokens through AccountManager. unzipExpansionFiles finds main and patch expansion
 * archives on external storage, indexes them, and unpacks one indexed archive into the sample
 * designs folder.
 */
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
import android.content.res.Configuration;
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

import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadLmvFilesHelper;
import com.evrinex.helpers.controller.LmvAssetList;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.UserInfoEntity;

import androidx.collection.ArrayMap;

import expansion.ExpansionZipIndex;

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

import results.DownloadResult;

import com.evrinex.helpers.BundleKeys;

import zip.ZipEntryInfo;

public abstract class AppUtils {
	/**
	 * When extra arguments are passed, str is used as a String.format pattern, so a literal
	 * percent sign must then be written as %%. With a throwable and a null str, the throwable's
	 * own message is used, joined with the stack trace on the next line.
	 */
	public static void logError(Throwable th, String str, Object... objArr) {
		if (objArr.length > 0) {
			str = String.format(str, objArr);
		}

		if (th != null) {
			String.format("%1$s\n%2$s", str == null ? th.getMessage() : str, Log.getStackTraceString(th));
		}
	}

	/**
	 * Passes a null message so logError falls back to the throwable's message; with no varargs, no
	 * formatting is attempted.
	 */
	public static void logException(Throwable th) {
		logError(th, null);
	}

	/**
	 * Sends one data-share dialog event whose only parameter is the source string str, keyed by a
	 * localized resource string; the 1 passed to dispatchEvent is the same value the toggle event
	 * uses.
	 */
	public static void sendDataShareEvent(FragmentActivity activity, String str) {
		ArrayMap analyticsParams = new ArrayMap(0);
		analyticsParams.put(activity.getString(R.string.analytics_key_source), str);
		app.analytics.AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_data_share_dialog), analyticsParams);
	}

	/**
	 * z is reported as a yes/no label for enabling, z2 chooses the manual rather than the
	 * automatic type value, and z3 is reported as a yes/no label for allowing download.
	 */
	public static void sendDataShareToggleEvent(FragmentActivity activity, boolean z, boolean z2, boolean z3) {
		ArrayMap analyticsParams = new ArrayMap(0);
		analyticsParams.put(activity.getString(R.string.analytics_key_enable), com.evrinex.a360.utils.AnalyticsHelper.getYesNoLabel(activity, z));
		analyticsParams.put(activity.getString(R.string.analytics_key_type), z2 ? activity.getString(R.string.analytics_value_type_manual) : activity.getString(R.string.analytics_value_type_auto));
		analyticsParams.put(activity.getString(R.string.analytics_key_allow_download), com.evrinex.a360.utils.AnalyticsHelper.getYesNoLabel(activity, z3));
		app.analytics.AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_data_share_toggle), analyticsParams);
	}

	/**
	 * Stores authToken for the account built from email and the selected app's account type, under
	 * the auth type resource string that getAuthToken reads back.
	 */
	public static void setAuthToken(Context context, SdkAppInfo selectedApp, String email, String authToken) {
		Account accountFromEmail = accountFromEmail(selectedApp, email);
		AccountManager.get(context).setAuthToken(accountFromEmail, context.getString(R.string.auth_type), authToken);
	}

	/**
	 * Keeps the calendar day and zeroes the time of day, so 14:35:10.250 becomes 00:00:00.000 of
	 * that same day.
	 */
	public static Date startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Cleared in the default time zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * The configuration size bucket is tested first, and only then is the physical diagonal
	 * computed as pixels divided by dots per inch. For example, 1600x2560 pixels at 320 dpi gives
	 * 5 by 8 inches and a diagonal of about 9.4, so the result is Tablet; below 7 inches, or on
	 * any exception while measuring, it falls through to Mobile.
	 */
	public static String getDeviceType() {
		app.analytics.AnalyticsClientHolder analyticsClientHolder = app.analytics.AnalyticsClientHolder.instance;
		String deviceType = "Tablet";
		// Only large and xlarge layouts can be tablets.
		if ((((A360Application) analyticsClientHolder.context).getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			try {
				DisplayMetrics displayMetrics = ((A360Application) analyticsClientHolder.context).getResources().getDisplayMetrics();
				float heightInches = ((float) displayMetrics.heightPixels) / displayMetrics.ydpi;
				float widthInches = ((float) displayMetrics.widthPixels) / displayMetrics.xdpi;
				if (Math.sqrt((widthInches * widthInches) + (heightInches * heightInches)) >= 7.0d) {
					return deviceType;
				}
			}
			catch (Exception ignored0) {
			}
		}
		deviceType = "Mobile";
		return deviceType;
	}

	/**
	 * Avoids repeating the maker: maker "acme" with model "X1" gives "Acme X1", while model "acme
	 * X1" already starts with the maker and is only capitalized, giving "Acme X1".
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		return model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model;
	}

	/**
	 * Three checks run in order and the first hit returns true: build tags containing test-keys,
	 * any of the fixed su paths existing, then running which su.
	 */
	public static boolean isDeviceRooted() {
		String tags = Build.TAGS;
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
			process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
			// Any line of output means which found an su binary; a null first line means no match.
			found = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
		}
		catch (Throwable th) {
			// If exec itself failed there is no process to destroy, so false is returned; a
			// failure after the process started keeps found as it was and still destroys the
			// process.
			if (process == null) {
				return false;
			}
		}
		process.destroy();
		return found;
	}

	/**
	 * Only the first character changes; null and empty both give an empty string, and a string
	 * already starting with an uppercase letter is returned as passed.
	 */
	public static String capitalize(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		char charAt = str.charAt(0);
		return Character.isUpperCase(charAt) ? str : Character.toUpperCase(charAt) + str.substring(1);
	}

	/**
	 * Downloads the zipped model from commonData.modelUrl into a timestamp-named file in the
	 * downloads directory, then copies its manifest.json entry into a second timestamp-named file.
	 */
	public static void downloadManifest(BroadcastingService broadcastingService, AnalyticsSuperProperties commonData) throws IOException {
		String url = commonData.modelUrl;
		HashMap headers = commonData.headers;
		String zipPath = broadcastingService.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + System.currentTimeMillis()
				+ "svf.zip";
		downloadFile(url, zipPath, headers, false);
		// The directory is taken by cutting the zip path at its last slash, so the manifest file
		// lands beside the zip.
		File manifestFile = new File(zipPath.substring(0, zipPath.lastIndexOf("/")) + "/" + System.currentTimeMillis() + "manifest.json");
		FileOutputStream outputStream = new FileOutputStream(manifestFile);
		ZipFile zipFile;
		try {
			// ZipFile reads the archive's central directory here, so a body that is not a zip
			// throws ZipException, and the method then returns without error.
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
		// Copies the entry in 1 KB chunks; read returns -1 at the end of the entry, and the <= 0
		// test stops there.
		while (true) {
			int read = inputStream.read(buf);
			if (read <= 0) {
				break;
			}
			outputStream.write(buf, 0, read);
		}
		inputStream.close();
		// The manifest is read back whole into one byte array sized by the file's length.
		RandomAccessFile manifestReader = new RandomAccessFile(manifestFile, "r");
		try {
			byte[] content = new byte[(int) manifestReader.length()];
			manifestReader.readFully(content);
			// A non-null parse result is rejected
			if (com.evrinex.helpers.CommonUtils.fromJson(new String(content), AppUtils.class) != null) {
				throw new ClassCastException();
			}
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
	 * Resolves each requested asset name to a remote gzip file, downloads it, and unpacks it to a
	 * local .txt file, returning the filled LmvAssetList as the payload. Failure codes are -10
	 * when no complete list or base path can be formed, -11 when a download path is rejected, and
	 * -8 when no decompressed file is produced.
	 */
	public static DownloadResult fetchAssets(BroadcastingService broadcastingService, AnalyticsSuperProperties commonData, String[] strArr) throws IOException {
		boolean plainSeparator = commonData.isSample;
		String resourceUrl = commonData.resourceUrl;
		String separator;
		// Sample models use plain slashes; other URLs carry the path separator percent-encoded as
		// %2F, and every later split and join uses this same separator.
		if (!plainSeparator) {
			separator = "%2F";
		} else {
			separator = "/";
		}
		String jsonUrl = commonData.modelUrl;
		String downloadMethod = commonData.modelGuid;
		LmvAssetList holder = new LmvAssetList(strArr);
		// For example, a model URL ending in a%2Fb%2Fmodel.svf gives a base path ending in a%2Fb;
		// a URL without the separator leaves the base path as the holder was constructed.
		if (jsonUrl != null && jsonUrl.contains(separator)) {
			holder.basePath = jsonUrl.substring(0, jsonUrl.lastIndexOf(separator));
		}

		// A failed manifest download is swallowed so the resource-file fallback below can still
		// supply the assets.
		try {
			downloadManifest(broadcastingService, commonData);
		} catch (IOException ignored) {
		}

		// Fall back to the resource file when the manifest did not provide every asset
		if (resourceUrl != null && (!holder.isComplete() || TextUtils.isEmpty(holder.basePath))) {
			// The fallback replaces any entries with one per requested name, each expecting a
			// name.gz file beside the resource URL.
			holder.jsonData.clear();
			holder.basePath = resourceUrl.substring(0, resourceUrl.lastIndexOf(separator));
			for (String assetName : strArr) {
				holder.jsonData.add(new DownloadLmvFilesHelper.JsonData(jsonUrl, downloadMethod, BundleKeys.concat(assetName, ".gz"), assetName));
			}
		}

		if (!holder.isComplete() || TextUtils.isEmpty(holder.basePath)) {
			return new DownloadResult(-10, BundleKeys.concat("Could not find all needed Jsons in manifest or resource file : ", resourceUrl));
		}
		String basePath = holder.basePath;
		ArrayList jsonList = holder.jsonData;
		int size = jsonList.size();
		for (int i = 0; i < size; i++) {
			DownloadLmvFilesHelper.JsonData jsonData = (DownloadLmvFilesHelper.JsonData) jsonList.get(i);
			// The stored rows (PartJson, ManifestJson) are looked up by the model they belong to
			jsonData.modelUrl = jsonUrl;
			jsonData.modelGuid = commonData.modelGuid;
			String parentPath = basePath;
			String relativePath = jsonData.fileName;
			// With separator "/", base a/b/c and file ../../x.json become base a and name x.json,
			// giving the URL a/x.json.
			while (true) {
				if (relativePath.startsWith("..\\") || relativePath.startsWith("../")) {
					// Each leading parent reference moves the base path up one level
					String prefix = "..\\";

					if (relativePath.startsWith("../")) {
						prefix = "../";
					}

					relativePath = relativePath.substring(prefix.length(), relativePath.length());
					// lastIndexOf gives -1 once no separator remains, and substring(0, -1) then
					// throws, so more parent references than path levels end in an exception.
					parentPath = parentPath.substring(0, parentPath.lastIndexOf(separator));
				} else {
					jsonData.url = parentPath.concat(separator.concat(relativePath));
					// The timestamp keeps downloads of the same name apart and is reused in the
					// decompressed file's name.
					jsonData.timestamp = System.currentTimeMillis();
					File downloadsDir = broadcastingService.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
					String downloadPath = downloadsDir.getPath() + "/" + jsonData.timestamp + relativePath;
					// Canonical paths resolve any remaining .. segments, so a name that would land
					// outside the downloads directory is refused before anything is written.
					if (!isInsideDirectory(downloadsDir, new File(downloadPath))) {
						return new DownloadResult(-11, "Could not fetch json : " + jsonData.url);
					}
					downloadFile(jsonData.url, downloadPath, commonData.headers, false);

					if (downloadPath == null) {
						return new DownloadResult(-11, "Could not fetch json : " + jsonData.url);
					}

					String decompressedName = BundleKeys.builderOf(relativePath).append(jsonData.timestamp).append(".txt").toString();
					String downloadedFile = Uri.parse(downloadPath).toString();
					// Only the last path segment is swapped: with name x.json and timestamp 1000,
					// dir/1000x.json becomes dir/x.json1000.txt.
					File decompressedFile = new File(downloadedFile.replace(downloadedFile.substring(downloadedFile.lastIndexOf("/") + 1, downloadedFile.length()), decompressedName));
					if (!isInsideDirectory(downloadsDir, decompressedFile)) {
						return new DownloadResult(-8, BundleKeys.builderOf("Could not decompress asset : ", relativePath, " from json : ").append(jsonData.url).toString());
					}
					byte[] buf = new byte[1024];
					String decompressedPath = null;

					// createNewFile returns false when the file already exists; decompressedPath
					// then stays null and the -8 result follows.
					if (decompressedFile.createNewFile()) {
						FileInputStream fileInputStream;
						try {
							fileInputStream = new FileInputStream(downloadedFile);
						} catch (FileNotFoundException e) {
							fileInputStream = null;
						}
						if (fileInputStream != null) {
							// The body was saved still compressed, since downloadFile was called
							// without gunzip; GZIPInputStream reads the gzip header here and
							// throws IOException, which leaves this method, when the data is not
							// gzip.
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

		// Every entry now carries url, timestamp and localPath, and the holder becomes the payload
		// of a result built with the no-argument constructor.
		DownloadResult result = new DownloadResult();
		result.payload = holder;
		return result;
	}

	/**
	 * Appending the separator stops a sibling whose name merely starts with the directory's name,
	 * such as downloads2 beside downloads, from passing the prefix test.
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String directoryPath = directory.getCanonicalPath();
		if (!directoryPath.endsWith(File.separator)) {
			directoryPath = directoryPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(directoryPath);
	}

	/**
	 * unzipExpansionFiles unpacks the expansion archive into this folder under app-internal
	 * storage.
	 */
	public static String getSampleDesignsPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/A360/Sample Designs";
	}

	/**
	 * Returns null when there is no user or no e-mail; otherwise the account is named by the
	 * e-mail, as accountFromEmail builds it.
	 */
	public static Account accountFromUser(SdkAppInfo info, UserInfoEntity user) {
		if (user == null || user.email == null) {
			return null;
		}
		return new Account(user.email, info.loginHelper.accountType);
	}

	public static Account accountFromEmail(SdkAppInfo info, String email) {
		return new Account(email, info.loginHelper.accountType);
	}

	/**
	 * Account equality compares name and type, so this is true when any account of the app's type
	 * has the same e-mail; scanning continues after a match.
	 */
	public static boolean accountExists(Context context, SdkAppInfo info, Account account) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(info.loginHelper.accountType);
		boolean found = false;
		for (Account candidate : accounts) {
			if (candidate.equals(account)) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * One account is returned as is, and none gives null. With five accounts a0 to a4, a4 is
	 * returned and a0, a1 and a2 are removed, while a3 is kept.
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
			for (; i < accounts.length - 2; i++) {
				Account staleAccount = accounts[i];
				Objects.toString(staleAccount);
				if (staleAccount != null) {
					// removeAccount is asynchronous and is given no callback or handler, so a
					// removal may finish after this method returns.
					AccountManager.get(context).removeAccount(staleAccount, null, null);
				}
				Objects.toString(accounts[i]);
			}
			return account;
		}
		return null;
	}

	/**
	 * Blocks on the AccountManagerFuture until the authenticator answers, so it is not for the
	 * main thread. Cancellation, I/O, authenticator errors and a null pointer, such as the null
	 * account accountFromUser gives for a missing user, are printed and yield an empty string.
	 */
	public static String getAuthToken(Context context, SdkAppInfo info, UserInfoEntity user) {
		Account accountFromUser = accountFromUser(info, user);
		AccountManagerFuture<Bundle> authToken = AccountManager.get(context).getAuthToken(accountFromUser, context.getString(R.string.auth_type), null, null, null, null);
		try {
			// authtoken is the key AccountManager uses for the token in its result bundle.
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
	 * Accepts only timestamps with three millisecond digits and a trailing literal Z, read in UTC;
	 * a null input or a parse failure gives null.
	 */
	public static Date parseUtcDate(String str) {
		if (str != null) {
			// A new formatter is built on each call because SimpleDateFormat keeps parsing state
			// and cannot be shared across threads.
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

	/**
	 * obbMain and obbPatch are the numbers in the file names main.<n>.<package>.obb and
	 * patch.<n>.<package>.obb under Android/obb/<package>; zero or less skips that archive.
	 */
	public static void unzipExpansionFiles(A360LauncherActivity launcher, int obbMain, int obbPatch) {
		try {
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
			// The first path found creates the index, and each path, main before patch, is then
			// passed to addPatchFile.
			for (int i = 0; i < size; i++) {
				String str = strArr[i];
				if (zipIndex == null) {
					zipIndex = new ExpansionZipIndex();
					zipIndex.entries = new HashMap();
					new HashMap();
					ByteBuffer.allocate(4);
					zipIndex.addPatchFile(str);
				}
				else {
					zipIndex.addPatchFile(str);
				}
			}
			// Finding no archive leaves no index; this IOException is rethrown unchanged by the
			// catch below.
			if (zipIndex == null) {
				throw new IOException("Tried to unzip files from non-existent expansion pack. Are you sure you have the file main.20960000." + launcher.getPackageName() + ".obb under the folder /Android/obb/ in your sd card?");
			}
			// HashMap value order is not specified, so this code does not fix which entry ends up
			// first and supplies the archive name to unpack.
			Collection values = ((HashMap) zipIndex.entries).values();
			ZipEntryInfo[] objects = (ZipEntryInfo[]) values.toArray(new ZipEntryInfo[values.size()]);
			if (objects.length > 0) {
				File sampleDesignsDirectory = new File(getSampleDesignsPath(launcher));
				app.analytics2.AppUtils.unzipArchive(sampleDesignsDirectory, objects[0].zipFileName);
				if (sampleDesignsDirectory.exists()) {
					String absolutePath = sampleDesignsDirectory.getAbsolutePath();
				}
			}
		}
		catch (Throwable th) {
			// sneakyThrow throws the original throwable itself; the throw keyword only tells the
			// compiler that this path ends.
			throw sneakyThrow(th);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception passes through although the
		// method declares only T.
		throw (T) thrown;
	}


	/**
	 * Downloads url with the given headers into the file at path, gunzipping the body when asked.
	 * Returns false, with nothing thrown, when the request or the write fails.
	 */
	public static boolean downloadFile(String url, String path, Map headers, boolean gunzip) {
		// Headers with a null value are skipped; keys and values are converted with
		// String.valueOf.
		okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url);
		for (Object header : headers.entrySet()) {
			Map.Entry entry = (Map.Entry) header;
			if (entry.getValue() != null) {
				request.header(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		// try-with-resources closes the response, and with it the body stream, on every exit; a
		// status outside 200 to 299 returns false before the file is opened.
		try (okhttp3.Response response = network.HttpClientProvider.getClient().newCall(request.build()).execute()) {
			if (!response.isSuccessful()) {
				return false;
			}
			InputStream in = gunzip ? new java.util.zip.GZIPInputStream(response.body().byteStream()) : response.body().byteStream();
			// The file at path is created or truncated before copying, so a failure mid-copy
			// leaves a partial file there.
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
