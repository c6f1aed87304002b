/*
 * Computes a value on the first getValue and caches it. The volatile field lets later reads skip
 * the lock. The check is repeated inside the lock, so a thread that lost the race returns the
 * stored value instead of running the initializer again.
 */
package app.util2;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * An implementation of the [LazyValue] interface that uses synchronized to ensure only one thread
 * initializes the lazy value.
 */
public final class SynchronizedLazy implements LazyValue, Serializable {

    public volatile Object value = UnitMarker.UNINITIALIZED;

    public Function0 initializer;
    public final Object lock;

    public SynchronizedLazy(final Function0 initializer) {
        this.initializer = initializer;
        // Locking on this means outside code that synchronizes on the object shares the same
        // monitor.
        this.lock = this;
    }

    @Override
    public Object getValue() {
        Object choice = (Object) value;
        if (choice != UnitMarker.UNINITIALIZED) {
             return  value;
        } else {
            synchronized (lock) {
                Object choice1 = (Object) value;

                if (choice1 == UnitMarker.UNINITIALIZED) {
                    Function0 f1 = initializer;
                    Intrinsics.checkNotNull(f1);
                    // If the initializer throws, value stays uninitialized and the initializer is
                    // kept, so the next call retries.
                    choice1 = f1.invoke();
                    value = choice1;
                    // Dropping the initializer releases whatever it captured once the value
                    // exists.
                    initializer = (Function0)null;
                }

                return choice1;
            }
        }
    }

    @Override
    public String toString() {
        // Reports the state without forcing initialization.
        return value != UnitMarker.UNINITIALIZED ? String.valueOf(getValue())
                : "Lazy value not initialized yet.";
    }
}
