/*
 * Bus event with only a source, marking that a reply was created.
 */
package app.events;

public final class ReplyCreatedEvent extends BusEvent {
    public ReplyCreatedEvent(Object source) {
        super(source);
    }
}
