package com.evrinex.a360.ui.activities.viewer;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.evrinex.fusion.R;

/**
 * Hides and brings back the viewer's dock: the bottom dock on phones, the side dock on larger
 * screens. The dock slides out while the left panel is open and slides back in after.
 */
public final class DockAnimator {

    public final ViewerActivity activity;
    public final View dock;

    public DockAnimator(ViewerActivity activity, View dock) {
        this.activity = activity;
        this.dock = dock;
    }

    /** The slide-out plays only on a real visibility change, so repeated calls do not replay it. */
    public void hide() {
        if (dock.getVisibility() != View.GONE) {
            dock.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.viewer_dock_slide_out_to_bottom));
            dock.setVisibility(View.GONE);
        }
    }

    /** The slide-in likewise plays only when the dock is not already visible; animate is not read. */
    public void show(boolean animate) {
        if (dock.getVisibility() != View.VISIBLE) {
            dock.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.viewer_dock_slide_in_from_bottom));
            dock.setVisibility(View.VISIBLE);
        }
    }

    public void start() {
        show(true);
    }

    public void onLeftPanelOpened() {
        hide();
    }
}
