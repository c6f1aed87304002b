/*
 * Popup that inflates a layout and shows it centered above an anchor view. If the content is not
 * yet measured, it first shows at the anchor and PopupAnchorListener repositions it after layout.
 * A show request within 100 ms of a dismissal is dropped.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class AnchoredPopup extends PopupWindow {

    public final View contentView;

    public long lastDismissTime = 0;

    public AnchoredPopup(final Context context, final int layout) {
        super(context);

        contentView = LayoutInflater.from(context).inflate(layout, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // Android releases.
        setBackgroundDrawable(new BitmapDrawable());
    }

    // remember when the popup was dismissed so that a show request right after it is ignored
    @Override
    public void dismiss() {
        lastDismissTime = System.currentTimeMillis();
        super.dismiss();
    }

    @Override
    public void showAsDropDown(final View anchor) {

        // ignore show requests that come right after a dismissal
        if (System.currentTimeMillis() - lastDismissTime < 100) {
            return;
        }

        /* If popup not measured yet. */
        if (contentView.getMeasuredHeight() <= 0 || contentView.getMeasuredWidth() <= 0) {

            ViewTreeObserver vto = contentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new PopupAnchorListener(this, anchor, contentView));
            showAsDropDown(anchor, 0, 0);

        } else {
            // Centers horizontally: an anchor 200 px wide and content 120 px wide give an offset
            // of 40.
            int popupOffsetX = (anchor.getMeasuredWidth() - contentView.getMeasuredWidth()) / 2;
            // A drop-down starts below the anchor, so lifting it by both heights puts it above: 48
            // and 100 px give -148.
            int popupOffsetY = -(anchor.getMeasuredHeight() + contentView.getMeasuredHeight());
            showAsDropDown(anchor, popupOffsetX, popupOffsetY);
        }
    }
}
