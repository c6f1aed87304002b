/*
 * Walks an ImmutableList in both directions with a cursor that sits between elements, and reads
 * each element through the list's get. Every mutating operation throws
 * UnsupportedOperationException. The size is taken once, in the constructor, so hasNext and
 * hasPrevious keep the cursor between 0 and that size. next and previous check those bounds first
 * and then move the cursor by one.
 */
package app.collect;

import app.analytics2.AppUtils;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/** List iterator that reads elements from the backing list; add, remove and set are unsupported. */
public final class ImmutableListIterator implements ListIterator, Iterator {

    /**
     * Taken from the list at construction, and the bounds checks use this value rather than
     * calling size() again.
     */
    public final int size;

    /**
     * Cursor index from 0 to size inclusive: next reads at it and then advances, while previous
     * steps back and then reads.
     */
    public int position;

    public final ImmutableList list;

    public ImmutableListIterator(ImmutableList immutableList, int i) {
        int size = immutableList.size();
        // The start may equal size, which leaves the cursor after the last element; for a
        // 3-element list started at 3, hasNext is false and previous returns element 2.
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException(AppUtils.badIndexMessage(i, size, "index"));
        }
        this.size = size;
        this.position = i;
        this.list = immutableList;
    }

    public final Object getElement(int i) {
        return this.list.get(i);
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = this.position;
        this.position = i + 1;
        return getElement(i);
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.position;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        int i = this.position - 1;
        this.position = i;
        return getElement(i);
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.position - 1;
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
