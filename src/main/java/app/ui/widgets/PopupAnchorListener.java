/*
 * One-shot layout listener that moves an AnchoredPopup to its centered spot above the anchor once
 * the content has been measured.
 */
package app.ui.widgets;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PopupAnchorListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AnchoredPopup popup;
    public final View anchor;
    public final View popupContent;

    public PopupAnchorListener(final AnchoredPopup popup, final View anchor, final View popupContent) {
        this.popup = popup;
        this.anchor = anchor;
        this.popupContent = popupContent;
    }

    @Override
    public void onGlobalLayout() {
        // The popup is closed before reshowing. The three-argument showAsDropDown below is not the
        // overridden one, so the 100 ms guard this dismiss sets does not block it.
        popup.dismiss();

        int popupOffsetX = (anchor.getMeasuredWidth() - popupContent.getMeasuredWidth()) / 2;
        int popupOffsetY = -(anchor.getMeasuredHeight() + popupContent.getMeasuredHeight());
        popup.showAsDropDown(anchor, popupOffsetX, popupOffsetY);

        ViewTreeObserver obs = popupContent.getViewTreeObserver();
        // Removed after the first layout so later layouts do not keep reopening the popup.
        obs.removeOnGlobalLayoutListener(this);
    }

}
