/*
 * Single-value enum reporting that creating a reply failed.
 */
package app.events;

public enum ReplyFailureEvent {
    ReplyCreationFailure,
}
