/*
 * Reasons a snackbar is shown: a file upload in progress, or denied permission.
 */
package app.events;

public enum SnackbarReason {
    FileIsBeingUploaded,
    PermissionDenied,
}
