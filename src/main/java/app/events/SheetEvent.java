/*
 * Sheet signals: a comment for another sheet was selected, or the sheet changed.
 */
package app.events;

public enum SheetEvent {
    CommentForDifferentSheetSelected,
    SheetChanged,
}
