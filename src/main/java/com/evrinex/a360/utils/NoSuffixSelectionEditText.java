/*
 * An EditText that keeps the cursor and selection from reaching past the last dot, so the decimal
 * suffix cannot be selected. The first non-null text set decides whether this clamp applies.
 */
package com.evrinex.a360.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class NoSuffixSelectionEditText  extends EditText {

    public NoSuffixSelectionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean firstTextPending = true;
    public boolean hasDecimal = true;

    @Override
    public final void onSelectionChanged(int i, int i2) {
        CharSequence text = getText();
        if (hasDecimal && text != null) {
            String s = text.toString();
            if (s.contains(".")) {
                int lastDot = s.lastIndexOf(".");
                // With the text "12.50" the last dot is at index 2, so a selection from 1 to 5
                // becomes 1 to 2.
                i2 = Math.min(lastDot, i2);
                i = Math.min(lastDot, i);
            }
        }
        super.onSelectionChanged(i, i2);
        setSelection(i, i2);
    }

    @Override
    public final void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        // Only the first non-null text sets the flag, and later calls leave it as it is;
        // hasDecimal starts as true, so the clamp also applies before any text arrives.
        if (firstTextPending && charSequence != null) {
            String obj = charSequence.toString();
            if (obj != null) {
                firstTextPending = false;
                hasDecimal = obj.contains(".");
            }
        }
        super.setText(charSequence, bufferType);
    }
}
