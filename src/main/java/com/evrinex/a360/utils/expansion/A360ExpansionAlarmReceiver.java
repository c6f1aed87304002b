/*
 * Alarm broadcasts land here and pass the PendingIntent carried in the "EPI" extra to
 * DownloaderService, which decides whether to start A360ExpansionDownloaderService.
 */
package com.evrinex.a360.utils.expansion;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class A360ExpansionAlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            DownloaderService.startServiceIfRequired(context, (PendingIntent) intent.getParcelableExtra("EPI"), A360ExpansionDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e2) {
            // A failed package lookup is only printed, and no service starts.
            e2.printStackTrace();
        }
    }
}
