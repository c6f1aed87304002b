/*
 * Wraps text in a span that sets a system font family over its whole length.
 */
package com.evrinex.helpers.view.helpers;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;

/** Text set in one of the app's font weights. */
public final class FontFamilyManager {
    private FontFamilyManager() {
    }

    public enum FontFamily {
        Regular("sans-serif"),
        Medium("sans-serif-medium");

        public final String family;

        FontFamily(String family) {
            this.family = family;
        }
    }

    public static Spannable setFontFamily(String text, FontFamily fontFamily) {
        // Null text becomes an empty string, so the span covers zero characters instead of
        // failing.
        SpannableString spannable = new SpannableString(text != null ? text : "");
        // EXCLUSIVE_EXCLUSIVE means text inserted later at either end does not take this font
        // family.
        spannable.setSpan(new TypefaceSpan(fontFamily.family), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
