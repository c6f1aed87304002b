package com.evrinex.adp.receiver;

import app.startup.PeriodicTaskScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrinex.a360.A360Application;
import com.evrinex.adp.service.SyncService;
import com.launchdarkly.sdk.android.o0_2;

import analytics.AnalyticsClientHolder;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (o0_2.F()) {
            if (!PeriodicTaskScheduler.getInstance().scheduled) {
                PeriodicTaskScheduler.getInstance().schedule();
            }
            // Checked again after schedule(), so the sync starts only once the scheduler reports
            // it is scheduled.
            if (PeriodicTaskScheduler.getInstance().scheduled) {
                // Built on the application context, not the receiver's context.
                context.startService(new Intent((A360Application) AnalyticsClientHolder.instance.application, SyncService.class));
                return;
            }
            return;
        }
        // When o0_2.F() is false, any periodic task is cancelled.
        PeriodicTaskScheduler.getInstance().cancel();
    }
}
