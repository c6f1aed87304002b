/*
 * Serializable value object with four final fields. The constructor takes startTime, weight,
 * endTime and then enabled, which is not the declaration order.
 */
package app.storage;

import java.io.Serializable;

public final class SyncState implements Serializable {
    public final boolean enabled;
    public final long startTime;
    public final double weight;
    public final long endTime;

    public SyncState(long startTime, double weight, long endTime, boolean enabled) {
        this.enabled = enabled;
        this.startTime = startTime;
        this.weight = weight;
        this.endTime = endTime;
    }
}
