/*
 * Serializable base for bus events, holding an immutable source set at construction.
 */
package app.events;

import java.io.Serializable;

public abstract class BusEvent implements Serializable {
    public final Object source;

    public BusEvent(Object source) {
        this.source = source;
    }
}
