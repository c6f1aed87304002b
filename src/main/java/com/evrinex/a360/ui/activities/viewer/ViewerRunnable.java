/*
 * Runs one of three deferred UI actions on a ViewerActivity, chosen by actionType. 0 hides the
 * indeterminate progress indicator, 1 fades out the upper toast message, and any other value
 * applies the walkthrough controller to the viewer controller.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewerRunnable implements Runnable {

    public final int actionType;
    public final ViewerActivity activity;

    public ViewerRunnable(final ViewerActivity viewerActivity, final int actionType) {
        this.actionType = actionType;
        this.activity = viewerActivity;
    }

    @Override
    public final void run() {
        switch(this.actionType){
            case 0:
                this.activity.setSupportProgressBarIndeterminateVisibility(false);
                break;
            case 1:
                // Fades the toast to zero alpha over 1000 ms and sets it GONE when the animation
                // ends; the alpha is left at 0.
                this.activity.upperToastMessage.animate().alpha(0.0F).setDuration(1000L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activity.upperToastMessage.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                this.activity.walkthroughController.applyTo(this.activity.viewerController);
        }
    }
}
