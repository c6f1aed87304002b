package com.evrinex.firefly.fragment;

import android.graphics.Bitmap;

import com.evrinex.firefly.FireflyView;

/**
 * A class to forward the bitmaps.
 * This is required to allow the fireflyfragment to reset its locks right after the callback is done.
 */
class ScreenshotForwarder implements FireflyView.ScreenshotListener {
    final FireflyFragment fragment;
    final FireflyView.ScreenshotListener screenshotListener;

    ScreenshotForwarder(FireflyFragment fragment, FireflyView.ScreenshotListener screenshotListener) {
        this.fragment = fragment;
        this.screenshotListener = screenshotListener;
    }

    @Override
    public void onScreenshotTaken(Bitmap screenshot) {
        // The listener may be null. The bitmap is then dropped, but the lock is still released.
        if (screenshotListener != null) {
            screenshotListener.onScreenshotTaken(screenshot);
        }
        // Cleared only after the listener returns, so a screenshot requested from inside the
        // callback is ignored.
        fragment.mIsWaitingForScreenShot = false;
    }
}
