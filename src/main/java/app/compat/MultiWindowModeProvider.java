/*
 * Lets callers register and unregister consumers notified of multi-window mode changes.
 */
package app.compat;

import androidx.core.util.Consumer;

public interface MultiWindowModeProvider {
    void addOnMultiWindowModeChangedListener(Consumer listener);
    void removeOnMultiWindowModeChangedListener(Consumer listener);
}
