/*
 * Drives a drawer arrow icon from drawer events for two hosts, chosen by mode. Mode 0 serves the
 * main page: slides reach the icon only while the page's ignoreDrawerSlide flag is false, and
 * opening or closing the info panel changes which drawer is locked. Any other mode serves the
 * search screen: opening and closing set the icon fully, update the action bar description, and
 * lock or unlock the end drawer. syncState pushes the start drawer's current state into the icon
 * and the action bar up indicator.
 */
package com.evrinex.a360.ui.activities.main;

import android.view.View;

import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.fusion.R;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerToggleListener implements DrawerLayout.DrawerListener {
    public final int openDrawerLabel;
    public final int closeDrawerLabel;
    public boolean deferred;

    public final DrawerArrowDrawable arrowDrawable;
    public final ActionBarDrawerToggle.Delegate toggleDelegate;
    public final BaseActivity host;

    public final DrawerLayout drawerLayout;

    public final int mode;

    /**
     * The delegate comes from the second activity argument, while host is the object that the
     * callbacks cast.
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
        arrowDrawable = new DrawerArrowDrawable(toggleDelegate.getActionBarThemedContext());
        toggleDelegate.getThemeUpIndicator();
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float offset) {
        switch (this.mode) {
            case 0:
                final MainPageActivity mpa = (MainPageActivity)this.host;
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
                // Acts only when the opened view is the info panel and not the sliding menu; it
                // then calls lockDrawer(true) and unlockDrawer(false) on the page.
                if (!drawerView.equals(mpa.findViewById(R.id.activity_main_sliding_menu))
                        && drawerView.equals(mpa.findViewById(R.id.fragment_info_panel))) {
                    mpa.lockDrawer(true);
                    mpa.unlockDrawer(false);
                }
                break;
            default:
                setProgress(1.0F);
                toggleDelegate.setActionBarDescription(closeDrawerLabel);
                ((SearchStorageActivity)this.host).drawerLayout.setDrawerLockMode(0, 8388613);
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
                    mpa.unlockDrawer(true);
                    mpa.lockDrawer(false);
                }
                break;
            default:
                setProgress(0.0F);
                toggleDelegate.setActionBarDescription(openDrawerLabel);
                ((SearchStorageActivity)this.host).drawerLayout.setDrawerLockMode(1, 8388613);
                break;
        }
    }

    @Override
    public final void onDrawerStateChanged(final int newState) {
    }

    public final void slideTo(final View drawerView, final float offset) {
        // For example, an offset of 1.2 becomes 1 and an offset of -0.1 becomes 0.
        float glyphOffset = Math.min(1f, Math.max(.0f, offset));
        setProgress(glyphOffset);
    }

    public final void setProgress(float progress) {
        DrawerArrowDrawable arrow = arrowDrawable;

        // Only exactly 1 or 0 changes the vertical mirror. Values in between leave it unchanged.
        if (progress == 1.0f) {
            arrow.setVerticalMirror(true);
        } else if (progress == 0.0f) {
            arrow.setVerticalMirror(false);
        }

        arrow.setProgress(progress);
    }

    public final void syncState() {
        // 8388611 is Gravity.START, so only the start drawer decides the icon state and the
        // description; the end drawer has no effect here.
        if (drawerLayout.isDrawerOpen(8388611)) {
            setProgress(1.0F);
        } else {
            setProgress(0.0F);
        }

        int contentDescRes = drawerLayout.isDrawerOpen(8388611) ?
                closeDrawerLabel : openDrawerLabel;
        // Within this class deferred only goes from false to true, and only once
        // toggleDelegate.isNavigationVisible() has returned false.
        if (!deferred && !toggleDelegate.isNavigationVisible()) {
            deferred = true;
        }

        // Installs the arrow drawable as the up indicator with the description for the current
        // state, for example closeDrawerLabel when the start drawer is open.
        toggleDelegate.setActionBarUpIndicator(arrowDrawable, contentDescRes);
    }
}
