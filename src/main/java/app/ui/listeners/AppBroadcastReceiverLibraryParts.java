package app.ui.listeners;

/**
 * Library internals cut from AppBroadcastReceiver: a library receiver kind that the optimizer merged
 * into it (nothing in the project creates that kind). Stays out of the build.
 */
final class AppBroadcastReceiverLibraryParts {
    final void onReceive() {
        switch (this.type) {
            // Any other type only forwards the event to the target.
            default:
                ((androidx.appcompat.view.menu.d_2) this.target).m();
                return;
        }
    }
}
