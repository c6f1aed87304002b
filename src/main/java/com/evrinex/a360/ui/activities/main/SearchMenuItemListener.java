/*
 * Closes the search screen when its expanded search view is collapsed; expanding adds nothing of
 * its own.
 */
package com.evrinex.a360.ui.activities.main;

import android.view.MenuItem;

/**
 * MenuItem Listener for search view
 */
public final class SearchMenuItemListener implements MenuItem.OnActionExpandListener {
    public final SearchStorageActivity activity;

    public SearchMenuItemListener(final SearchStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemActionCollapse(final MenuItem item) {
        // Collapsing the search action view ends the whole SearchStorageActivity, not just the
        // search field.
        activity.finish();
        return false;
    }

    @Override
    public final boolean onMenuItemActionExpand(final MenuItem item) {
        return false;
    }
}
