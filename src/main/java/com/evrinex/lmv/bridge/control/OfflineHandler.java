/*
 * Serves and stores model resources for a WebView so they can be shown without a network.
 * setupOffline installs an HTTP response cache and a WebViewClient. For qualifying requests, that
 * client answers from a file in the per-account persistent folder when one exists; otherwise it
 * fetches the resource itself and records the request. replyRequest later replays each recorded
 * request on an AsyncReplier, which downloads it again and writes it into that folder. The
 * interception callback and replyRequest share the recorded-request list, and both lock on it.
 */
package com.evrinex.lmv.bridge.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class OfflineHandler {

	public static final String TAG = "OfflineHandler";
	private final String mPersistentPath;
	private final String mCachePath;

	private ArrayList<WebResourceRequest> mInterceptedRequests;

	public OfflineHandler(Context context, String accountName) {
		this(
			context.getExternalFilesDir(null).getPath(),
			context.getExternalCacheDir().getPath(),
			accountName);
	}

	public OfflineHandler(String filesPath, String cachePath, String accountName){
		// Both paths are the base path, a fixed subfolder, the account name and a trailing slash,
		// so a file name can be appended directly.
		mPersistentPath = filesPath.concat("/Autodesk/Viewer/").concat(accountName).concat("/");
		mCachePath = cachePath.concat("/Autodesk/Cache/").concat(accountName).concat("/");
		mInterceptedRequests = new ArrayList<>();
	}

	/**
	 * Only the URL's last path segment names the stored file, so two URLs ending in the same file
	 * name map to the same file.
	 */
	private String concatFullResourceStorageName(Uri resourceUri) {
	    return mPersistentPath.concat(resourceUri.getLastPathSegment());
	}

	/**
	 * Both paths are made canonical, so ".." segments cannot lead out of the folder. The added
	 * separator stops a sibling such as ".../acct2" from matching the base ".../acct/". An
	 * IOException counts as outside.
	 */
	private boolean isInsidePersistentPath(String fullPath) {
	    try {
	        String base = new File(mPersistentPath).getCanonicalPath() + File.separator;
	        return new File(fullPath).getCanonicalPath().startsWith(base);
	    } catch (IOException e) {
	        return false;
	    }
	}

	/**
	 * Repeats the request's method and headers on a direct connection. It then copies the first
	 * value of each response header into headers for the caller's response. HTTP error statuses
	 * surface as an IOException from getInputStream, and the caller owns the returned stream.
	 */
	private InputStream getInputStream(WebResourceRequest request, HashMap<String, String> headers) throws IOException {
	    HttpURLConnection urlConnection = (HttpURLConnection) (new URL(request.getUrl().toString()).openConnection());
	    urlConnection.setRequestMethod(request.getMethod());

	    for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
	        urlConnection.setRequestProperty(header.getKey(), header.getValue());
	    }

	    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

	    for (Map.Entry<String, List<String>> entry : urlConnection.getHeaderFields().entrySet()) {
	        headers.put(entry.getKey(), entry.getValue().get(0));
	    }

	    return in;
	}

	/**
	 * Checks the lowercased last segment. "model.svf" qualifies, while "viewer3d.js" and a segment
	 * without a dot do not. A URL with no path segment returns false before the storage path is
	 * built.
	 */
	private boolean shouldSaveRequestToOffline(WebResourceRequest request) {
	    String segment = request.getUrl().getLastPathSegment();
	    if (segment == null) {
	        return false;
	    }
	    String path = segment.toLowerCase();
	    return path.contains(".") && !path.endsWith(".js") && !path.endsWith(".html") &&
	        !path.endsWith(".css") && !path.endsWith(".dds") && !path.endsWith(".ico") && !path.endsWith("allstrings.json") &&
	        isInsidePersistentPath(concatFullResourceStorageName(request.getUrl()));
	}

	/**
	 * Downloads the first request in the array on a background thread and reports whether its file
	 * exists afterwards.
	 */
	public class AsyncReplier extends AsyncTask<WebResourceRequest, Integer, Boolean> {

		/**
		 * Creates missing parent folders and the file, then overwrites any earlier content. A
		 * write failure deletes the partial file so the later existence check fails. The input
		 * stream is closed in every case.
		 */
		private void readInputStreamToFile(InputStream in, String filename) throws IOException {
			try {
				File file = new File(filename);
				if (!file.exists()) {
					new File(file.getParent()).mkdirs();
					file.createNewFile();
				}
				try (FileOutputStream outputStream = new FileOutputStream(file, false)) {
					int nRead;
					byte[] buf = new byte[1024 * 4];
					while ((nRead = in.read(buf)) != -1) {
						outputStream.write(buf, 0, nRead);
					}
					outputStream.flush();
				}
				catch (Exception e) {
					e.printStackTrace();
					file.delete();
				}
			}
			finally {
				in.close();
			}
		}

		@Override
		public Boolean doInBackground(WebResourceRequest[] data) {
			// Tags this worker thread's socket traffic with 2 for network usage accounting.
			TrafficStats.setThreadStatsTag(2);
			HashMap<String, String> headers = new HashMap<>();
			String fullPath = concatFullResourceStorageName(data[0].getUrl());
			if (!isInsidePersistentPath(fullPath)) {
				return false;
			}
			try {
				InputStream in = getInputStream(data[0], headers);
				readInputStreamToFile(in, fullPath);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// Success is judged only by the file existing, so a file stored before this run counts
			// as success even if this download threw.
			return (new File(fullPath)).exists();
		}
	}

	private void turnOnCache() {
	    try {
	        File httpCacheDir = new File(mCachePath, "http");
	        // 600 * 1024 * 1024 = 629,145,600 bytes, which fits in int before it is widened to
	        // long.
	        long httpCacheSize = 600 * 1024 * 1024; // 600 MB
	        // Installs the default cache for HttpURLConnection across the process. If install
	        // fails, loading goes on without a cache.
	        HttpResponseCache.install(httpCacheDir, httpCacheSize);
	    } catch (IOException e) {
	        e.toString();
	    }
	}

	/**
	 * Holds the list lock while starting one task per recorded request, so interception cannot add
	 * entries mid-loop, which would throw ConcurrentModificationException. execute only queues the
	 * tasks; downloads finish later.
	 */
	public void replyRequest() {
		TrafficStats.setThreadStatsTag(2);
		synchronized (mInterceptedRequests) {
			for (WebResourceRequest webRequest : mInterceptedRequests) {
				webRequest.getUrl().getLastPathSegment();
				new AsyncReplier().execute(webRequest);
			}
		}
	}

	public void setupOffline(WebView view) {
		turnOnCache();
		TrafficStats.setThreadStatsTag(1);

		view.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// Requests that are not saved offline keep this default response, and the WebView
				// loads them normally.
				WebResourceResponse response = super.shouldInterceptRequest(view, request);
				if (shouldSaveRequestToOffline(request)) {
					InputStream in = null;
					boolean isFileExists = false;
					HashMap<String, String> headers = new HashMap<>();
					try {
						File file = new File(concatFullResourceStorageName(request.getUrl()));
						isFileExists = file.exists();
						// No stored copy yet: the request is recorded for replay, and this load
						// streams the resource live.
						if (!isFileExists) {
							synchronized (mInterceptedRequests) {
								mInterceptedRequests.add(request);
							}
							in = getInputStream(request, headers);
						}
						else {
							in = new FileInputStream(file);
							// Local file responses get an allow-any-origin header so cross-origin
							// reads in the page accept them.
							headers.put("Access-Control-Allow-Origin", "*");
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					String isFromOfflineFile = isFileExists ? "Local" : request.getMethod();
					if (in != null) {
						String.format("WebView Request (%2$s): %1$s ", request.getUrl().toString(), isFromOfflineFile);
						// MIME type and encoding are null, and every response built here reports
						// status 200 OK.
						response = new WebResourceResponse(null, null, 200, "OK", headers, in);
					}
				}
				return response;
			}
		});
	}

}
