/*
 * Text view whose requestRectangleOnScreen returns false without calling super, so requests to
 * scroll it into view never reach its parents. Part rows use it as their action-menu stub.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StubViewForActionMenu extends AppCompatTextView {
    public StubViewForActionMenu(final Context context, final AttributeSet set) {
        super(context, set);
    }

    @Override
    public final boolean requestRectangleOnScreen(final Rect rect, final boolean immediate) {
        return false;
    }
}
