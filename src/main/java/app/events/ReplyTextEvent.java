/*
 * Bus event carrying a mutable reply text alongside its source.
 */
package app.events;

public final class ReplyTextEvent extends BusEvent {
    public ReplyTextEvent(Object source) {
        super(source);
    }

    public String replyText;
}
