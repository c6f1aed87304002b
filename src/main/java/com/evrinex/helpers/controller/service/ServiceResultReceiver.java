package com.evrinex.helpers.controller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util3.AppUtils;

import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.sdk.model.entities.HubEntity;

/**
 * Allows services to notify about their completion, if the provided intent
 * contained a key for an accessor.
 * <p/>
 * Make sure to implement a ServiceCallback and follow the required convention to avoid crashes.
 */
public final class ServiceResultReceiver extends BroadcastReceiver {

    /**
     * Listens to broadcasts, gets the accessor token and retrieves the accessor.
     * If the accessor is not null and implements ServiceCallback, it performs its required task.
     * <p/>
     * Please note that a ServiceCallbackAdapter implements ServiceCallback, and therefore will work
     * using this method.
     *
     * @param context receiver context
     * @param intent  intent triggering this receiver
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

        ServiceCallback mAccessor;

        Bundle extras = intent.getExtras();

        // verify an accessor exists in the extras.
        if (!extras.containsKey(BroadcastingService.BROADCAST_INTENT_ACCESSOR_TOKEN)) {
            throw new IllegalArgumentException("Service didn't respond with his token as required");
        }
        String accessorToken = extras.getString(BroadcastingService.BROADCAST_INTENT_ACCESSOR_TOKEN);

        // Get the accessor by his token (we respond only to one token passed to us)
        mAccessor = (ServiceCallback) AppUtils.accessorCallbacks.get(accessorToken);

        // The current UIComponent does not need this anymore, so we free its reference.
        AppUtils.accessorCallbacks.remove(accessorToken);
        if (AppUtils.accessorCallbacks.size() == 0) {
            // All pending services finished: complete the pending hub switch, if any
            com.evrinex.a360.ui.activities.main.HelperForProgressBarAnimation pendingHubSwitch = AppUtils.animationHelper;
            if (pendingHubSwitch != null) {
                MainPageActivity mainPageActivity = pendingHubSwitch.activity;
                MainPageActivity.hideProgress(mainPageActivity);
                mainPageActivity.onHubSwitch(pendingHubSwitch.hub);
                AppUtils.animationHelper = null;
            }
        }


        Bundle serviceResultBundle = extras.getBundle(BroadcastingService.BROADCAST_INTENT_SERVICE_RESULT_BUNDLE);

        if (extras.containsKey(BroadcastingService.BROADCAST_INTENT_ERROR_CODE) || extras.containsKey(BroadcastingService.BROADCAST_INTENT_ERROR_MSG_TO_USER)) {
            //broadcast fail intent
            int errorCode = extras.getInt(BroadcastingService.BROADCAST_INTENT_ERROR_CODE);
            String errorMessageToUser = extras.getString(BroadcastingService.BROADCAST_INTENT_ERROR_MSG_TO_USER);


            if (mAccessor != null) {
                // The adapter does not need implementing handling both fail and success callbacks at the same time.
                if (mAccessor instanceof ServiceCallbackAdapter) {
                    ((ServiceCallbackAdapter) mAccessor).preServiceFinished();
                }

                //failure triggered
                if (mAccessor instanceof ServiceFailureCallback) {
                    ((ServiceFailureCallback) mAccessor).onServiceFailure(errorCode, errorMessageToUser, serviceResultBundle);
                } else {
                    mAccessor.onServiceFailure(errorCode, errorMessageToUser);
                }

                // The adapter does not need implementing handling both fail and success callbacks at the same time.
                if (mAccessor instanceof ServiceCallbackAdapter) {
                    ((ServiceCallbackAdapter) mAccessor).postServiceFinished(serviceResultBundle);
                }

            }

        } else if (extras.containsKey(BroadcastingService.BROADCAST_INTENT_SERVICE_RESULT_BUNDLE)) {

            if (mAccessor != null) {
                // The adapter does not need implementing handling both fail and success callbacks at the same time.
                if (mAccessor instanceof ServiceCallbackAdapter) {
                    ((ServiceCallbackAdapter) mAccessor).preServiceFinished();
                }

                //broadcast success intent!
                mAccessor.onServiceSuccess(serviceResultBundle);

                // The adapter does not need implementing handling both fail and success callbacks at the same time.
                if (mAccessor instanceof ServiceCallbackAdapter) {
                    ((ServiceCallbackAdapter) mAccessor).postServiceFinished(serviceResultBundle);
                }
            }

        } else {
            throw new IllegalArgumentException("Service didn't respond with a fail or success broadcast");
        }
    }

}
