/*
 * Checks how ConnectivityReceiver passes on system connectivity broadcasts. A local receiver
 * records the state extra of each connectionChangedAction intent. send() builds a Wi-Fi
 * NetworkInfo in the given state and broadcasts it. Three states are sent in turn, and only
 * CONNECTED and DISCONNECTED must arrive, in that order.
 */
package com.evrinex.a360.utils.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import host.Device;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The system's connectivity broadcasts reach the program as its connection-changed state; a connecting network says nothing. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {
    @Test
    public void connectionChangesAreHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> states = new ArrayList<>();
        // Listens on LocalBroadcastManager, so it only sees what the receiver re-sends inside the
        // app.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getSerializableExtra(ConnectivityReceiver.connectionStateExtra));
            }
        }, new IntentFilter(ConnectivityReceiver.connectionChangedAction));
        send(app, NetworkInfo.State.CONNECTED, false);
        // CONNECTING is sent between the others; its absence from the expected list shows it is
        // dropped.
        send(app, NetworkInfo.State.CONNECTING, false);
        send(app, NetworkInfo.State.DISCONNECTED, true);
        assertEquals(List.of(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED), states);
    }

    private static void send(Application app, NetworkInfo.State state, boolean none) throws Exception {
        // The network is Wi-Fi and available. Only the passed state changes between calls; the
        // detailed state is IDLE every time.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.IDLE, ConnectivityManager.TYPE_WIFI, 0, true, state);
        // EXTRA_NO_CONNECTIVITY is true only for the DISCONNECTED call.
        Device.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, none));
    }
}
