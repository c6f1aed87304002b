/*
 * Routes a view click to one of two host activities, chosen by an index fixed at construction. The
 * host is cast to the type that this index expects.
 */
package com.evrinex.a360.ui.fragments.healthdashboard;

import android.view.View;

import com.evrinex.a360.ui.activities.viewpager.IntroductionActivity;
import com.evrinex.a360.ui.base.BaseActivity;

public final class ActivityClickListener implements View.OnClickListener {

    public final int clickIndex;
    public final BaseActivity host;

    public ActivityClickListener(BaseActivity host, int clickIndex) {
        this.clickIndex = clickIndex;
        this.host = host;
    }

    public final void onClick(View view) {
        // Index 0 needs a MessageBannerActivity host. Any other index needs an
        // IntroductionActivity host, or the cast throws ClassCastException.
        switch (this.clickIndex) {
            case 0:
                ((MessageBannerActivity) host).onHealthDashboardHyperLinkClick();
                return;
            default:
                ((IntroductionActivity) host).openLogin(false);
                return;
        }
    }
}
