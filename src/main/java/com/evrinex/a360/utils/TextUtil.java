package com.evrinex.a360.utils;

import android.widget.EditText;

/**
 * The text typed in a field, as a string.
 */
public final class TextUtil {
    public static String getText(EditText editText) {
        return editText.getText().toString();
    }
}
