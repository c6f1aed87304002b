/*
 * Swipe-to-refresh listener that restarts the EmptyStateFragment's service with false. Mode 0 and
 * every other mode make the same call, so the type passed at construction does not change
 * behaviour.
 */
package com.evrinex.a360.ui.base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ServiceStartCallback implements SwipeRefreshLayout.OnRefreshListener {
    public final int mode;
    public final EmptyStateFragment service;

    public ServiceStartCallback(EmptyStateFragment service , int type) {
        this.mode = type;
        this.service = service;
    }
    @Override
    public final void onRefresh() {

        switch (mode) {
            case 0:
            {
                service.startServiceWithListener(false);
                break;
            }
            default:
            {
                this.service.startServiceWithListener(false);
                break;
            }
        }
    }
}
