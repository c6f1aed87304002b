/*
 * On each broadcast while the device is online, the periodic task is scheduled if it is not
 * already, and the sync work is queued once scheduling holds. Offline, the task is cancelled.
 */
package com.evrinex.adp.receiver;

import app.receiver.ReceiverBase;

import app.startup.PeriodicTaskScheduler;

import android.content.Context;
import android.content.Intent;

import com.evrinex.a360.A360Application;
import com.evrinex.adp.service.SyncService;

import app.analytics.AnalyticsClientHolder;

public class PeriodicTaskReceiver extends ReceiverBase {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PeriodicTaskScheduler.isOnline()) {
            if (!PeriodicTaskScheduler.getInstance().scheduled) {
                PeriodicTaskScheduler.getInstance().schedule();
            }
            // This flag is checked again after schedule(). If scheduling did not set it, no sync
            // work is queued.
            if (PeriodicTaskScheduler.getInstance().scheduled) {
                // The sync work is queued under job id 1001.
                Intent syncIntent = new Intent((A360Application) AnalyticsClientHolder.instance.context, SyncService.class);
                SyncService.enqueueWork(context, SyncService.class, 1001, syncIntent);
                return;
            }
            return;
        }
        PeriodicTaskScheduler.getInstance().cancel();
    }
}
