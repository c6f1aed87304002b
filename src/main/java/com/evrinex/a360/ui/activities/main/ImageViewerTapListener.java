package com.evrinex.a360.ui.activities.main;

import android.view.View;

import com.evrinex.a360.ui.base.BaseActivity;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

/**
 * Tap handler for the image viewer, whose target must be an ImageViewerActivity, and floating menu
 * listener of the main page, whose target must be a MainPageActivity.
 */
public final class ImageViewerTapListener implements OnViewTapListener, FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    public final BaseActivity target;

    public ImageViewerTapListener(final BaseActivity target) {
        this.target = target;
    }

    @Override
    public void onViewTap(View view, float v, float v1) {
        // toggle the action bar visibility
        final ImageViewerActivity iva = (ImageViewerActivity)this.target;
        if (iva.getSupportActionBar().isShowing()) {
            iva.getSupportActionBar().hide();
            // Returning here stops the show call below from undoing the hide.
            return;
        }
        iva.getSupportActionBar().show();
    }

    @Override
    public void onMenuExpanded() {
        // On the main page the overlay covers the content while the floating menu is open.
        final MainPageActivity mpa = (MainPageActivity)this.target;
        mpa.isFloatingMenuExpanded = true;
        mpa.overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuCollapsed() {
        final MainPageActivity mpa = (MainPageActivity)this.target;
        mpa.isFloatingMenuExpanded = false;
        mpa.overlayView.setVisibility(View.GONE);
    }
}
