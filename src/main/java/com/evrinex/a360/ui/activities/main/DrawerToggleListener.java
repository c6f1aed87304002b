package com.evrinex.a360.ui.activities.main;

import android.view.View;

import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.fusion.R;

import h.DrawerArrowDrawable;
import t0.DrawerLayout;
import t0.DrawerListener;

/**
 * Keeps the drawer arrow icon and its content description in step with a DrawerLayout. Mode 0
 * serves MainPageActivity, and any other mode serves SearchStorageActivity.
 */
public final class DrawerToggleListener implements DrawerListener {
    public final int openDrawerLabel;
    public final int closeDrawerLabel;
    public boolean deferred;

    public final DrawerArrowDrawable arrowDrawable;
    public final f.b_2 toggleDelegate;
    public final BaseActivity host;

    public final DrawerLayout drawerLayout;

    public final int mode;

    /**
     * host receives the callbacks, while activity only supplies the toggle delegate, so the two
     * may be the same object.
     */
    public DrawerToggleListener(final BaseActivity host, final BaseActivity activity,
            final DrawerLayout drawerLayout, final int mode) {
        this.mode = mode;
        this.host = host;
        deferred = false;
        toggleDelegate = activity.getDrawerToggleDelegate();

        this.drawerLayout = drawerLayout;
        openDrawerLabel = R.string.open_drawer;
        closeDrawerLabel = R.string.close_drawer;
        arrowDrawable = new DrawerArrowDrawable(toggleDelegate.e());
        toggleDelegate.c();
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float offset) {
        switch (this.mode) {
            case 0:
                final MainPageActivity mpa = (MainPageActivity)this.host;
                // Slides are skipped while ignoreDrawerSlide is set. DrawerSlideAnimatorListener
                // lowers it around its own calls.
                if (!mpa.ignoreDrawerSlide) {
                    slideTo(drawerView, offset);
                }
                break;
            default:
                slideTo(drawerView, offset);
                break;
        }
    }

    @Override
    public final void onDrawerOpened(final View drawerView) {
        switch (this.mode) {
            case 0:
                final MainPageActivity mpa = (MainPageActivity)this.host;
                // Only the info panel changes state here, and the sliding menu's own open and
                // close events are ignored. The menu is disabled while the panel is open.
                if (!drawerView.equals(mpa.findViewById(R.id.activity_main_sliding_menu))
                        && drawerView.equals(mpa.findViewById(R.id.fragment_info_panel))) {
                    mpa.setSlidingMenuEnabled(false);
                    mpa.setInfoPanelOpen(true);
                }
                break;
            default:
                setProgress(1.0F);
                toggleDelegate.d(closeDrawerLabel);
                ((SearchStorageActivity)this.host).drawerLayout.t(0, 8388613);
                break;
        }
    }

    @Override
    public final void onDrawerClosed(final View drawerView) {
        switch (this.mode) {
            case 0:
                final MainPageActivity mpa = (MainPageActivity)this.host;
                if (!drawerView.equals(mpa.findViewById(R.id.activity_main_sliding_menu))
                        && drawerView.equals(mpa.findViewById(R.id.fragment_info_panel))) {
                    mpa.setSlidingMenuEnabled(true);
                    mpa.setInfoPanelOpen(false);
                }
                break;
            default:
                setProgress(0.0F);
                toggleDelegate.d(openDrawerLabel);
                ((SearchStorageActivity)this.host).drawerLayout.t(1, 8388613);
                break;
        }
    }

    @Override
    public final void onDrawerStateChanged(final int newState) {
    }

    public final void slideTo(final View drawerView, final float offset) {
        // The offset is clamped to 0..1; for example, -0.2 becomes 0 and 1.3 becomes 1.
        float glyphOffset = Math.min(1f, Math.max(.0f, offset));
        setProgress(glyphOffset);
    }

    public final void setProgress(float progress) {
        DrawerArrowDrawable arrow = arrowDrawable;

        // Only exactly 1 or 0 changes arrow.i, and the arrow is invalidated only when the value
        // actually flips. Values in between leave it unchanged.
        if (progress == 1.0f) {
            if (!arrow.i) {
                arrow.i = true;
                arrow.invalidateSelf();
            }
        } else if (progress == 0.0f) {
            if (arrow.i) {
                arrow.i = false;
                arrow.invalidateSelf();
            }
        }

        arrow.b(progress);
    }

    public final void syncState() {
        // 8388611 is the value of Gravity.START. Progress snaps to 1 or 0, never a partial value.
        if (drawerLayout.n(8388611)) {
            setProgress(1.0F);
        } else {
            setProgress(0.0F);
        }

        int contentDescRes = drawerLayout.n(8388611) ?
                closeDrawerLabel : openDrawerLabel;
        // Within this class deferred only goes from false to true, and only once
        // toggleDelegate.b() has returned false.
        if (!deferred && !toggleDelegate.b()) {
            deferred = true;
        }

        toggleDelegate.a(arrowDrawable, contentDescRes);
    }
}
