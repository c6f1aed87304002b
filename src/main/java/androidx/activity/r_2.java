/*
 * Runnable carrying one deferred action and two targets, chosen by a kind code and performed when
 * run is called, often on another thread or handler. The targets are cast to the types the kind
 * expects, so a mismatch fails at the cast.
 */
package androidx.activity;

import android.graphics.Typeface;

import com.launchdarkly.sdk.android.m0_2;
import com.launchdarkly.sdk.android.p0_2;

import java.util.concurrent.ScheduledFuture;

/**
 * Runnable whose action is selected by {@code c}, acting on {@code i} and {@code j}.
 */
public final class r_2 implements Runnable {
    public final int c;
    public final Object i;
    public final Object j;

    public r_2(int kind, Object first, Object second) {
        this.c = kind;
        this.i = first;
        this.j = second;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 0:
                // q_2 posts this kind to add the back-invoker observer on the main thread.
                s_2._access$addObserverForBackInvoker((ComponentActivity) this.i, (g0_2) this.j);
                return;
            case 1:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) this.i).onFontRetrieved((Typeface) this.j);
                return;
            case 2:
                {
                    m0_2 task = (m0_2) this.i;
                    com.launchdarkly.sdk.android.p_2 response = (com.launchdarkly.sdk.android.p_2) this.j;
                    long remaining = task.e;
                    // Counts down e: while it is positive, each run decrements it and calls r_2.b;
                    // at zero the scheduled future is swapped out with getAndSet(null) and
                    // cancelled, so only one run cancels it. Example: an e of 2 gives two calls,
                    // then the cancellation.
                    if (remaining > 0L) {
                        task.e = remaining - 1L;
                        com.launchdarkly.sdk.android.r_2.b(task.f, task.a, task.b, response, task.h);
                        return;
                    }
                    ScheduledFuture scheduledFuture = (ScheduledFuture) task.i.getAndSet(null);
                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(true);
                        return;
                    }
                    return;
                }
            case 3:
                {
                    p0_2 connection = (p0_2) this.i;
                    r5.a_2 onStopped = (r5.a_2) this.j;
                    // Lowers this thread's priority, then under the connection's lock closes any
                    // event source, clears the fields and logs; the stop callback runs after the
                    // lock is released and may be null.
                    android.os.Process.setThreadPriority(10);
                    synchronized (connection) {
                        com.launchdarkly.eventsource.EventSource eventSource = connection.a;
                        if (eventSource != null) {
                            eventSource.close();
                        }
                        connection.i = false;
                        connection.a = null;
                        connection.m.h("Stopped.");
                    }
                    if (onStopped != null) {
                        onStopped.d(null);
                        return;
                    }
                    return;
                }
            case 4:
                {
                    f.t_2 executor = (f.t_2) this.i;
                    Runnable runnable = (Runnable) this.j;
                    executor.getClass();
                    // The finally makes executor.a run even when the runnable throws.
                    try {
                        runnable.run();
                    } finally {
                        executor.a();
                    }
                    return;
                }
            case 5:
                ((a6.e_2) this.i).t((Exception) this.j);
                return;
            default:
                {
                    a6.e_2 handler = (a6.e_2) this.i;
                    String message = (String) this.j;
                    // Passes a comment line to the event handler, and any exception goes to
                    // handler.q instead of propagating.
                    try {
                        ((com.launchdarkly.eventsource.EventHandler) handler.j).onComment(message);
                        return;
                    } catch (Exception e) {
                        handler.q(e);
                        return;
                    }
                }
        }
    }
}
