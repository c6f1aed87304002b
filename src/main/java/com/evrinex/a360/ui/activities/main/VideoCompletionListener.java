/*
 * When playback reaches the end, shows the media controller with no auto-hide timeout so the
 * controls stay up; any exception from show is swallowed.
 */
package com.evrinex.a360.ui.activities.main;

import android.media.MediaPlayer;
import android.widget.MediaController;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MediaController controller;

    public VideoCompletionListener(final MediaController controller, final String s) {
        this.controller = controller;
    }

    @Override
    public final void onCompletion(final MediaPlayer mp) {
        try {
            // A timeout of 0 keeps the controls visible until hide is called.
            controller.show(0);
        } catch (Exception exc) {
        }
    }
}
