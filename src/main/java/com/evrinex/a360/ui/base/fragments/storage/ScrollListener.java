/*
 * Listens to scroll-state changes on the storage grid in one of two roles chosen by kind, casting
 * target to the type that role needs on every state change. The fragment role works together with
 * ViewStyleChangedListener: that listener records a style switch while the list moves, and this
 * one applies it when the list settles. The image role throttles thumbnail loading during scroll
 * gestures.
 */
package com.evrinex.a360.ui.base.fragments.storage;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.widget.AbsListView;

/**
 * Kind 0 needs a StorageFragment target and holds view-style switches until scrolling stops. Any
 * other kind needs an ImageLoader target and pauses its loading while the list scrolls.
 */
public final class ScrollListener implements AbsListView.OnScrollListener {

    public final int kind;
    public final Object target;

    public ScrollListener(final Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    private void handleScrollPosition(
            final AbsListView view,
            final int firstVisibleItem,
            final int visibleItemCount,
            final int totalItemCount) {
    }

    private void handleScrollStep(
            final AbsListView view,
            final int firstVisibleItem,
            final int visibleItemCount,
            final int totalItemCount) {
    }

    @Override
    public void onScroll(
            final AbsListView view,
            final int firstVisibleItem,
            final int visibleItemCount,
            final int totalItemCount) {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch (kind) {
            case 0:
                // The cast happens on each call, so a kind 0 listener built with some other target
                // fails only when the first scroll state arrives.
                final StorageFragment fragment = (StorageFragment) target;

                // Touch scrolling and fling both count as scrolling, and only IDLE clears the
                // flag, so a fling that follows a touch keeps it set throughout.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    StorageFragment.setScrolling(fragment, true);
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    StorageFragment.setScrolling(fragment, false);
                }

                // This check runs on every state change but can only pass right after IDLE clears
                // the flag; the pending flag is cleared before changeViewStyle so the switch is
                // applied once and not again on the next idle.
                if (!StorageFragment.isScrolling(fragment)
                        && StorageFragment.isAttemptedToSwitchViewStylesWhileScrolling(fragment)) {
                    StorageFragment.setAttemptedToSwitchViewStylesWhileScrolling(fragment, false);
                    fragment.changeViewStyle();
                }
                break;
            default:
                // Throws ClassCastException unless target is an ImageLoader.
                final ImageLoader loaders = (ImageLoader) target;

                // Any other state value leaves the loader as it is.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        loaders.pause();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        loaders.pause();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // wake up the loaders waiting for scrolling to stop
                        loaders.resume();
                        break;
                }
                break;
        }
    }
}
