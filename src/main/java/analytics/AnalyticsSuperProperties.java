package analytics;

import java.io.Serializable;

/**
 * The screen position of a text-markup prompt, carried from the prompt event to the add event.
 */
public class AnalyticsSuperProperties implements Serializable {

    public final double x;
    public final double y;

    public AnalyticsSuperProperties(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
