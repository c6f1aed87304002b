/*
 * Window of length elements starting at offset in another ImmutableList. Each index is shifted by
 * adding offset, and no elements are copied.
 */
package app.collect;

import app.analytics2.AppUtils;

public final class SubImmutableList extends ImmutableList {

    public final ImmutableList backingList;

    public final transient int offset;

    public final transient int length;

    @Override
    public final Object[] backingArray() {
        return this.backingList.backingArray();
    }

    @Override
    public final int backingOffset() {
        // Adding the parent's own backing offset resolves a nested view to a position in the same
        // shared array.
        return this.backingList.backingOffset() + this.offset;
    }

    @Override
    public final int backingEnd() {
        return this.backingList.backingOffset() + this.offset + this.length;
    }

    public SubImmutableList(ImmutableList immutableList, int i, int i2) {
        this.backingList = immutableList;
        this.offset = i;
        this.length = i2;
    }

    @Override
    public final ImmutableList subList(int i, int i2) {
        int i3 = this.length;
        AppUtils.checkRange(i, i2, i3);
        int i4 = this.offset;
        // The range is checked against this window and then shifted onto the parent, so the result
        // comes from the parent directly and does not wrap this view; with offset 2, subList(1, 3)
        // returns backingList.subList(3, 5).
        return this.backingList.subList(i + i4, i2 + i4);
    }

    @Override // java.util.List
    public final Object get(int i) {
        AppUtils.checkIndex(i, this.length);
        return this.backingList.get(i + this.offset);
    }

    @Override // java.util.Collection, java.util.List
    public final int size() {
        return this.length;
    }
}
