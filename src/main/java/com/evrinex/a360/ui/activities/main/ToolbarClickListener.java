/*
 * Click handler for two screens chosen by mode: mode 0 toggles the image viewer's action bar, and
 * any other mode writes the stored search query back into the search view.
 */
package com.evrinex.a360.ui.activities.main;

import android.view.View;

import com.evrinex.a360.ui.base.BaseActivity;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int mode;

    public final BaseActivity target;

    public ToolbarClickListener(final BaseActivity target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // toggle the action bar visibility
                final ImageViewerActivity iva = (ImageViewerActivity)this.target;
                if (iva.getSupportActionBar().isShowing()) {
                    iva.getSupportActionBar().hide();
                } else {
                    iva.getSupportActionBar().show();
                }
                break;
            default:
                final SearchStorageActivity ssa = (SearchStorageActivity)this.target;
                // Passing false restores only the text; the query is not submitted again.
                ssa.searchView.setQuery(ssa.searchQuery, false);
                break;
        }
    }
}
