/*
 * Single-value enum used as the signal to reply on a comment.
 */
package app.events;

public enum ReplyOnCommentEvent {
    ReplyOnComment,
}
