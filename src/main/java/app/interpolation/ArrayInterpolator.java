/*
 * Maps an input in 0..1 onto a polyline through evenly spaced samples in points, clamping inputs
 * outside that range to 0 or 1.
 */
package app.interpolation;

import android.view.animation.Interpolator;

public abstract class ArrayInterpolator implements Interpolator {
    public final float[] points;

    public final float step;

    /**
     * Needs at least two points; step is the input width between neighbours, 0.25 for five points.
     */
    public ArrayInterpolator(float[] points) {
        this.points = points;
        step = 1f / (points.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        } else if (input <= 0f) {
            return 0f;
        }

        // With five points and input 0.6: position 2, quantized 0.5, weight 0.4, giving points[2]
        // plus 0.4 of the gap to points[3]; the min keeps position + 1 inside the array.
        int position = Math.min((int) (input * (points.length - 1)), points.length - 2);
        float quantized = position * step;
        float diff = input - quantized;
        float weight = diff / step;

        return points[position] + weight * (points[position  + 1] - points[position]);
    }
}
