package com.evrinex.a360.ui.activities.main;

import android.view.View;

public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final SearchStorageActivity activity;

    public SearchFocusListener(final SearchStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // leave the search screen when it loses focus without a query
        if (!hasFocus) {
            // Only a null query closes the screen. Any non-null query keeps it open.
            if (activity.searchQuery == null) {
                activity.finish();
            }
        }
    }
}
