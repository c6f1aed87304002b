/*
 * Immutable value bundling a timestamp, an index and a flag, which the constructor takes in that
 * order.
 */
package app.flags;

public final class FlaggedTimestamp {

    public final boolean flag;
    public final int index;
    public final long timestamp;

    public FlaggedTimestamp(long timestamp, int index, boolean flag) {
        this.flag = flag;
        this.index = index;
        this.timestamp = timestamp;
    }
}
