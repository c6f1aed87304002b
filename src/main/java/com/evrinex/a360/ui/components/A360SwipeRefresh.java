/*
 * The stock swipe-to-refresh behaviour is kept. Only draw changes, and the view can be inflated
 * from XML through its two-argument constructor.
 */
package com.evrinex.a360.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/***
 * Swipe refresh layout that ignores errors thrown while drawing.
 */
public class A360SwipeRefresh extends SwipeRefreshLayout {

	public A360SwipeRefresh(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void draw(Canvas canvas) {
		// Any other exception still propagates. A swallowed one leaves that frame only partly
		// drawn.
		try{
			super.draw(canvas);
		} catch (IndexOutOfBoundsException e) {
			// noop
		} catch (StackOverflowError e) {
			// noop
		}
	}
}
