/*
 * Bus event carrying a mutable comment text alongside its source.
 */
package app.events;

public final class CommentTextEvent extends BusEvent {
    public CommentTextEvent(Object source) {
        super(source);
    }

    public String commentText;
}
