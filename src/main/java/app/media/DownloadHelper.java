/*
 * Builds and enqueues DownloadManager requests for three kinds of download, and reduces a list of
 * sheet download statuses to a DownloadResult. Each enqueue method returns the id from
 * DownloadManager.enqueue, or -1 without contacting the service when the URL is null or empty. The
 * fragment and model variants pass file names through sanitizeFileName before using them as
 * destination names.
 */
package app.media;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadFilesHelper;
import com.evrinex.sdk.model.entities.FileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class DownloadHelper {
	/**
	 * A null or empty list gives ShouldDownload. If every status is 8, the result is
	 * ReadyForOffline. Otherwise a first entry of 8 gives Ready. Any other case is mapped from the
	 * first status that is not 8. For example, [8, 2] gives Ready and [2, 8] gives fromStatus(2).
	 */
	public static DownloadFilesHelper.DownloadResult getDownloadResult(ArrayList waves) {
		if (waves != null && waves.size() != 0) {
			Iterator it = waves.iterator();
			boolean allCached = true;

			int downloadStatus = -1;
			while (it.hasNext()) {
				downloadStatus = ((FileEntity.SheetDownloadStatus)it.next()).downloadStatus;
				if (downloadStatus != 8) {
					allCached = false;
					break;
				}
			}

			FileEntity.SheetDownloadStatus sheetDownloadStatus = (FileEntity.SheetDownloadStatus) waves.get(0);
			if (allCached) {
				return DownloadFilesHelper.DownloadResult.ReadyForOffline;
			}
			if (sheetDownloadStatus.downloadStatus == 8) {
				return DownloadFilesHelper.DownloadResult.Ready;
			}
			return DownloadFilesHelper.DownloadResult.fromStatus(downloadStatus);
		}
		return DownloadFilesHelper.DownloadResult.ShouldDownload;
	}

	/**
	 * Queues a download to the exact file downloadPath, with a title from a string resource and no
	 * entry in the Downloads UI. When cookies is not null, it is sent as a single Cookie header.
	 */
	public static long enqueueDownload(Context context, String downloadUrl, String downloadPath, String cookies) {
		if (TextUtils.isEmpty(downloadUrl)) {
			return -1;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		request.setTitle(context.getString(R.string.offline_notification_title));
		// 0 is DownloadManager's VISIBILITY_VISIBLE, so the notification shows while the download
		// runs and disappears when it completes.
		request.setNotificationVisibility(0);
		request.setDestinationUri(Uri.fromFile(new File(downloadPath)));
		request.setVisibleInDownloadsUi(false);
		if (cookies != null) {
			request.addRequestHeader("Cookie", cookies);
		}
		return ((DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	public static long enqueueFragmentDownload(FragmentActivity fragment, String downloadUrl, String fileName, String mimeType, HashMap headers, boolean silent) {
		if (TextUtils.isEmpty(downloadUrl)) {
			return -1;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		if (!TextUtils.isEmpty(fileName)) {
			request.setTitle(fileName);
		}
		boolean visible = true;
		if (silent) {
			visible = false;
		}
		// Silent downloads get VISIBILITY_VISIBLE (0), which is shown only while running. Others
		// get 1, VISIBILITY_VISIBLE_NOTIFY_COMPLETED, which keeps the notification after
		// completion.
		request.setNotificationVisibility((visible ? 1 : 0));
		if (fileName != null) {
			String sanitizedFileName = DownloadHelper.sanitizeFileName(fileName);
			if (silent) {
				// Silent downloads go to the app's external cache directory. When
				// getExternalCacheDir returns null, for example when external storage is
				// unavailable, they go to the app-specific external Downloads directory instead.
				File cacheDir = fragment.getExternalCacheDir();
				if (cacheDir != null) {
					request.setDestinationUri(Uri.fromFile(new File(cacheDir.getPath() + "/" + sanitizedFileName)));
				} else {
					request.setDestinationInExternalFilesDir(fragment, Environment.DIRECTORY_DOWNLOADS, sanitizedFileName);
				}
			} else {
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, sanitizedFileName);
			}
			request.setVisibleInDownloadsUi(visible);
		}

		String headerValue;
		String headerKey;
		// Every map entry becomes a request header; a key or value that is not a String fails the
		// cast with ClassCastException.
		if (headers != null && headers.size() > 0) {
			Iterator headersIter = headers.entrySet().iterator();
			while (headersIter.hasNext()) {
				Map.Entry entrySet = (Map.Entry) headersIter.next();
				headerKey = (String) entrySet.getKey();
				headerValue = (String) entrySet.getValue();
				request.addRequestHeader(headerKey, headerValue);
			}
		}
		if (mimeType != null) {
			request.setMimeType(mimeType);
		}
		return ((DownloadManager)fragment.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	/**
	 * Queues a model file with a notification shown only while it runs. The destination name may
	 * be rebuilt from the cleaned capture message, fileExt and the model name's own extension, and
	 * headers are filtered by model type.
	 */
	public static long enqueueModelDownload(String downloadUrl, String modelTitle, String a360CaptureMessage, String fileExt, Context context, String modelName, FileEntity.ModelType modelType, HashMap headers) {
		if (TextUtils.isEmpty(downloadUrl)) {
			return -1;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		if (!TextUtils.isEmpty(modelTitle)) {
			request.setTitle(modelTitle);
		}

		request.setNotificationVisibility(0);
		String state = Environment.getExternalStorageState();
		// The destination is set only when external storage is mounted; otherwise no destination
		// is given to the request.
		if (state.equals("mounted")) {
			String extension = "";
			if (a360CaptureMessage != null) {
				// Strips every run of non-alphanumeric characters, so "My Model-1" becomes
				// "MyModel1".
				a360CaptureMessage = a360CaptureMessage.replaceAll("[^a-zA-Z0-9]+", "");
			}
			if (modelName != null) {
				if (modelName.contains(".")) {
					extension = modelName.substring(modelName.lastIndexOf("."));
				}
				try {
					// 46 is the code of '.', so this takes the text after the last dot in upper
					// case. A name with no dot yields the whole name, so "part" becomes "PART".
					String upperExtension = modelName.substring(modelName.lastIndexOf(46) + 1).toUpperCase();
					if (upperExtension.equals("DWG") || upperExtension.equals("DWF")
							|| upperExtension.equals("DWFX") || upperExtension.equals("DWT")
							|| upperExtension.equals("SIM") || upperExtension.equals("SIM360")
							|| upperExtension.equals("AFE") || upperExtension.equals("AFEM")
							|| upperExtension.equals("RCP") || upperExtension.equals("IDW")
							|| upperExtension.equals("IPT") || upperExtension.equals("IAM")
							|| upperExtension.equals("INSTRUCTION") || upperExtension.equals("RVT")
							|| upperExtension.equals("VTFX") || upperExtension.equals("3DS")
							|| upperExtension.equals("SMB") || upperExtension.equals("SMT")) {
						// For the listed extensions the name is rebuilt: message "My Model-1",
						// fileExt "_v2" and name "part.dwg" give "MyModel1_v2.dwg".
						modelName = a360CaptureMessage + fileExt + extension;
					}
				} catch (Exception e) {
					// keep the original model name
				}
				String sanitizedModelName = DownloadHelper.sanitizeFileName(modelName);
				request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, sanitizedModelName);
				request.setVisibleInDownloadsUi(false);
			}
		}

		// LMV models send only the Authorization header, and only when its value is non-empty;
		// every other header in the map is dropped.
		if (modelType != null && modelType.equals(FileEntity.ModelType.LMV)) {
			String accessToken = null;

			if (headers != null && headers.containsKey("Authorization")) {
				accessToken = (String) headers.get("Authorization");
			}
			if (!TextUtils.isEmpty(accessToken)) {
				request.addRequestHeader("Authorization", accessToken);
			}
		}
		else if (headers != null && headers.size() > 0) {
			Iterator headersIter = headers.entrySet().iterator();
			while (headersIter.hasNext()) {
				Map.Entry entrySet = (Map.Entry) headersIter.next();
				String headerKey = (String) entrySet.getKey();
				String headerValue = (String) entrySet.getValue();
				request.addRequestHeader(headerKey, headerValue);
			}
		}
		return ((DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	/**
	 * Removes spaces, turns '/' and '\' into '_', keeps at most the last 254 characters, and maps
	 * "." and ".." to "_" and "__". Null or empty input is returned as is. For example, "a
	 * b/c.txt" becomes "ab_c.txt".
	 */
	public static String sanitizeFileName(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		String withoutSpaces = str.replaceAll(" ", "").replace('/', '_').replace('\\', '_');
		int length = withoutSpaces.length();
		// Keeping the tail preserves the extension: a 300-character name keeps characters 46
		// through 299, which is 254 in all.
		String result = length >= 255 ? withoutSpaces.substring(length - 254, length) : withoutSpaces;
		if (result.equals(".") || result.equals("..")) {
			return result.replace('.', '_');
		}
		return result;
	}
}
