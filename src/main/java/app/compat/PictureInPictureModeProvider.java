/*
 * Lets callers register and unregister consumers notified of picture-in-picture mode changes.
 */
package app.compat;

import androidx.core.util.Consumer;

public interface PictureInPictureModeProvider {
    void addOnPictureInPictureModeChangedListener(Consumer listener);
    void removeOnPictureInPictureModeChangedListener(Consumer listener);
}
