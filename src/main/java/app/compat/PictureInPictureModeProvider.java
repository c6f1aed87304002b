package app.compat;

import app.util.ModeChangedListener;

public interface PictureInPictureModeProvider {
    /**
     * Add and remove take the same listener object to register and unregister it.
     */
    void addOnPictureInPictureModeChangedListener(ModeChangedListener listener);
    void removeOnPictureInPictureModeChangedListener(ModeChangedListener listener);
}
