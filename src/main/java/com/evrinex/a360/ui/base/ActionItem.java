/*
 * Immutable description of one action row: string, drawable and colour resource ids, up to three
 * click listeners and an enabled flag. The two shorter constructors chain into the full one and
 * fill any part they omit with 0 for resource ids and null for listeners.
 */
package com.evrinex.a360.ui.base;

import android.view.View.OnClickListener;

public final class ActionItem {
    public final int titleRes;
    public final int subtitleRes;
    public final int iconRes;
    public final int colorRes;
    public final OnClickListener primaryListener;
    public final int secondaryLabelRes;
    public final OnClickListener secondaryListener;
    public final OnClickListener tertiaryListener;
    public final int tertiaryLabelRes;
    public final int tertiaryIconRes;
    public final boolean enabled;

    public ActionItem(int titleRes, int subtitleRes, int iconRes, int colorRes,
            OnClickListener primaryListener, int secondaryLabelRes,
            OnClickListener secondaryListener, int tertiaryLabelRes,
            int tertiaryIconRes, OnClickListener tertiaryListener,
            boolean enabled) {
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        this.primaryListener = primaryListener;
        this.secondaryLabelRes = secondaryLabelRes;
        this.secondaryListener = secondaryListener;
        this.tertiaryLabelRes = tertiaryLabelRes;
        this.tertiaryIconRes = tertiaryIconRes;
        this.tertiaryListener = tertiaryListener;
        this.enabled = enabled;
    }

    /**
     * Chains to the full constructor with tertiary label and icon set to 0 and a null tertiary
     * listener, so only primary and secondary actions are described.
     */
    public ActionItem(int titleRes, int subtitleRes, int iconRes, int colorRes,
            OnClickListener primaryListener, int secondaryLabelRes, OnClickListener secondaryListener,
            boolean enabled) {
        this(titleRes, subtitleRes, iconRes, colorRes, primaryListener,
                secondaryLabelRes, secondaryListener, 0, 0, null, enabled);
    }

    /**
     * Goes through the eight-argument constructor, so colour, secondary label and all tertiary
     * values are 0 and every listener is null; only title, subtitle, icon and the enabled flag
     * carry data.
     */
    public ActionItem(int titleRes, int subtitleRes, int iconRes, boolean enabled) {
        this(titleRes, subtitleRes, iconRes, 0, null, 0, null, enabled);
    }
}
