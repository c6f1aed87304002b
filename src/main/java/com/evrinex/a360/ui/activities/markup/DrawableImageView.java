/*
 * An ImageView that lets the user draw markup over its image by touch: pen strokes, multi-line
 * text, arrows, labeled lines and rectangles. A touch-down starts a MarkupShape chosen by tool,
 * moves update its geometry, and lifting finalizes it; shapes go into drawActions, which draw
 * paints over the image on each invalidate. Text and labels are typed into EditText views added to
 * the RelativeLayout given through setLayout, and a touch-down while an editor is open commits it
 * and ignores the rest of that gesture. Both shape lists are kept across recreation in a Bundle.
 */
package com.evrinex.a360.ui.activities.markup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import markup.ArrowShape;
import markup.LabelTextWatcher;
import markup.LabeledLine;
import markup.MarkupShape;
import markup.MultiLineText;
import markup.PathShape;
import markup.RectShape;

import java.util.ArrayList;

import drawing.MarkupPaint;
import drawing.MarkupPath;

public class DrawableImageView extends ImageView {

    /**
     * Scaled display density, used to turn pixel text sizes into the sp values
     * EditText.setTextSize expects and to scale the editor x shift.
     */
    public final float scale;
    public RelativeLayout layout;
    public Bitmap bitmap;
    public MarkupPaint paint;

    /**
     * True when the current gesture's touch-down only closed an open editor; MOVE and UP then skip
     * all shape work so no new shape starts.
     */
    public boolean inputBlocked = false;
    /**
     * A tool of 0 gives tool - 1 = -1, which matches no switch case, so touches draw nothing.
     */
    public final static int NO_TOOL = 0;

    /**
     * Reference to main Canvas
     */
    public Canvas canvas;
    /**
     * Lists of the shapes drawn on the canvas
     */
    public ArrayList<MarkupShape> storedDrawActions = new ArrayList<>();
    /**
     * drawActions holds the shapes in drawing order; storedDrawActions is only saved and restored
     * here, never read or changed by this class.
     */
    public ArrayList<MarkupShape> drawActions = new ArrayList<>();

    /**
     * Default args
     */
    public int color = Color.RED;
    /**
     * Used as the stroke width in pixels and to derive text size as (strokeSize + 4) * scale, e.g.
     * 15 at scale 2 gives 38 px.
     */
    public int strokeSize = 15;
    /**
     * Tool values follow the touch switches on tool - 1: 1 pen, 2 text, 3 arrow, 4 labeled line, 5
     * rectangle.
     */
    public int tool = 1;

    //keeps reference to current processed shape
    public MarkupShape currentAction;

    //used for pen drawing
    public MarkupPath path;
    /**
     * Touch-down point; for the pen it then tracks the last point accepted into the path.
     */
    public float startX;
    public float startY;
    /**
     * Non-null means that editor is open; at most one is open at once, since a new one is made
     * only after finishTextInput found both null.
     */
    public EditText labelEditor;
    public EditText textEditor;

    /**
     * Ten density-scaled pixels, e.g. 20 px at scale 2, used to push text right of the touch and
     * the label editor left of the line midpoint.
     */
    private float getEstimatedXShift() {
        return 10 * scale;
    }

