/*
 * Base for drawable markup shapes: each keeps the paint made from the one it was given and a dirty
 * flag, which refresh() sets.
 */
package markup;

import android.graphics.Canvas;

import java.io.Serializable;

import drawing.MarkupPaint;

public abstract class MarkupShape implements Serializable {

    public boolean dirty = false;
    public final MarkupPaint paint;

    public MarkupShape(MarkupPaint paint) {
        this.paint = new MarkupPaint(paint);
    }

    public abstract void draw(Canvas canvas);

    public void refresh() {
        dirty = true;
    }
}
