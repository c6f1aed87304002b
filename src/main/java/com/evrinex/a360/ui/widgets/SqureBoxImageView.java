package com.evrinex.a360.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * this is a regular imageView that we make into a square
 */
public class SqureBoxImageView extends ImageView {
    public SqureBoxImageView(Context context) {
        super(context);
    }

    public SqureBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SqureBoxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // square the view off to the smaller of its measured sides
        if (getMeasuredWidth() < getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        } else {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
        }
    }
}
