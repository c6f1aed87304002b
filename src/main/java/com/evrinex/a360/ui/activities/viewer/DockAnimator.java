package com.evrinex.a360.ui.activities.viewer;

import android.view.View;

/**
 * Hides and brings back the viewer's dock: the bottom dock on phones, the side dock on larger
 * screens. The dock makes way while the left panel is open.
 */
public final class DockAnimator {

    private static final long DURATION = 200L;

    public final ViewerActivity activity;
    public final View dock;

    public DockAnimator(ViewerActivity activity, View dock) {
        this.activity = activity;
        this.dock = dock;
    }

    public void hide() {
        if (dock != null) {
            dock.animate().alpha(0.0F).setDuration(DURATION).withEndAction(() -> dock.setVisibility(View.GONE));
        }
    }

    /**
     * animate false puts the dock back at once.
     */
    public void show(boolean animate) {
        if (dock != null) {
            dock.animate().cancel();
            dock.setVisibility(View.VISIBLE);
            dock.animate().alpha(1.0F).setDuration(animate ? DURATION : 0L);
        }
    }

    public void start() {
        show(true);
    }

    public void onLeftPanelOpened() {
        hide();
    }
}
