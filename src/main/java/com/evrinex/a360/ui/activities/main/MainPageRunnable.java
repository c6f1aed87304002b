/*
 * Runs deferred work chosen by mode: modes 0 and 1 show one of the main page's two alerts, and any
 * other mode hides a VideoPreparedListener's media controller. The target must be of the matching
 * type, or the cast fails.
 */
package com.evrinex.a360.ui.activities.main;

public final class MainPageRunnable implements Runnable {

    public final Object target;

    public final int mode;

    public MainPageRunnable(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                final MainPageActivity mpa = (MainPageActivity)this.target;
                mpa.showKisaAlert();
                break;
            case 1:
                final MainPageActivity mainPage = (MainPageActivity)this.target;
                mainPage.showAnalyticsAlert();
                break;
            default:
                final VideoPreparedListener vpl = (VideoPreparedListener)this.target;
                vpl.controller.hide();
                break;
        }
    }
}
