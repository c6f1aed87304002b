package markup;

import android.graphics.Canvas;

import drawing.MarkupPaint;

/**
 * Lightweight shape which draws a Rectangle.
 * A RectShape is defined using two opposite corners,
 * referred to as (x0, y0) and (x1, y1).
 */
public final class RectShape extends MarkupShape {

    public float x0, y0, x1, y1,
            left, top, right, bottom;

    public RectShape(MarkupPaint paint) {
        super(paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Until refresh(), the bounds are recomputed on every draw.
        if (!dirty) {
            updateBounds();
        }
        canvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void refresh() {
        dirty = true;
        updateBounds();
    }

    /**
     * The corners may come in any order. For (10,50) and (5,20) this gives left 5, top 20, right
     * 10, bottom 50.
     */
    public void updateBounds() {
        left = Math.min(x0, x1);
        top = Math.min(y0, y1);
        right = Math.max(x0, x1);
        bottom = Math.max(y0, y1);
    }
}
