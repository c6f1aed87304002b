/*
 * Comment workflow signals, from creation start through selection to success or failure.
 */
package app.events;

public enum CommentEvent {
    CommentCreationStarting,
    CommentCreationCanceled,
    CommentPosted,
    ObjectSelection,
    PointSelectionSkipped,
    CommentCreationSuccess,
    CommentCreationFailure,
}
