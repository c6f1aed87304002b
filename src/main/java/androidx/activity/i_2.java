package androidx.activity;

import android.app.Activity;
import android.window.OnBackInvokedDispatcher;

import org.jetbrains.annotations.NotNull;

public final class i_2 {

    public static final i_2 a = new i_2();

    @NotNull
    public final OnBackInvokedDispatcher a(@NotNull Activity activity) {
        a7.d_2.e(activity, "activity");
        OnBackInvokedDispatcher onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
        a7.d_2.d(onBackInvokedDispatcher, "activity.getOnBackInvokedDispatcher()");
        return onBackInvokedDispatcher;
    }
}
