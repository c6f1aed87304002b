/*
 * A replacement span that measures and draws its own text range with the given paint, so it takes
 * the text's natural width. getSize leaves the font metrics untouched, so line height stays with
 * the surrounding layout.
 */
package app.ui.effects;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public final class MeasuredTextSpan
        extends ReplacementSpan {
    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int start, int end,
                             Paint.FontMetricsInt fontMetricsInt) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(charSequence, "text");
        float width = paint.measureText(charSequence, start, end);
        // The cast truncates the width, so 12.7 px becomes 12 and the reported size can be up to
        // one pixel narrower than what draw paints.
        return (int) width;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int start, int end,
                           float x, int top, int y, int bottom, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(charSequence, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        canvas.drawText(charSequence, start, end, x + 0.0f, (float) y + 0.0f, paint);
    }
}
