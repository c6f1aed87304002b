/*
 * Redraws a view on every animation frame. The view is held only weakly, so a running animator
 * does not keep it alive, and once the view is collected the updates do nothing.
 */
package app.ui.effects;

import kotlin.jvm.internal.Intrinsics;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public final class InvalidateOnUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {
    public final WeakReference viewRef;

    public InvalidateOnUpdateListener(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.viewRef = new WeakReference(view);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(valueAnimator, "valueAnimator");
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }
}
