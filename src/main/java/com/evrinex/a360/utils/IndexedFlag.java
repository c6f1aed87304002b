/*
 * Immutable pair of an integer index and a selected flag, both fixed at construction.
 */
package com.evrinex.a360.utils;

public final class IndexedFlag {
    public final int index;
    public final boolean selected;

    public IndexedFlag(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }
}
