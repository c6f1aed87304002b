/*
 * A horizontal scroller that claims a touch gesture from its parent at touch down and hands it
 * back once a move is more vertical than horizontal, or when the gesture ends. lastTouchX and
 * lastTouchY carry the previous event's position between calls, and scrollDecided stops re-testing
 * after the hand-back until the next down.
 */
package com.evrinex.a360.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizontalScrollView extends android.widget.HorizontalScrollView {

	public float lastTouchX;
	public float lastTouchY;
	public boolean scrollDecided;

	public HorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		// Super runs first, and its intercept decision is returned unchanged. This method only
		// adjusts the parent's permission.
		boolean value = super.onInterceptTouchEvent(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scrollDecided = false;
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scrollDecided) {
					float dx = Math.abs(ev.getX() - lastTouchX);
					float dy = Math.abs(ev.getY() - lastTouchY);
					// Deltas are taken against the previous event, not the down point. For
					// example, a move from (100,200) to (103,210) gives dx 3 and dy 10, so the
					// parent may take over. Equal deltas decide nothing.
					if (dy > dx) {
						//it's vertical scroll. Release intercept and let the parent scroll
						scrollDecided = true;
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollDecided = true;
				// Clears the disallow flag so the parent can intercept again on the next gesture.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		// Recorded for every action, so the first move after a down is measured from the down
		// point.
		lastTouchX = ev.getX();
		lastTouchY = ev.getY();
		return value;
	}
}
