/*
 * Bus event carrying separate point, sheet and object identifier arrays, each public and mutable.
 */
package app.events;

public final class ObjectSelectedEvent extends BusEvent {
    public ObjectSelectedEvent(Object source) {
        super(source);
    }

    public long[] pointIds;
    public long[] sheetIds;
    public long[] objectIds;
}
