/*
 * Defers a runnable until the activity's next draw and manages its own draw listener. viewCreated
 * registers the listener once. execute stores the runnable, then posts it on the next animation
 * frame when no listener is registered, or else invalidates the decor view to force a draw
 * (invalidate on the main thread, postInvalidate elsewhere). onDraw runs and clears the pending
 * runnable, and unregisters once the fully-drawn reporter shows b set, or when nothing is pending
 * and the deadline in c has passed.
 */
package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

public final class n_2 implements ComponentActivity.ReportFullyDrawnExecutor, ViewTreeObserver.OnDrawListener, Runnable {

    public final ComponentActivity k;
    // Time after which the draw listener removes itself when nothing is pending.
    public final long c;
    // Whether the draw listener is registered.
    public boolean j;

    // Runnable waiting for the next draw.
    public Runnable i;

    public n_2(ComponentActivity activity) {
        this.k = activity;
        // The deadline is ten seconds after construction.
        this.c = SystemClock.uptimeMillis() + 10000;
    }

    public final void viewCreated(View view) {
        if (this.j) {
            return;
        }
        this.j = true;
        view.getViewTreeObserver().addOnDrawListener(this);
    }

    @Override
    public final void execute(Runnable runnable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(runnable, "runnable");
        this.i = runnable;
        View decorView = this.k.getWindow().getDecorView();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        if (!this.j) {
            decorView.postOnAnimation(new m_2(this, 0));
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            decorView.invalidate();
        } else {
            decorView.postInvalidate();
        }
    }

    @Override
    public final void onDraw() {
        Runnable runnable = this.i;
        if (runnable != null) {
            runnable.run();
            this.i = null;
            u_2 fullyDrawnReporter = this.k.getFullyDrawnReporter();
            boolean fullyDrawnReported;
            synchronized (fullyDrawnReporter.a) {
                fullyDrawnReported = fullyDrawnReporter.b;
            }
            if (!fullyDrawnReported) {
                return;
            }
            this.j = false;
            // Removal is posted to run later through run instead of being done inside the draw
            // callback.
            this.k.getWindow().getDecorView().post(this);
        } else if (SystemClock.uptimeMillis() <= this.c) {
        } else {
            this.j = false;
            this.k.getWindow().getDecorView().post(this);
        }
    }

    @Override
    public final void run() {
        View decorView = this.k.getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.removeOnDrawListener(this);
    }
}
