/*
 * Keeps the Android-side state of a sheet animation (ready flag, playing flag, current time and
 * duration) and sends playback commands through JsCmd. Until LmvJsCallbacks calls animationReady,
 * the JsCmd calls are skipped, though goToTime, playAnimation and pauseAnimation still update
 * local state. Duration and time values come back through ValueCallback classes, which store them
 * and notify every registered AnimationListener.
 */
package com.evrinex.lmv.bridge.tools;

import android.webkit.ValueCallback;

import com.evrinex.lmv.bridge.control.Observer;
import com.evrinex.lmv.bridge.model.JsCmd;

/**
 * This class controls animation in sheet
 * {@link com.evrinex.lmv.bridge.tools.AnimationTool.AnimationListener}
 * handles and communicates with the animation methods implemented in JS
 */

public class AnimationTool extends Observer<AnimationTool.AnimationListener> {

    AnimationValueCallback animationCallback       = new AnimationValueCallback();
    /**
     * Once set, this flag is never reset to false in this class.
     */
    private boolean        animationReady          = false;
    private boolean        mIsAnimationPlaying     = false;
    /**
     * The start point passed to playAnimation; goToTime and updateAnimationTime overwrite it.
     */
    private Double         mAnimationCurrentTime   = 0.0;
    /**
     * Null until a duration string has been parsed, so getDuration returns null before then.
     */
    private Double         mAnimationDuration;

    /**
     * The flag must be set before the duration is requested, because getAnimationDuration does
     * nothing while the flag is false.
     */
    public void animationReady() {
        animationReady = true;
        getAnimationDuration();
    }

    public void getAnimationDuration() {
        if (animationReady) {
            JsCmd.duration(new DurationValueCallback());
        }
    }

    public void getCurrentTime() {
        if (animationReady) {
            JsCmd.currentAnimationTime(animationCallback);
        }
    }

    public Double getDuration() {
        return mAnimationDuration;
    }

    public void goToTime(Double time) {
        mIsAnimationPlaying = false;
        mAnimationCurrentTime = time;
        if (animationReady) {
            JsCmd.goToTime(time);
        }
    }

    public boolean isPlaying() {
        return mIsAnimationPlaying;
    }

    // step to the next frame
    public void nextFrame() {
        if (animationReady) {
            JsCmd.nextFrame(animationCallback);
        }
    }

    // Pause animation
    public void pauseAnimation() {
        if (animationReady) {
            JsCmd.pauseAnimation();
        }
        mIsAnimationPlaying = false;
    }

    /**
     * Plays from the stored time: after goToTime(12.5), the play command carries 12.5.
     */
    public void playAnimation() {
        if (animationReady) {
            JsCmd.playAnimation(mAnimationCurrentTime);
        }
        mIsAnimationPlaying = true;
    }

    public void prevFrame() {
        if (animationReady) {
            JsCmd.prevFrame(animationCallback);
        }
    }

    // notify observers that the animation status was reset
    public void resetAnimationStatus() {
        for (AnimationListener observer : getObservers()) {
            observer.resetAnimationStatus();
        }
    }

    // store the animation current time and notify observers
    public void updateAnimationTime(double time) {
        mAnimationCurrentTime = time;
        for (AnimationListener observer : getObservers()) {
            observer.updateAnimationTime(time);
        }
    }

    public interface AnimationListener {
        public void animationReady(Double duration);

        public void resetAnimationStatus();

        public void updateAnimationTime(double time);
    }

    /**
     * One instance is shared by getCurrentTime, nextFrame and prevFrame. The Integer is widened to
     * double, so 3 becomes 3.0 before it is stored and sent to observers.
     */
    public class AnimationValueCallback implements ValueCallback<Integer> {

        @Override
        public void onReceiveValue(Integer currentTime) {
            updateAnimationTime(currentTime);
        }
    }

    public class DurationValueCallback implements ValueCallback<String> {
        @Override
        public void onReceiveValue(String duration) {
            // A value such as "8.5" is stored as 8.5 and passed to each listener's animationReady.
            // A non-numeric or null string throws, and the exception is caught and printed,
            // leaving the duration and the listeners untouched.
            try {
                setAnimationDuration(AnimationTool.this, Double.valueOf(duration));

                for (AnimationListener observer : getObservers()) {
                    observer.animationReady(getAnimationDuration2(AnimationTool.this));
                }

            } catch (Exception parseException) {
                parseException.printStackTrace();
            }
        }
    }

    public static void setAnimationDuration(AnimationTool animationTool, Double v) {
        animationTool.mAnimationDuration = v;
    }

    public static Double getAnimationDuration2(AnimationTool animationTool) {
        return animationTool.mAnimationDuration;
    }
}
