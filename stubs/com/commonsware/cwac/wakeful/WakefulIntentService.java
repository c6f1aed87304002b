/*
 * Stand-in for CommonsWare's WakefulIntentService (cwac-wakeful), which no registry here serves.
 * Only what this program calls: an IntentService that holds a partial wake lock from
 * sendWakefulWork until doWakefulWork has run, and the helper that turns an action-only intent
 * into one naming the service that declares the action.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import java.util.List;

public abstract class WakefulIntentService extends IntentService {
    private static final String LOCK_NAME = "com.commonsware.cwac.wakeful.WakefulIntentService";
    private static PowerManager.WakeLock lockStatic;

    public WakefulIntentService(String name) {
        super(name);
    }

    protected abstract void doWakefulWork(Intent intent);

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    public static void sendWakefulWork(Context context, Intent intent) {
        hold(context, true);
        if (context.startService(createExplicitFromImplicitIntent(context, intent)) == null) {
            hold(context, false);
        }
    }

    /** Takes the lock or gives it back, one thread at a time, as the system's wake lock serves its callers. */
    private static synchronized void hold(Context context, boolean take) {
        PowerManager.WakeLock lock = getLock(context);
        if (take) {
            lock.acquire();
        } else if (lock.isHeld()) {
            lock.release();
        }
    }

    /** The intent with its component set to the one service of this package that handles it. */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        if (implicitIntent.getComponent() != null) {
            return implicitIntent;
        }
        Intent query = new Intent(implicitIntent).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            return implicitIntent;
        }
        Intent explicit = new Intent(implicitIntent);
        explicit.setComponent(new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
        return explicit;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            hold(this, false);
        }
    }
}
