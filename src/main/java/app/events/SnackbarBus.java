/*
 * Otto bus for snackbar messages, with a static helper that posts a permission-denied message, not
 * dismissible but marked important, to its shared instance.
 */
package app.events;

import com.squareup.otto.Bus;

public final class SnackbarBus extends Bus {
    public SnackbarBus(String name) {
        super(name);
    }

    public static void postPermissionDenied(String message) {
        SnackbarMessage m = new SnackbarMessage(SnackbarReason.PermissionDenied, message, false, true);
        instance.post(m);
    }

    public static final SnackbarBus instance = new SnackbarBus("SnackbarBus");
}
