/*
 * Reply outcomes covering cancellation of creation and posting of the reply.
 */
package app.events;

public enum ReplyEvent {
    ReplyCreationCanceled,
    ReplyPosted,
}
