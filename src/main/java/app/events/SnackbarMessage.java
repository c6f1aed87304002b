/*
 * Immutable serializable snackbar payload: a reason, the message text, and flags for whether it
 * can be dismissed and whether it is important.
 */
package app.events;

import java.io.Serializable;

public final class SnackbarMessage implements Serializable {
    public final SnackbarReason reason;
    public final String message;
    public final boolean dismissible;
    public final boolean important;

    public SnackbarMessage(SnackbarReason reason, String message, boolean dismissible, boolean important) {
        this.reason = reason;
        this.message = message;
        this.dismissible = dismissible;
        this.important = important;
    }
}
