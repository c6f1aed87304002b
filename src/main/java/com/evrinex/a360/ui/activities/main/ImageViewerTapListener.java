package com.evrinex.a360.ui.activities.main;

import android.view.View;

import com.evrinex.a360.ui.base.BaseActivity;
import h8.OnViewTapListener;
import o4.ViewerTapListener2;

/**
 * Tap handler for the image viewer. The target must be an ImageViewerActivity, since onViewTap
 * always casts it.
 */
public final class ImageViewerTapListener implements OnViewTapListener, ViewerTapListener2 {

    public final BaseActivity target;

    public ImageViewerTapListener(final BaseActivity target) {
        this.target = target;
    }

    @Override
    public void onViewTap(View view, float v, float v1) {
        // toggle the action bar visibility
        final ImageViewerActivity iva = (ImageViewerActivity)this.target;
        if (iva.getSupportActionBar().h()) {
            iva.getSupportActionBar().f();
            // Returning here stops the show call below from undoing the hide.
            return;
        }
        iva.getSupportActionBar().C();
    }
}
