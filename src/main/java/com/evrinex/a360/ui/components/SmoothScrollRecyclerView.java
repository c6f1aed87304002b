package com.evrinex.a360.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollRecyclerView extends RecyclerView {

	public SmoothScrollRecyclerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Smooth scrolls to the position, overshooting it by half the visible children when it is off screen
	 * @param position Position in list to show
	 */
	public final void smoothScrollToClampedPosition(int position) {
		// Without an adapter there is no upper bound.
		int maxPosition = Integer.MAX_VALUE;
		// Try and get the total number of list items if we have the adapter
		if (getAdapter() != null) {
			maxPosition = getAdapter().getItemCount();
		}
		// Validate position
		if (getChildCount() > 0 && position > 0 && position < maxPosition) {
			// Calculate buffer
			int startPosition = getChildPosition(getChildAt(0));
			int endPosition = getChildPosition(getChildAt(getChildCount() - 1));
			// With 10 visible children the buffer is 5, so target 40 past end 30 becomes 45,
			// capped at itemCount - 1.
			int buffer = getChildCount() / 2;
			// Move the position by the buffer in the scroll direction
			if (position > endPosition) {
				// keep the position within the last item
				position = Math.min(position + buffer, maxPosition - 1);
			} else if (position < startPosition) {
				// Never goes below 1 here. Position 0 skips the clamping altogether.
				position = Math.max(position - buffer, 1);
			}
		}
		if (position >= 0) {
			smoothScrollToPosition(position);
			int finalPosition = position;
			// Repeats the scroll to the same target after 1500 ms, even if the adapter changed in
			// between.
			postDelayed(new Runnable() {
				public final void run() {
					smoothScrollToPosition(finalPosition);
				}
			}, 1500);
		}
	}
}
