package com.evrinex.a360.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {

	public CustomDrawerLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	// Always measure with exact specs of the given sizes
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every mode becomes EXACTLY with the same size, so the drawer always takes the full size
		// offered. An UNSPECIFIED spec of size 0 yields 0.
		int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(specWidthSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(specHeightSize, MeasureSpec.EXACTLY));
	}

	// Override to disable back button for down drawer (nav drawer)
	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Returning false on both key down and key up leaves the back key to the activity
			// instead of the drawer.
			return false; // disabled
		}
		return super.onKeyUp(keyCode, event);
	}

	// Override to disable back button for down drawer (nav drawer)
	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false; // disabled
		}
		return super.onKeyDown(keyCode, event);
	}
}
