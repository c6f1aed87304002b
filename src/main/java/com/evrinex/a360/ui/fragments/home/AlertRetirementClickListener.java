/*
 * Routes a click to one of two handlers on an AlertRetirement, fixed at construction by an integer
 * action code: 0 sends it to the FAQ handler, and any other value, negative included, sends it to
 * the OK handler.
 */
package com.evrinex.a360.ui.fragments.home;

import android.view.View;

public final class AlertRetirementClickListener implements View.OnClickListener {
    public final int clickAction;
    public final AlertRetirement alertRetirement;

    public AlertRetirementClickListener(AlertRetirement alertRetirement, int clickAction) {
        this.clickAction = clickAction;
        this.alertRetirement = alertRetirement;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickAction) {
            case 0: {
                alertRetirement.handleFaqClick(view);
                return;
            }
            default: {
                alertRetirement.handleOkClick(view);
                return;
            }
        }
    }

}
