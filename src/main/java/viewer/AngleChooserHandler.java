package viewer;

/**
 * What handles the viewing angle chosen in AngleChooserView; the view calls nothing on it.
 */
public interface AngleChooserHandler {
}
