package com.evrinex.adp.receiver;

import app.receiver.ReceiverBase;

import app.startup.PeriodicTaskScheduler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evrinex.a360.A360Application;
import com.evrinex.adp.service.SyncService;
import com.launchdarkly.sdk.android.o0_2;

import analytics.AnalyticsClientHolder;

import compat.QueuedWorkService;
import compat.WorkQueue;

public class PeriodicTaskReceiver extends ReceiverBase {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (o0_2.F()) {
            if (!PeriodicTaskScheduler.getInstance().scheduled) {
                PeriodicTaskScheduler.getInstance().schedule();
            }
            if (PeriodicTaskScheduler.getInstance().scheduled) {
                // Unlike NetworkReceiver, this queues the sync work instead of calling
                // startService directly.
                Intent syncIntent = new Intent((A360Application) AnalyticsClientHolder.instance.application, SyncService.class);
                int flags = SyncService.startFlags;
                ComponentName name = new ComponentName(context, SyncService.class);
                // The lookup, the job id check and the enqueue run under the shared
                // QueuedWorkService lock. Job id 1001 is passed both to getQueue and to
                // checkJobId, so the two values must stay equal.
                synchronized (QueuedWorkService.lock) {
                    WorkQueue queue = QueuedWorkService.getQueue(context, name, true, 1001);
                    queue.checkJobId(1001);
                    queue.enqueue(syncIntent);
                    return;
                }
            }
            return;
        }
        PeriodicTaskScheduler.getInstance().cancel();
    }
}
