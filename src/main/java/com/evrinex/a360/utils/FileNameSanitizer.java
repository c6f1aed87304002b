package com.evrinex.a360.utils;

public abstract class FileNameSanitizer {

    /**
     * These are removed only when replaceBadChars is true, e.g. "a:b?.txt" becomes "ab.txt". '.'
     * and space are not listed, so extension separators survive.
     */
    public static final String ILLEGAL_CHARACTERS = String
            .valueOf(new char[]{'/', '^', '<', '>', '[', ']',
                    '|', '?', '*', '$', '\\',
                    ':', ';', '+', '"'});

    /**
     * Strips out characters in the range U+D7A4..U+F7FF and, optionally,
     * the characters listed in ILLEGAL_CHARACTERS.
     *
     * @param str             the text to clean
     * @param replaceBadChars - whether to also drop the characters in ILLEGAL_CHARACTERS
     * @return the text without the stripped characters
     */
    public static String stripInvalidFileChars(String str, final boolean replaceBadChars) {
        final StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            final char ch = str.charAt(i);
            // This range covers all UTF-16 surrogates, so a supplementary character such as an
            // emoji is dropped whole, along with private-use characters up to U+F7FF. str must not
            // be null.
            if (ch > '\uD7A3' && ch < '\uF800') {
                // Characters between U+D7A4 and U+F7FF are dropped
            } else if (!replaceBadChars || !ILLEGAL_CHARACTERS.contains(String.valueOf(ch))) {
                buf.append(ch);
            }
        }
        return buf.toString();
    }
}
