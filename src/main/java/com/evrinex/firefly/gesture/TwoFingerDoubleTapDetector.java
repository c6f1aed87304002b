package com.evrinex.firefly.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * This class is to detect two finger double taps within the double tap timeout.
 */
public abstract class TwoFingerDoubleTapDetector {

    /**
     * Compared with squared distances to avoid a square root: 100 means a 10 px radius, so a 6 px
     * by 8 px move (36 + 64 = 100) still counts as still.
     */
    private static final float MOVE_THRESHOLD = 100.0f;  //squared distance threshold, 10 px
    /**
     * Read once at class load from the system default.
     */
    private static final int TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    /**
     * 0 means no gesture is in progress; the next ACTION_DOWN then starts a fresh one.
     */
    private long mFirstDownTime = 0;
    private boolean mSeparateTouches = false;
    private byte mTwoFingerTapCount = 0;
    private float[] mLastPointArray = new float[4];

    private void reset(long downTime) {
        mFirstDownTime = downTime;
        mSeparateTouches = false;
        mTwoFingerTapCount = 0;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked())
        {

            case MotionEvent.ACTION_DOWN:
                // Keeps the earlier start time while still inside the window, so the whole double
                // tap must finish within one timeout, measured from the first down.
                if (mFirstDownTime == 0 || event.getEventTime() - mFirstDownTime > TIMEOUT) {
                    reset(event.getDownTime());
                }
                break;

            case MotionEvent.ACTION_UP:
                // The first ACTION_UP after a reset only marks the touches as separate. A later
                // one fires the gesture if two pointer-ups were counted in time.
                if (!mSeparateTouches) {
                    mSeparateTouches = true;
                } else // A tap should not last longer than the timeout
                    if (mTwoFingerTapCount == 2 && event.getPointerCount() == 2) {
                        if ((event.getEventTime() - mFirstDownTime < TIMEOUT)) {
                            // Each two-finger tap should be followed by a tap
                            // from the other finger
                            onTwoFingerDoubleTap(event);
                            mFirstDownTime = 0;
                            return true;
                        }
                    }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2 && event.getEventTime() - mFirstDownTime < TIMEOUT) {
                    // Counts pointer-ups from two-finger contact inside the window. Anything else
                    // abandons the gesture.
                    mTwoFingerTapCount++;
                } else {
                    // Failed a two-finger tap so we might as
                    // well give up on this one
                    mFirstDownTime = 0;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // A second two-finger down after one completed tap fires the gesture
                    // immediately and consumes the event.
                    if (mTwoFingerTapCount == 1){ //for num of taps >= 2
                        onTwoFingerDoubleTap(event);
                        return true;
                    }else {
                        // Stores the start positions as x0, y0, x1, y1 for the move threshold.
                        int j = 0;
                        for (int i = 0; i < 2; i++) {
                            mLastPointArray[j++] = event.getX(i);
                            mLastPointArray[j++] = event.getY(i);
                        }
                    }
                }
                break;


            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2 && event.getEventTime() - mFirstDownTime < TIMEOUT) {
                    // During the second tap, moves are consumed without a distance check.
                    if (mTwoFingerTapCount == 1){ //for num of taps >= 2
                        return true;
                    }
                    // Consume the move while both fingers stay within the threshold
                    float dx = event.getX(0) - mLastPointArray[0];
                    float dy = event.getY(0) - mLastPointArray[1];
                    // Consumed only while both fingers stay within 10 px. A larger move returns
                    // false, so other handlers can treat it as a drag or a pinch.
                    if (!(dx * dx + dy * dy > MOVE_THRESHOLD)) {
                        dx = event.getX(1) - mLastPointArray[2];
                        dy = event.getY(1) - mLastPointArray[3];
                        if (!(dx * dx + dy * dy > MOVE_THRESHOLD)) {
                            return true;
                        }
                    }
                }
                break;

        }
        return false;
    }

    public abstract void onTwoFingerDoubleTap(MotionEvent event);
}
