/*
 * Bus event with only a source, marking that a markup was created.
 */
package app.events;

public final class MarkupCreatedEvent extends BusEvent {
    public MarkupCreatedEvent(Object source) {
        super(source);
    }
}
