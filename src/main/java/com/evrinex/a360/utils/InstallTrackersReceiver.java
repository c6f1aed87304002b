/*
 * A broadcast receiver whose onReceive returns at once, acting on no intent.
 */
package com.evrinex.a360.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallTrackersReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