    public DrawableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Read before initPaint because the text size computed there depends on it.
        scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        initPaint();
        setAdjustViewBounds(true);
    }

    @Override
    public final void draw(final Canvas canvas) {
        // Shapes are drawn after the image so they appear on top of it.
        super.draw(canvas);
        for (final MarkupShape drawAction : drawActions) {
            drawAction.draw(canvas);
        }
    }

    @Override
    public final void onRestoreInstanceState(final Parcelable state) {
        // State that is not a Bundle was not produced by onSaveInstanceState here, so it goes
        // straight to the parent.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("INSTANCE_STATE"));
        // Replaces both shape lists with those saved under the same keys by onSaveInstanceState.
        drawActions = (ArrayList<MarkupShape>) bundle.getSerializable("DRAWING_ACTIONS_LIST");
        storedDrawActions = (ArrayList<MarkupShape>) bundle.getSerializable("STORED_DRAWING_ACTIONS_LIST");
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // The parent's own state is nested under its key so onRestoreInstanceState can hand it
        // back unchanged.
        bundle.putParcelable("INSTANCE_STATE", super.onSaveInstanceState());
        bundle.putSerializable("STORED_DRAWING_ACTIONS_LIST", storedDrawActions);
        bundle.putSerializable("DRAWING_ACTIONS_LIST", drawActions);
        return bundle;
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bitmap and canvas are made at the new size on each change; earlier contents are
        // not carried over.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.save();
        //adjust layout dimensions to allow the edittext to have the same dimensions as canvas
        if (layout != null) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = h;
            layoutParams.width = w;
            layout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Method called to finish the input done via edittext and send it to the canvas
     *
     * @return true if an editor was open
     */
    public final boolean finishTextInput() {
        // Checks the text editor first and otherwise falls back to finishLabelInput, so one call
        // closes whichever editor is open.
        if (textEditor != null) {
            if (!textEditor.getText().toString().isEmpty()) {
                textEditor.getLeft();
                textEditor.getPaddingLeft();
                textEditor.getTop();
                textEditor.getPaddingTop();

                // currentAction is the MultiLineText created when this editor opened on
                // touch-down.
                final MultiLineText action = (MultiLineText) currentAction;
                //add only when text provided
                action.lineSpacing = textEditor.getLineHeight();
                // The shape is added only here, so closing the editor with empty text leaves
                // nothing in drawActions.
                drawActions.add(action);
                // Splits by the editor's visual line layout, so soft-wrapped rows become separate
                // entries; each substring keeps any trailing newline because getLineEnd includes
                // it.
                for (int i = 0, length = textEditor.getLineCount(); i < length; i++) {
                    final int start = textEditor.getLayout().getLineStart(i);
                    final int end = textEditor.getLayout().getLineEnd(i);
                    final String subtext = textEditor.getText().subSequence(start, end).toString();
                    action.lines.add(subtext);
                }
            }
            // The editor is removed and the keyboard hidden even when no text was entered.
            layout.removeView(textEditor);
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
            textEditor = null;
            invalidate();
            // True tells onTouchEvent that this touch was used up closing an editor.
            return true;
        }
        return finishLabelInput();
    }

    /**
     * Method called to finish the input done via the label edittext and send it to the canvas
     *
     * @return true if the label editor was open
     */
    public final boolean finishLabelInput() {
        if (labelEditor != null) {
            // currentAction is the LabeledLine this editor belongs to; it already sits in
            // drawActions from touch-down, so it is refreshed rather than added.
            currentAction.refresh();
            layout.removeView(labelEditor);
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(labelEditor.getWindowToken(), 0);
            labelEditor = null;
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Initialize Markup paint and set default properties
     */
    public final void initPaint() {
        // Builds a fresh paint from color, strokeSize and tool, so changes to those fields take
        // effect only after this is called again.
        paint = new MarkupPaint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setTextSize((strokeSize + 4) * scale);

        // The text tool uses fill so glyphs are solid.
        if (tool == 2) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        // Pen and rectangle get round joins and caps.
        if (tool == 1 || tool == 5) {
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        paint.setStrokeWidth(this.strokeSize);

        final MarkupPaint tpaint = new MarkupPaint();
        tpaint.setColor(color);

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startX = x;
            startY = y;
            // Any touch-down first commits an open editor; if one was open the whole gesture is
            // ignored.
            inputBlocked = finishTextInput();
            if (inputBlocked) {
                break;
            }
            // Cases are tool ordinals (tool - 1), not raw tool values.
            switch (tool - 1) {

            case 0: // pen
                // Each pen stroke gets its own path starting at the touch point.
                path = new MarkupPath();
                final PathShape pathShape = new PathShape(paint);
                pathShape.path = path;
                currentAction = pathShape;
                drawActions.add(currentAction);
                path.moveTo(x, y);
                break;
            case 1: // text
                // The text shape is not added to drawActions yet; finishTextInput adds it only
                // when text was typed.
                final MultiLineText textAction = new MultiLineText(paint);
                textAction.lines = new ArrayList<>();
                // The text anchor sits half a text size below the touch and the editor one text
                // size above, e.g. text size 38 at y 200 gives anchor y 219 and editor top margin
                // 162.
                textAction.textX = startX + getEstimatedXShift();
                textAction.textY = startY + paint.getTextSize() / 2;
                currentAction = textAction;
                final Context context = getContext();
                textEditor = new EditText(context);
                // Pixel text size divided by scale gives sp, so the editor text matches the size
                // the paint will draw.
                textEditor.setTextSize(paint.getTextSize() / scale);
                textEditor.setTextColor(paint.getColor());

                //edittext layout
                final RelativeLayout.LayoutParams textLayoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayoutParams.topMargin = (int) (startY - paint.getTextSize());
                textLayoutParams.leftMargin = (int) startX;
                layout.addView(textEditor, textLayoutParams);

                textEditor.requestFocus();
                final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 3: // labeled line
                // The line starts at zero length on the touch point; moves stretch its end and the
                // label editor opens on lift.
                final LabeledLine labeledLine = new LabeledLine(paint);
                labeledLine.text = "";
                labeledLine.textX = 0.0F;
                labeledLine.textY = 0.0F;
                labeledLine.endX = startX;
                labeledLine.startX = startX;
                labeledLine.endY = startY;
                labeledLine.startY = startY;
                // Line stroke is 70% and arrow stroke 50% of the current width, e.g. 15 gives 10.5
                // and 7.5.
                labeledLine.paint.setStrokeWidth(paint.getStrokeWidth() * 0.7F);
                labeledLine.arrowPaint = new MarkupPaint(paint);
                labeledLine.arrowPaint.setStrokeWidth(paint.getStrokeWidth() * 0.5F);
                final MarkupPaint textPaint = new MarkupPaint(paint);
                labeledLine.textPaint = textPaint;
                // Fill and centre alignment make the label text solid and centred on its x.
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextAlign(Paint.Align.CENTER);
                currentAction = labeledLine;
                drawActions.add(currentAction);
                break;
            case 2: // arrow
                final ArrowShape arrow = new ArrowShape(paint);
                // The arrow is drawn as a filled shape with a 1 px outline.
                arrow.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                arrow.paint.setStrokeWidth(1.0F);
                arrow.tipX = startX;
                arrow.startX = startX;
                arrow.tipY = startY;
                arrow.startY = startY;
                currentAction = arrow;
                drawActions.add(currentAction);
                break;
            case 4: // rectangle
                final RectShape rect = new RectShape(paint);
                // The rectangle starts collapsed on the touch point.
                rect.y0 = startY;
                rect.y1 = startY;
                rect.x1 = startX;
                rect.x0 = startX;
                currentAction = rect;
                drawActions.add(currentAction);
                break;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (inputBlocked) {
                break;
            }
            switch (tool - 1) {
            case 0: // pen
                // Moves under 4 px on both axes are skipped; otherwise a quad curve uses the
                // previous point as control and the midpoint as end, e.g. from (100,100) to
                // (110,104) it curves to (105,102) and the start becomes (110,104).
                final float dx = Math.abs(x - startX);
                final float dy = Math.abs(y - startY);
                if (dx >= 4 || dy >= 4) {
                    path.quadTo(startX, startY, (x + startX) / 2, (y + startY) / 2);
                    startX = x;
                    startY = y;
                }
                break;
            case 2: // arrow
                ((ArrowShape) currentAction).tipX = x;
                ((ArrowShape) currentAction).tipY = y;
                break;
            case 4: // rectangle
                ((RectShape) currentAction).x1 = x;
                ((RectShape) currentAction).y0 = y;
                break;
            case 3: // labeled line
                ((LabeledLine) currentAction).endX = x;
                ((LabeledLine) currentAction).endY = y;
                break;

            }
            break;
        case MotionEvent.ACTION_UP:
            if (inputBlocked) {
                break;
            }
            switch (tool - 1) {
            case 2: // arrow
                // Arrow and rectangle are refreshed once on lift, after their final drag position
                // is set.
                currentAction.refresh();
                break;
            case 3: // labeled line
                final LabeledLine l = (LabeledLine) currentAction;
                // The label goes at the line midpoint raised half a text size, and its editor a
                // further text size up and shifted left, e.g. line (0,0)-(200,100), text size 40,
                // scale 2 gives labelX 100, labelY 30, editor at (80,-10).
                final float labelX = (l.startX + l.endX) / 2.0F;
                final float labelY = (l.startY + l.endY - paint.getTextSize()) / 2.0F;
                final float adjustedX = labelX - getEstimatedXShift();
                final float adjustedY = labelY - paint.getTextSize();

                final Context context2 = getContext();
                labelEditor = new EditText(context2);
                labelEditor.setGravity(Gravity.CENTER_HORIZONTAL);
                labelEditor.setTextSize(paint.getTextSize() / scale);
                labelEditor.setTextColor(paint.getColor());
                labelEditor.setSingleLine();
                //edittext layout
                final RelativeLayout.LayoutParams labelLayoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelLayoutParams.topMargin = (int) adjustedY;
                labelLayoutParams.leftMargin = (int) adjustedX;
                layout.addView(labelEditor, labelLayoutParams);

                labelEditor.addTextChangedListener(new LabelTextWatcher(this, labelLayoutParams, adjustedX));
                // Done on the keyboard commits the label; returning false lets the keyboard's own
                // done handling run too.
                labelEditor.setOnEditorActionListener((v, actionId, keyEvent) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Only the label editor is open here, so this falls through to
                        // finishLabelInput.
                        finishTextInput();
                    }
                    return false;
                });


                labelEditor.requestFocus();
                final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(labelEditor, InputMethodManager.SHOW_IMPLICIT);

                break;
            case 4: // rectangle
                currentAction.refresh();
                break;
            }
            break;
        default:
            break;
        }

        // Redraws on every event, including blocked ones.
        invalidate(); //this is a custom view, so expect to do the invalidation manually
        // Consuming every event keeps MOVE and UP for this gesture coming to this view.
        return true;
    }

    /**
     * Must be called before the text or label tools are used, since they add editors to this
     * layout; onSizeChanged resizes it only if it is set by then.
     */
    public void setLayout(final RelativeLayout layout) {
        this.layout = layout;
    }
}
