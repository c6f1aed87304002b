/*
 * Each on-method relays one viewer page event to every registered listener, in registration order,
 * using the observer list kept by the base class.
 */
package com.evrinex.lmv.bridge.control;

/**
 * Passes the touch callbacks of the viewer page on to its listeners.
 */
public class InteractionsController extends Observer<InteractionsController.InteractionsListener> {

    public interface InteractionsListener {
        void onSingleTap(int x, int y);

        void onDoubleTap(int x, int y);

        void onLongTap(int x, int y);

        void onTriggerContextMenu(long screenClientX, long screenClientY, long dbId,
                                  float[] position, float[] intersectPoint, String name);

        void onPartsSelectedForIsolation(long[] ids);

        void onPartUnselectedForIsolation();

        void onPartsSelectedForSelection(long[] ids);

        void onPartUnselectedForSelection();
    }

    public void onSingleTap(int x, int y) {
        // The list is copy-on-write, so a listener that registers or unregisters during this loop
        // does not disturb it; the change applies from the next event.
        for (InteractionsListener l : getObservers()) {
            l.onSingleTap(x, y);
        }
    }

    public void onDoubleTap(int x, int y) {
        for (InteractionsListener l : getObservers()) {
            l.onDoubleTap(x, y);
        }
    }

    public void onLongTap(int x, int y) {
        for (InteractionsListener l : getObservers()) {
            l.onLongTap(x, y);
        }
    }

    /**
     * Every listener receives the same array objects, so a listener that changes position or
     * intersectPoint changes what later listeners see.
     */
    public void onTriggerContextMenu(long screenClientX, long screenClientY, long dbId,
                                     float[] position, float[] intersectPoint, String name) {
        for (InteractionsListener l : getObservers()) {
            l.onTriggerContextMenu(screenClientX, screenClientY, dbId, position, intersectPoint, name);
        }
    }
}
