package com.evrinex.firefly.listener;

/**
 * Each method reports one viewer event, and none returns a value. Numeric payloads such as the
 * failure code and the notification color arrive as long and are left to the implementer to
 * interpret.
 */
public interface OnJNIFireflyEventListener {
    /**
     * Called when a single click occurs. Informs listener the screen was touched and no drag occured (ends the touch).
     */
    void onClick();

    /**
     * Called when any touch event starts.
     */
    void onViewChanged();

    /**
     * Called when touchEnd occurs. Should only be called when touches end.
     */
    void onTouchEnd();

    /**
     * Called when the design has finished loading.
     */
    void onFileLoadComplete();

    /**
     * Called when design fails to load.
     * @param code The reason for failure.
     */
    void onFileLoadFailed(long code);

    /**
     * Called when an annotation is selected.
     * @param annotationId The annotation selected.
     */
    void onAnnotationClick(String annotationId);

    /**
     * Called when an annotation is deselected.
     * @param annotationId The annotation deselected.
     */
    void onAnnotationDeselect(String annotationId);

    /**
     * Called when screen shot has finished being generated.
     * @param debugOnly Debug value.
     */
    void onScreenshotGenerated(long debugOnly);

    /**
     * Called when a design wishes to inform the activity to hide/show the notification indicator.
     * @param color value of the color for the Notification indicator to be set to.
     */
    void onPopupNotification(long color);

    /**
     * Called on any change to the field of view.
     * @param camera The camera data.
     */
    void onFieldOfViewInteraction(float[] camera);

    /**
     * Called at the end of any change to the field of view (usually at the end).
     */
    void onFieldOfViewInteractionEnd();
}
