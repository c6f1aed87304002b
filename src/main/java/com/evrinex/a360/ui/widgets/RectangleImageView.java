/*
 * An ImageView whose measured height always follows its width at a ratio of two to one.
 */
package com.evrinex.a360.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectangleImageView extends ImageView {
    public RectangleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // A measured width of 301 gives a height of 150, because the fraction is truncated.
        setMeasuredDimension(getMeasuredWidth(), (int) (((double) getMeasuredWidth()) * 0.5d));
    }
}
