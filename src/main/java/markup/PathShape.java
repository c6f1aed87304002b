package markup;

import android.graphics.Canvas;

import drawing.MarkupPaint;
import drawing.MarkupPath;

/**
 * Lightweight shape which draws a path.
 * This does not lend itself to a lightweight definition
 * in shape form, so the data is stored in a MarkupPath object.
 */
public final class PathShape extends MarkupShape {

    public MarkupPath path;

    public PathShape(MarkupPaint paint) {
        super(paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // path is assigned by the caller and drawn unchanged. This shape never builds or rebuilds
        // it.
        canvas.drawPath(path, paint);
    }
}
