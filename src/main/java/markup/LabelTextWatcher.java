/*
 * Keeps an on-screen label editor in step with the line it labels. On each text change it copies
 * the text into the image view's current LabeledLine and recomputes that line's text layout. It
 * then centres the editor on baseX and redraws the view.
 */
package markup;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RelativeLayout;

import com.evrinex.a360.ui.activities.markup.DrawableImageView;

public final class LabelTextWatcher implements TextWatcher {

    public final DrawableImageView imageView;
    public final RelativeLayout.LayoutParams layoutParams;
    public final float baseX;

    public LabelTextWatcher(DrawableImageView imageView, RelativeLayout.LayoutParams layoutParams, float baseX) {
        super();
        this.imageView = imageView;
        this.layoutParams = layoutParams;
        this.baseX = baseX;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Assumes the current action is a LabeledLine; any other shape throws ClassCastException
        // here.
        LabeledLine line = (LabeledLine) imageView.currentAction;
        line.text = s.toString();
        line.updateTextLayout();
        // Shifts the editor left by half the text width, e.g. baseX 200 and a 60 px wide text give
        // leftMargin 170.
        int marginL = (int) baseX - (int) (line.textPaint.measureText(line.text) / 2F);
        layoutParams.leftMargin = marginL;
        imageView.labelEditor.setLayoutParams(layoutParams);
        imageView.invalidate();
    }

    @Override
    public void afterTextChanged(Editable s) {
        //Do nothing
    }
}
