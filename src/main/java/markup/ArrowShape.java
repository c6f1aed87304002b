package markup;

import android.graphics.Canvas;
import android.graphics.Path;

import drawing.MarkupPaint;
import drawing.MarkupPath;

/**
 * Lightweight shape which draws an arrow from a start point to a tip point.
 * The start and tip are set externally; the head corners and the two
 * inner points of the head are computed from them and the paint's text size.
 */
public final class ArrowShape extends MarkupShape {

    /** Coordinates */
    public float startX, startY, tipX, tipY,
            leftX, leftY, rightX, rightY,
            ctrl1X, ctrl1Y, ctrl2X, ctrl2Y;

    /** Cached MarkupPath object for drawing on Canvas */
    public MarkupPath path;

    /**
     * Creates an ArrowShape with the given MarkupPaint.
     * @param paint the MarkupPaint which should be used for drawing the path
     */
    public ArrowShape(MarkupPaint paint) {
        super(paint);
    }

    /**
     * Until refresh() sets dirty, the path is rebuilt on every draw; after that the cached path is
     * reused as is.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!dirty) {
            updatePath();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void refresh() {
        dirty = true;
        updatePath();
    }

    /**
     * The head length equals the text size. For start (0,0), tip (100,0) and size 10: fraction
     * 0.1, cap (90,0), corners (90,10) and (90,-10).
     */
    public void updatePath() {
        float rise = tipY - startY;
        float run = tipX - startX;
        float magnitude = (float) Math.sqrt(rise * rise + run * run);
        float fraction = paint.getTextSize() / magnitude;
        float capX = (1 - fraction) * run + startX;
        float capY = (1 - fraction) * rise + startY;
        float widthY = fraction * run;
        float widthX = fraction * rise;

        // The two outer corners of the arrow head, on either side of the
        // line near the tip: baseStart... is (leftX, leftY) and
        // baseEnd... is (rightX, rightY)
        float baseStartX = capX - widthX;
        float baseEndX = capX + widthX;
        float baseEndY = capY - widthY;
        float baseStartY = capY + widthY;

        leftX = baseStartX;
        leftY = baseStartY;
        rightX = baseEndX;
        rightY = baseEndY;
        // The inner points pull the neck toward the line. In the example, ctrl1 is first
        // (93.75,0), then ctrl2 becomes (92.5,-3.33) and ctrl1 becomes (92.5,3.33).
        ctrl1X = (baseStartX + baseEndX + 1.2f * tipX) / 3.2f;
        ctrl1Y = (baseStartY + baseEndY + 1.2f * tipY) / 3.2f;
        // This must run before ctrl1 is overwritten below, since both use the first ctrl1 value.
        ctrl2X = (baseEndX + 2 * ctrl1X) / 3;
        ctrl2Y = (baseEndY + 2 * ctrl1Y) / 3;
        ctrl1X = (baseStartX + 2 * ctrl1X) / 3;
        ctrl1Y = (baseStartY + 2 * ctrl1Y) / 3;
        // A new path is made on each call, so a previously drawn path is not changed.
        path = new MarkupPath();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(startX, startY);
        path.lineTo(ctrl1X, ctrl1Y);
        path.lineTo(leftX, leftY);
        path.lineTo(tipX, tipY);
        path.lineTo(rightX, rightY);
        path.lineTo(ctrl2X, ctrl2Y);
        path.lineTo(startX, startY);
        path.close();
    }
}
