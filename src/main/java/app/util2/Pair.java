package app.util2;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pair of two values; two pairs are equal when both components are equal.
 *
 * @param <A> type of the first value.
 * @param <B> type of the second value.
 */
public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof Pair)) return false;

        Pair pair = (Pair)other;

        // Components are compared with Intrinsics.areEqual, not with equals directly.
        if (!Intrinsics.areEqual(first, pair.first)) return false;
        if (!Intrinsics.areEqual(second, pair.second)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null component hashes to 0. E.g. (null, "a") gives 31 * 0 + 97 = 97.
        int result = (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Renders as (first, second), with null components written as null.
        return "(" + first + ", " + second + ')';
    }
}
