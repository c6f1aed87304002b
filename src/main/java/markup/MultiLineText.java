package markup;

import android.graphics.Canvas;

import java.util.ArrayList;

import drawing.MarkupPaint;

/**
 * Lightweight shape which draws multi-line text.
 * Lines are drawn from the position (textX, textY),
 * each one lineSpacing below the previous.
 */
public final class MultiLineText extends MarkupShape {
    /**
     * The array list of strings which make up the multi line text.
     */
    public ArrayList<String> lines;

    /** Position of the first line of text. */

    public float textX, textY;

    /** Spacing between lines */
    public float lineSpacing;
    public MultiLineText(MarkupPaint paint) {
        super(paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // lines must be non-null. Line i sits at textY + i * lineSpacing, so with a spacing of 20
        // the third line is at textY + 40.
        for (int i = 0; i < lines.size(); i++) {
            String s = lines.get(i);
            canvas.drawText(s, textX, textY + i * lineSpacing, paint);
        }
    }
}
