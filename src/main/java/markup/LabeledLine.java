package markup;

import android.graphics.Canvas;

import drawing.MarkupPaint;

/**
 * Lightweight shape which draws a labeled line
 * (i.e., line with straight arrowheads on either end).
 * The line's arrow points are recomputed whenever its text layout is updated.
 * The gap points are used when a label is added to the line.
 */
public final class LabeledLine extends MarkupShape {
    /** Label */
    public String text;

    /** Coordinates */
    public float startX, startY, endX, endY,
            tail1X, tail1Y, tail2X, tail2Y,
            head1X, head1Y, head2X, head2Y;

    /** Text position */
    public float textX = 0, textY;

    /** Ends of the gap left in the line for the label */
    public float gapStartX, gapStartY, gapEndX, gapEndY;

    /** Paint objects */
    public MarkupPaint textPaint, arrowPaint;

    /**
     * Creates the LabeledLine with the given MarkupPaint.
     *
     * @param paint Basic MarkupPaint which will be used to draw these shapes
     */
    public LabeledLine(MarkupPaint paint) {
        super(paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // text must be non-null here.
        if (text.isEmpty()) {
            // Draw entire line if no label is present.
            if (!dirty) {
                // Until refresh(), the arrowheads are recomputed on each draw. With a label, they
                // come from updateTextLayout().
                updateArrowHeads();
            }
            canvas.drawLine(startX, startY, endX, endY, paint);
        } else if (gapEndX != -1) {
            // Draw two lines, one on either side of the text gap, if
            // the label fits in the line
            canvas.drawLine(gapStartX, gapStartY, endX, endY, paint);
            // A gapEndX of -1 marks a label that doesn't fit. In that case no line segment is
            // drawn, only the arrowheads.
            canvas.drawLine(startX, startY, gapEndX, gapEndY, paint);
        }
        // Draw arrowheads
        canvas.drawLine(head2X, head2Y, head1X, head1Y, arrowPaint);
        canvas.drawLine(tail2X, tail2Y, tail1X, tail1Y, arrowPaint);

        // textX stays 0 until updateTextLayout() runs, so the label is drawn only after a layout
        // and a refresh.
        if (dirty && textX != 0) {
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    @Override
    public void refresh() {
        dirty = true;
        updateTextLayout();
    }

    /**
     * updates the properties used for placement of text.
     * Note that these properties are not kept up to date
     * on a regular basis, so this function must be called
     * manually for correctness.
     */
    public void updateTextLayout() {
        // normalize start and end points.
        if (endY < startY) {
            // Order the points so that the start lies above the end
            float tmp = endX;
            // After the swap, startY <= endY. The gap branches below rely on start being the upper
            // end.
            endX = startX;
            startX = tmp;
            tmp = endY;
            endY = startY;
            startY = tmp;
        }
        //Get arrow tips
        updateArrowHeads();
        // Center the text on the line
        textX = (startX + endX) / 2;
        textY = (startY + endY) / 2;

        // This holds the full text size, not half of it.
        float lineHalfH = paint.getTextSize();
        float lineHalfW = textPaint.measureText(text) / 2;
        // Initial gap start, before the label is fitted
        gapStartY = gapStartX = ((endY + startY) - lineHalfH) / 2;
        gapStartX *= (startX / startY);

        // Slope of the line
        float m = (endX - startX) / (endY - startY);

        // Horizontal ends of the label, padded by half the text size.
        float textLeftEndpoint = textX - (lineHalfH / 2 + lineHalfW);
        float textRightEndpoint = lineHalfH / 2 + lineHalfW + textX;
        float arrowHalfHeight = paint.getTextSize()/2;

        // This branch is taken when the line reaches at least 1.5 text sizes above the centre.
        if (startY <= textY - lineHalfH - arrowHalfHeight) {
            // The line reaches above the label: cut the gap between
            // the heights just above and just below the text
            gapEndY = (textY - lineHalfH) - arrowHalfHeight;
            gapStartY = textY + arrowHalfHeight;
            // Points of the line at those heights
            gapEndX = endX - (endY - gapEndY) * m;
            gapStartX = endX - (endY - gapStartY) * m;
            // When gapEndX > gapStartX, x decreases as y grows.
            if (gapEndX > gapStartX) {
                // Line runs to the left going down: widen the gap up to the label's right end.
                float deltaY = textRightEndpoint;
                if (deltaY < gapEndX) {
                    gapEndX = deltaY;
                    // y at a given x is endY - (endX - x) / m, the inverse of the x formula.
                    gapEndY = endY - (endX - deltaY) / m;
                    return;
                }
            } else {
                // Line runs to the right going down: widen the gap up to the label's left end.
                float deltaY = textLeftEndpoint;
                if (deltaY > gapEndX) {
                    gapEndX = deltaY;
                    gapEndY = endY - (endX - deltaY) / m;
                }
            }
        } else {
            // Otherwise cut the gap horizontally around the label,
            // if the line extends past the label's right end
            if (textRightEndpoint < Math.max(endX, startX)) {
                // The gap ends are swapped so that gapEndX always lies on the start side of the
                // label.
                if (startX < endX) {
                    gapEndX = textLeftEndpoint;
                    gapStartX = textRightEndpoint;
                } else {
                    gapStartX = textLeftEndpoint;
                    gapEndX = textRightEndpoint;
                }
                gapStartY = endY - (endX - gapStartX) / m;
                gapEndY = endY - (endX - gapEndX) / m;
                // This return keeps the gap. Falling through instead sets the -1 "no gap" marker.
                return;
            }
            // The label doesn't fit, so there's no gap.
            gapEndX = gapStartX = gapEndY = gapStartY = -1;
        }
    }

    /** Add arrows to line coordinates for drawing */
    public void updateArrowHeads() {
        // Total length of line
        float dX = endX - startX;
        // The arrowheads are bars perpendicular to the line, one text size long on each side. For
        // start (0,0), end (0,100) and size 10, head1 is (10,100) and head2 is (-10,100).
        float dY = endY - startY;
        float length = (float) Math.sqrt(dX * dX + dY * dY);

        float fraction = paint.getTextSize() / length;
        dX *= fraction;
        dY *= fraction;
        head1X = endX + dY;
        head1Y = endY - dX;
        head2X = endX - dY;
        head2Y = endY + dX;
        tail1X = startX + dY;
        tail1Y = startY - dX;
        tail2X = startX - dY;
        tail2Y = startY + dX;
    }
}
