/*
 * Turns system connectivity broadcasts into app-local ones. onReceive reads the network-info and
 * no-connectivity extras, and broadcastConnectionState sends connectionChangedAction with a
 * NetworkInfo.State extra through LocalBroadcastManager. Only CONNECTED and DISCONNECTED are ever
 * sent.
 */
package com.evrinex.a360.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Connection state changed action.
     */
    public static String connectionChangedAction = "ConnectivityReceiver_INTENT_CONNECTION_CHANGED";

    /**
     * Connection state changed extra name.
     */
    public static String connectionStateExtra = "ConnectivityReceiver_INTENT_CONNECTION_STATE";

    private static void broadcastConnectionState(Context context, NetworkInfo.State connectionState) {
        Intent intent = new Intent(connectionChangedAction);
        // State is an enum, so it travels as a Serializable extra.
        intent.putExtra(connectionStateExtra, connectionState);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                NetworkInfo networkInfo = (NetworkInfo)extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A connected network wins over the no-connectivity flag. A network that is
                // connecting, suspended or otherwise not connected sends nothing unless
                // EXTRA_NO_CONNECTIVITY is true, and a null intent or null extras also send
                // nothing.
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    broadcastConnectionState(context, NetworkInfo.State.CONNECTED);
                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    broadcastConnectionState(context, NetworkInfo.State.DISCONNECTED);
                }
            }
        }
    }
}
