/*
 * Bus event with only a source, marking that a reply was posted.
 */
package app.events;

public final class ReplyPostedEvent extends BusEvent {
    public ReplyPostedEvent(Object source) {
        super(source);
    }
}
