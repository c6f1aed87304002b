/*
 * Lazily builds objects for a ComponentActivity, and each kind code produces one result when
 * invoke is called. Kind 0 makes a SavedStateViewModelFactory from the application, the activity
 * and its intent extras, or null extras without an intent. Kind 1 reports fully drawn and returns
 * Unit. Kind 2 builds a u_2 from the activity's fully-drawn executor, with a kind 1 instance as
 * its callback.
 */
package androidx.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.SavedStateViewModelFactory;

/**
 * Factory whose product is selected by {@code c}.
 */
public final class q_2 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int c;
    public final ComponentActivity i;

    public q_2(ComponentActivity activity, int kind) {
        super(0);
        this.c = kind;
        this.i = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.c) {
            case 0:
                {
                    ComponentActivity owner = this.i;
                    return new SavedStateViewModelFactory(owner.getApplication(), owner, owner.getIntent() != null ? owner.getIntent().getExtras() : null);
                }
            case 1:
                this.i.reportFullyDrawn();
                return kotlin.Unit.INSTANCE;
            case 2:
                {
                    ComponentActivity owner = this.i;
                    return new u_2(owner.reportFullyDrawnExecutor, new q_2(owner, 1));
                }
            default:
                {
                    ComponentActivity owner = this.i;
                    g0_2 dispatcher = new g0_2(new d_2(owner, 1));
                    // Any other kind creates the back dispatcher; on API 33 and later its
                    // back-invoker observer is added on the main thread, through an r_2 kind 0
                    // post when called from another thread.
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (!kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                            new Handler(Looper.getMainLooper()).post(new r_2(0, owner, dispatcher));
                        } else {
                            s_2._access$addObserverForBackInvoker(owner, dispatcher);
                        }
                    }
                    return dispatcher;
                }
        }
    }
}
