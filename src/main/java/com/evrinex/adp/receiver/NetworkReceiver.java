package com.evrinex.adp.receiver;

import app.startup.PeriodicTaskScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrinex.a360.A360Application;
import com.evrinex.adp.service.SyncService;

import app.analytics.AnalyticsClientHolder;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PeriodicTaskScheduler.isOnline()) {
            if (!PeriodicTaskScheduler.getInstance().scheduled) {
                PeriodicTaskScheduler.getInstance().schedule();
            }
            // Checked again after schedule(), so the sync starts only once the scheduler reports
            // it is scheduled.
            if (PeriodicTaskScheduler.getInstance().scheduled) {
                // Built on the application context, not the receiver's context; queued like
                // PeriodicTaskReceiver does, as a job service is not run by startService.
                SyncService.enqueueWork(context, SyncService.class, 1001, new Intent((A360Application) AnalyticsClientHolder.instance.context, SyncService.class));
                return;
            }
            return;
        }
        // Offline, any periodic task is cancelled.
        PeriodicTaskScheduler.getInstance().cancel();
    }
}
