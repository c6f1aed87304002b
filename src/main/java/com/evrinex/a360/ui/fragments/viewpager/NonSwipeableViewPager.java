/*
 * A ViewPager whose swiping can be switched off with setSwipeable(false). It starts swipeable, so
 * it behaves like a plain ViewPager until that call.
 */
package com.evrinex.a360.ui.fragments.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {

    private boolean isSwipeable = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off, touches are neither intercepted from child views nor handled here, so
        // drags never move pages.
        if (!isSwipeable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSwipeable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setSwipeable(boolean isSwipeable) {
        this.isSwipeable = isSwipeable;
    }
}
