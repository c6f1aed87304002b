/*
 * Once the media is prepared, pins the controller visible and schedules a MainPageRunnable, built
 * with this listener and the code 2, to run three seconds later.
 */
package com.evrinex.a360.ui.activities.main;

import android.media.MediaPlayer;
import android.widget.MediaController;
import android.widget.VideoView;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaController controller;
    public final VideoView videoView;

    public VideoPreparedListener(final MediaController controller, final VideoView videoView) {
        this.controller = controller;
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        // show the controls right away, follow-up action runs after 3 seconds
        controller.show(0);
        // Posting through videoView queues the runnable on that view's UI-thread handler instead
        // of running it inside the prepare callback.
        videoView.postDelayed(new MainPageRunnable(this, 2), 3000L);
    }
}
