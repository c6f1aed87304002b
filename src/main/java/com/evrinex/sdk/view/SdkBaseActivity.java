/*
 * Each screen fetches the shared SDK instance when it is created, then listens on the local
 * broadcast manager only between onResume and onPause. The force-login receiver calls onForceLogin
 * for every matching broadcast. The error receiver builds a BaseResponse.Error from the
 * broadcast's extras and passes it to onServerError. Both hooks do nothing by default, so a
 * subclass has to override them to react.
 */
package com.evrinex.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.helpers.view.activities.BaseActivity;
import com.evrinex.sdk.SdkAppInfo;

/**
 * The screens' base on the SDK side: holds the SDK state, and while resumed turns the network client's force-login
 * broadcast into {@link #onForceLogin()} and the errors of the services' results into {@link #onServerError}, which
 * subclasses handle.
 */
public abstract class SdkBaseActivity extends BaseActivity {
    /**
     * Set in onCreate; it is null before that.
     */
    public SdkAppInfo mSdk;

    /**
     * Held in a field so that onPause can unregister the same instance that onResume registered.
     */
    private final BroadcastReceiver forceLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onForceLogin();
        }
    };

    private final BroadcastReceiver serverErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an error code are ignored, so the 0 default below is never used
            // for a missing extra.
            if (intent.hasExtra(BroadcastingService.BROADCAST_INTENT_ERROR_CODE)) {
                BaseResponse.Error error = new BaseResponse.Error();
                error.code = intent.getIntExtra(BroadcastingService.BROADCAST_INTENT_ERROR_CODE, 0);
                // The message may be null if the broadcast has no user message extra.
                error.message = intent.getStringExtra(BroadcastingService.BROADCAST_INTENT_ERROR_MSG_TO_USER);
                onServerError(error);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any code reached from the base class's creation already
        // sees it.
        mSdk = SdkAppInfo.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so only the screen in front gets these
        // callbacks. Broadcasts sent while a screen is paused are not delivered to it.
        LocalBroadcastManager.getInstance(this).registerReceiver(forceLoginReceiver,
                new IntentFilter("com.evrinex.helpers.controller.network.BaseNetworkClient.BROADCAST_FORCE_LOGIN"));
        LocalBroadcastManager.getInstance(this).registerReceiver(serverErrorReceiver,
                new IntentFilter(BroadcastingService.BROADCAST_ACTION_ACCESSOR_BROADCAST));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceLoginReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serverErrorReceiver);
    }

    public void onServerError(BaseResponse.Error error) {
    }

    public void onForceLogin() {
    }
}
