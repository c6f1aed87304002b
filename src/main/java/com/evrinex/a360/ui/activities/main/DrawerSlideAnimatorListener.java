/*
 * Feeds each frame of a slide animation into the main page's drawer toggle, so that the toggle's
 * icon follows a slide that is not a user drag.
 */
package com.evrinex.a360.ui.activities.main;

import android.animation.ValueAnimator;

public final class DrawerSlideAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final MainPageActivity activity;

    public DrawerSlideAnimatorListener(final MainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        // The animator must produce Float values. The value is the slide offset and is passed on
        // unchanged, because the toggle's slideTo clamps it to 0..1.
        final float value = (Float)animation.getAnimatedValue();
        final DrawerToggleListener toggle = activity.drawerListener;
        if (toggle != null) {
            // let the toggle follow the animated slide, then ignore slide events again
            activity.ignoreDrawerSlide = false;
            toggle.onDrawerSlide(activity.drawerLayout, value);
            activity.ignoreDrawerSlide = true;
        }
    }
}
