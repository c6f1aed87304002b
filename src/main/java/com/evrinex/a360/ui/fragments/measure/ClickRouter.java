/*
 * Routes a click to one of five forwarding methods on BaseMeasureFragment, chosen by the routeId
 * fixed at construction, so one listener class can serve several buttons.
 */
package com.evrinex.a360.ui.fragments.measure;

import android.view.View;

public final class ClickRouter implements View.OnClickListener {

    public final int routeId;
    public final BaseMeasureFragment fragment;

    public ClickRouter(BaseMeasureFragment _fragment, int _routeId) {
        this.routeId = _routeId;
        this.fragment = _fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.routeId) {
            case 0:

                BaseMeasureFragment.forwardMeasureDistance(this.fragment, v);
                break;
            case 1:

                BaseMeasureFragment.forwardMeasureAngle(this.fragment, v);
                break;
            case 2:

                BaseMeasureFragment.forwardMeasureArea(this.fragment, v);
                break;
            case 3:

                BaseMeasureFragment.forwardSettingsClick(this.fragment, v);
                break;
            // Any routeId other than 0 to 3, including a negative one, falls through to the clear
            // action.
            default:

                BaseMeasureFragment.forwardClearClick(this.fragment, v);
                break;
        }
    }
}
