/*
 * Ignores every animation event; TutorialPageListener sets it on the footer slide animations, so
 * they run with no callback work.
 */
package app.tutorial;

import android.view.animation.Animation;

public final class EmptyAnimationListener implements Animation.AnimationListener {
    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
