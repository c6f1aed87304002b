/*
 * Click handler that checks the default hub's subscription before letting the given content option
 * act on the current folder and entity source.
 */
package com.evrinex.a360.ui.activities.main;

import android.view.View;
import android.widget.Toast;

import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.StorageEntity;

import app.newcontent.folder.NewContentOption;
import app.monetization.HubEntitlementChecker;

public final class SubscriptionHubClickListener implements View.OnClickListener {

    public final MainPageActivity activity;

    public final NewContentOption hubHandler;

    public SubscriptionHubClickListener(final MainPageActivity activity,
            final NewContentOption hubHandler) {
        this.activity = activity;
        this.hubHandler = hubHandler;
    }

    @Override
    public final void onClick(final View v) {
        final boolean isActive = HubEntitlementChecker
                .isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub());
        // An inactive entitlement shows the suspended-subscription toast. If checkHubNotSuspended
        // returns false, nothing further happens here.
        if (!isActive) {
            Toast.makeText(activity, R.string.error_monetization_hub_suspended_subscription,
                    Toast.LENGTH_SHORT)
                    .show();
        } else if (HubEntitlementChecker.checkHubNotSuspended(activity, SdkAppInfo.getInstance())) {
            final String folderId = activity.currentFolderId;
            final StorageEntity.EntitySource selectedHub = activity.entitySource;
            hubHandler.select(activity, folderId, selectedHub);
            // The menu collapses only after a successful selection, so a refused click leaves it
            // open.
            activity.floatingActionsMenu.collapse();
        }
    }
}
