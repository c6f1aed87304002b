/*
 * Both visibility helpers test only for landscape, so any other orientation value, undefined
 * included, counts as portrait and shows the view.
 */
package com.evrinex.helpers.view.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/** The empty-state picture: shown in portrait only, and slid in from the bottom. */
public final class AnimationHelper {
    private AnimationHelper() {
    }

    public static boolean shouldShowAnimatedView(Resources resources) {
        return resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The orientation comes from the config argument, so callers can pass a newly changed
     * configuration; resources is not read. A null view is ignored.
     */
    public static void setAnimatedViewVisibility(Resources resources, Configuration config, View view) {
        if (view != null) {
            view.setVisibility(config.orientation != Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
        }
    }

    public static void animateViewEnterFromBottom(Context context, View view) {
        // The view starts one parent height below its final place (RELATIVE_TO_PARENT 1) and ends
        // at its laid-out position, with no sideways movement.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        // The duration is the platform's medium animation time, read from the resources of the
        // context.
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
    }
}
