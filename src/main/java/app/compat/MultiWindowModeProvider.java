package app.compat;

import app.util.ModeChangedListener;

/**
 * Add and remove take the same listener object to register and unregister it.
 */
public interface MultiWindowModeProvider {
    void addOnMultiWindowModeChangedListener(ModeChangedListener listener);
    void removeOnMultiWindowModeChangedListener(ModeChangedListener listener);
}
