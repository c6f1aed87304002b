/*
 * Single-value enum reporting that creating a reply succeeded.
 */
package app.events;

public enum ReplySuccessEvent {
    ReplyCreationSuccess,
}
