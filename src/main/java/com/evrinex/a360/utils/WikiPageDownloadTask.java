/*
 * Downloads a wiki page in the background while holding a partial wake lock, then hands the result
 * to an activity. onPreExecute takes the lock through activity, and doInBackground sends the
 * download with consumer, version, language and authorization headers. onPostExecute releases the
 * lock and loads the page into callbackActivity, passing null when no file exists. activity,
 * callbackActivity and url must all be set before execute.
 */
package com.evrinex.a360.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.evrinex.a360.ui.activities.wiki.WikiWebPageActivity;
import com.evrinex.sdk.SdkAppInfo;

import java.io.File;
import java.util.HashMap;

public final class WikiPageDownloadTask extends AsyncTask<String, Integer, String> {
    public WikiWebPageActivity activity;
    public PowerManager.WakeLock wakeLock;
    public String url;
    public WikiWebPageActivity callbackActivity;

    public WikiPageDownloadTask() {
    }

    @Override
    public final String doInBackground(String... params) {
        SdkAppInfo sdkAppInfo = SdkAppInfo.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Consumer-Key", sdkAppInfo.loginHelper.consumerKey);
        headers.put("X-App-Version", String.valueOf(sdkAppInfo.loginHelper.appVersion));
        headers.put("accept_language", sdkAppInfo.loginHelper.acceptLanguage);
        headers.put("X-Server-Version", String.valueOf(0.2));
        headers.put("User-Agent", "Android");
        headers.put("Authorization", sdkAppInfo.getAuthorizationToken());
        // Both params[0] and the url field go into the download call. Only url is returned, and
        // onPostExecute then checks it as a local file path.
        util.AppUtils.downloadFile(params[0], url, headers, false);
        return url;
    }

    @Override
    public final void onPostExecute(String fileName) {
        WikiWebPageActivity activity = callbackActivity;
        // The lock is released before the file check, so the lock taken in onPreExecute is dropped
        // whether or not a page loads.
        wakeLock.release();
        if (fileName != null) {
            File file = new File(fileName);
            if (file.exists()) {
                activity.loadLocalPage(fileName);
                return;
            }
        }
        activity.loadLocalPage(null);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                this.getClass().getName());
        wakeLock.acquire();
    }

    @Override
    public final void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }
}
