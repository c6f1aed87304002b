/*
 * Markup creation states: started, created, success, canceled and failed.
 */
package app.events;

public enum MarkupEvent {
    MarkupCreationStarted,
    MarkupCreated,
    MarkupCreationSuccess,
    MarkupCreationCanceled,
    MarkupCreationFailed,
}
