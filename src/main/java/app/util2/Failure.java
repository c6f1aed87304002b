/*
 * Holds a thrown value as a Serializable result; two failures are equal when their exceptions are
 * equal under Intrinsics.areEqual, which accepts nulls.
 */
package app.util2;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Failure implements Serializable {

    public final Throwable exception;

    public Failure(final Throwable exception) {
        this.exception = exception;
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof Failure)
                && (Intrinsics.areEqual(exception, ((Failure)obj).exception));
    }

    @Override
    public int hashCode() {
        // Unlike equals, this requires a non-null exception.
        return exception.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ')';
    }
}
