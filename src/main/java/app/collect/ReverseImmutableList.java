/*
 * Read-only view of another ImmutableList in reverse order. Each index i maps to size - 1 - i on
 * the forward list, and no elements are copied.
 */
package app.collect;

import app.analytics2.AppUtils;

public final class ReverseImmutableList extends ImmutableList {

    public final transient ImmutableList forward;

    public ReverseImmutableList(ImmutableList immutableList) {
        this.forward = immutableList;
    }

    @Override // java.util.Collection, java.util.List
    public final boolean contains(Object obj) {
        return this.forward.contains(obj);
    }

    @Override
    public final ImmutableList reverse() {
        // Reversing again gives back the wrapped list itself, not a second wrapper.
        return this.forward;
    }

    @Override
    public final ImmutableList subList(int i, int i2) {
        ImmutableList immutableList = this.forward;
        AppUtils.checkRange(i, i2, immutableList.size());
        // The reversed range [i, i2) covers forward indexes size - i2 to size - i; with size 5,
        // subList(1, 3) takes forward subList(2, 4) and reverses it, giving forward elements 3
        // then 2.
        int size = immutableList.size() - i2;
        int size2 = immutableList.size() - i;
        return immutableList.subList(size, size2).reverse();
    }

    @Override // java.util.List
    public final Object get(int i) {
        ImmutableList immutableList = this.forward;
        AppUtils.checkIndex(i, immutableList.size());
        return immutableList.get((immutableList.size() - 1) - i);
    }

    @Override // java.util.List
    public final int indexOf(Object obj) {
        ImmutableList immutableList = this.forward;
        // The first match in reversed order is the last match in forward order, so lastIndexOf is
        // used and its index mirrored; lastIndexOf below does the converse with indexOf.
        int lastIndexOf = immutableList.lastIndexOf(obj);
        if (lastIndexOf >= 0) {
            return (immutableList.size() - 1) - lastIndexOf;
        }
        return -1;
    }

    @Override // java.util.List
    public final int lastIndexOf(Object obj) {
        ImmutableList immutableList = this.forward;
        int indexOf = immutableList.indexOf(obj);
        if (indexOf >= 0) {
            return (immutableList.size() - 1) - indexOf;
        }
        return -1;
    }

    @Override // java.util.Collection, java.util.List
    public final int size() {
        return this.forward.size();
    }
}
