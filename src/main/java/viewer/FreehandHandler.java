package viewer;

/**
 * What handles FreehandFragment's drawing; the fragment calls nothing on it.
 */
public interface FreehandHandler {
}
