/*
 * Tracks one activity's lifecycle and, once it has been destroyed without ever starting, posts a
 * single DispatchRunnable when a paused activity with the same hash and a matching token appears.
 * The started and destroyed flags are set only by callbacks for the tracked instance, and posted
 * limits the dispatch to once.
 */
package app.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.imageloader.DispatchRunnable;

public final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Captured at construction so the instance can still be recognised after activity is cleared
     * on destroy.
     */
    public final int activityHash;
    public Activity activity;
    /**
     * Compared by identity with the token read from the paused activity; if never assigned, only a
     * null token matches.
     */
    public Object pendingToken;
    public boolean started;
    public boolean destroyed;
    public boolean posted;

    public ActivityLifecycleWatcher(Activity activity) {
        this.started = false;
        this.destroyed = false;
        this.posted = false;

        this.activity = activity;
        activityHash = activity.hashCode();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (activity == a) {
            activity = null;
            destroyed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity a) {
        if (destroyed && !posted && !started) {
            Object token = pendingToken;
            try {
                // Any reflection failure below is swallowed before the flags change, so a later
                // pause can try again.
                Object currToken = Reflection.tokenField.get(a);

                if (currToken != token)
                    return;

                if (a.hashCode() == activityHash) {
                    Object lgr = Reflection.listenerGroupRecordField.get(a);
                    DispatchRunnable r = new DispatchRunnable(lgr, currToken, 16, false);
                    // Posted at the front of the main handler queue; posted and pendingToken are
                    // then updated so no later pause repeats this.
                    Reflection.mainHandler.postAtFrontOfQueue(r);

                    posted = true;
                    pendingToken = null;
                }
            } catch (Throwable e) {
                // Reflection failed; ignore
            }

        }
    }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityStarted(Activity a) {
        if (activity == a) {
            started = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) { }
}
