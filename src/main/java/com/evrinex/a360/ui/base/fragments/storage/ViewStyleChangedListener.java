/*
 * Subscribes one StorageFragment to view-style events on the home bus.
 */
package com.evrinex.a360.ui.base.fragments.storage;

import com.evrinex.a360.ui.fragments.home.HomeBus;

import com.squareup.otto.Subscribe;

/**
 * The event listener for the 'view style changed' event.
 */
public final class ViewStyleChangedListener {

    public final StorageFragment fragment;

    public ViewStyleChangedListener(final StorageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Subscribe
    public void onViewStyleChanged(HomeBus.Event.ViewStyleEvent viewStyleEvent) {
        switch (viewStyleEvent.action) {
            case ChangeToGridView:
            case ChangeToListView:
                // Grid and list events both only trigger a rebuild; while the list scrolls the
                // request is just recorded for ScrollListener to apply on idle. Other actions are
                // ignored.
                if (StorageFragment.isScrolling(fragment)) {
                    StorageFragment.setAttemptedToSwitchViewStylesWhileScrolling(fragment, true);
                } else {
                    fragment.changeViewStyle();
                }
                break;
        }
    }
}
