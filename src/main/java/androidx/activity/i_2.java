/*
 * Singleton helper whose one method returns the given activity's OnBackInvokedDispatcher,
 * null-checking both the activity argument and the returned dispatcher with Kotlin intrinsics,
 * which throw rather than pass a null on.
 */
package androidx.activity;

import android.app.Activity;
import android.window.OnBackInvokedDispatcher;

import org.jetbrains.annotations.NotNull;

public final class i_2 {

    public static final i_2 a = new i_2();

    @NotNull
    public final OnBackInvokedDispatcher a(@NotNull Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        OnBackInvokedDispatcher onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(onBackInvokedDispatcher, "activity.getOnBackInvokedDispatcher()");
        return onBackInvokedDispatcher;
    }
}
