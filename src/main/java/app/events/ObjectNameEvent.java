/*
 * Bus event carrying a mutable object name alongside its source.
 */
package app.events;

public final class ObjectNameEvent extends BusEvent {
    public ObjectNameEvent(Object source) {
        super(source);
    }

    public String objectName;
}
