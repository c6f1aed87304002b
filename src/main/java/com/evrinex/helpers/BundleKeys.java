package com.evrinex.helpers;

/** Builds bundle keys, actions, messages and SQL selections from their parts. */
public final class BundleKeys {
    private BundleKeys() {
    }

    /** The parts' text one after the other; null parts give "null". */
    public static String concat(Object... parts) {
        return builderOf(parts).toString();
    }

    public static StringBuilder builderOf(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String appendNumber(int number, String text) {
        return text + number;
    }
}
