package com.evrinex.firefly.listener;

import android.view.MotionEvent;

/**
 * Interface for handling sendEvent()'s from the View Component.
 */
public interface FireflyEventListener {
    /** The event thrown when the view detects a long touch. */
    int VIEW_LONG_PRESS = 0;
    /** The event thrown when the view detects the surface is created. */
    int VIEW_SURFACE_CREATED = 1;
    /** The event thrown when the view finishes loading the design. */
    int VIEW_FILE_LOAD_COMPLETE = 2;
    /** The event thrown when the view was unable to load the design. */
    int VIEW_FILE_LOAD_FAIL = 3;
    /** The event for the first rendered frame. */
    int VIEW_FIRST_FRAME_RENDER = 4;
    /** The event thrown when the view becomes reloaded from some saved state bundle. */
    int VIEW_STATE_RESTORE = 5;
    /** The event thrown when the view detects the click of an annotation. */
    int VIEW_ANNOTATION_SELECT = 6;
    /** The event thrown when an annotation is deselected. */
    int VIEW_ANNOTATION_DESELECT = 7;
    /** The event thrown when the view's FOV starts changing. */
    int VIEW_FOV_CHANGING = 8;
    /** The event thrown when the view's FOV changes. */
    int VIEW_FOV_CHANGED = 9;
    /** The event thrown when the view informs a pop notification should be created. */
    int VIEW_POP_NOTIFICATION = 10;
    /** This event is thrown by the onTouchEvent of the view when touch interaction occurs */
    int VIEW_TOUCH_EVENT = 11;
    /** This event is thrown when the user's finger leaves the view. */
    int VIEW_TOUCH_END_EVENT = 12;
    /** The event thrown when a screen shot has been taken. */
    int VIEW_SCREEN_SHOT_COMPLETE = 13;
    /** The event thrown when the viewer detects a interaction (i.e. single tap). */
    int VIEW_TOUCH_CLICK = 14;
    /** The event thrown when the viewer's camera has been changed. */
    int VIEW_CAMERA_CHANGED = 15;
    /** The final internal event. */
    int VIEW_LAST_INTERNAL_EVENT = 100;

    /**
     * Handle a view sendEvent() from the viewcomponent.
     *
     * @param action The action thrown.
     * @param motionEvent The motionEvent that causes this event to be thrown.
     * @param object An object passed along to the receiver.
     * @param otherObject An additional object passed along to the receiver.
     */
    void sendEvent(int action, MotionEvent motionEvent, Object object, Object otherObject);
}
