package com.evrinex.helpers.view.fragments;

import android.widget.AbsListView;

import app.analytics2.AppUtils;

/**
 * Tracks whether the end of the list is in view and, when scrolling stops there with network
 * available, asks the owning fragment for the next page. Both scroll events are forwarded to the
 * owner's own listener.
 */
public final class PagingScrollListener implements AbsListView.OnScrollListener {
	public final PagingListFragment owner;

	public PagingScrollListener(PagingListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts as the end one item early: with 20 items, first 15 and 5 visible, 20 >= 19 is
		// true.
		owner.setLastItemVisible(totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount - 1);

		if (owner.mOnScrollListener != null) {
			owner.mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && owner.isLastItemVisible() && AppUtils.isNetworkAvailable(owner.getActivity())) {
			owner.getNextPage();
		} else {
			// Any other state, including the start of a scroll, hides the footer.
			owner.setFooterShowing(false);
		}

		if (owner.mOnScrollListener != null) {
			owner.mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
