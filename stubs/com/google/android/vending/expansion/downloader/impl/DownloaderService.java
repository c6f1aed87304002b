/*
 * Stand-in for the Play APK-expansion downloader library's DownloaderService (not served by any registry here).
 * Before any download the app's licence is checked; the licence check stand-in always refuses, so no expansion file is
 * ever downloaded here, while one already on the device is still used.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public abstract class DownloaderService extends IntentService {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final int DOWNLOAD_REQUIRED = 2;

    public DownloaderService() {
        super("DownloaderService");
    }

    /** Starts the service, which checks the licence before downloading; the notification client comes along. */
    public static int startServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        context.startService(new Intent(context, serviceClass).putExtra("EPI", notificationClient));
        return LVL_CHECK_REQUIRED;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new LicenseChecker(this).checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
                // a download would start here; the licence check stand-in never allows it
            }

            @Override
            public void dontAllow(int reason) {
                // refused: nothing is downloaded
            }
        });
    }
}
