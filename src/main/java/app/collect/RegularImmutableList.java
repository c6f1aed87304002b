/*
 * Immutable list over the first count slots of an array, which may be longer than count. The array
 * itself is returned by backingArray, with offset 0 and end count, and get checks indexes against
 * count rather than the array length.
 */
package app.collect;

import app.analytics2.AppUtils;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableList {

    /**
     * Shared zero-length instance.
     */
    public static final RegularImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);

    public final transient Object[] array;

    public final transient int count;

    @Override
    public final Object[] backingArray() {
        return this.array;
    }

    @Override
    public final int backingOffset() {
        return 0;
    }

    @Override
    public final int backingEnd() {
        return this.count;
    }

    @Override
    public final int copyInto(Object[] objArr) {
        Object[] objArr2 = this.array;
        int i = this.count;
        // The destination must hold at least count slots from index 0, and the return value is the
        // number of elements written.
        System.arraycopy(objArr2, 0, objArr, 0, i);
        return i;
    }

    @Override // java.util.List
    public final Object get(int i) {
        AppUtils.checkIndex(i, this.count);
        Object obj = this.array[i];
        // A null slot throws NullPointerException instead of being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override // java.util.Collection, java.util.List
    public final int size() {
        return this.count;
    }

    public RegularImmutableList(Object[] objArr, int i) {
        this.array = objArr;
        this.count = i;
    }
}
