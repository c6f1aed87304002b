package com.evrinex.a360.ui.activities.main;

import com.evrinex.sdk.model.entities.HubEntity;

/**
 * A hub switch that waits, behind the progress dialog, until every pending service call has
 * answered; ServiceResultReceiver then completes it.
 */
public final class HelperForProgressBarAnimation {

    public final MainPageActivity activity;

    public final HubEntity hub;

    public HelperForProgressBarAnimation(final MainPageActivity activity, final HubEntity hub) {
        this.activity = activity;
        this.hub = hub;
    }
}
