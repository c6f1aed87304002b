/*
 * Receives connection-status broadcasts and forwards each one to a weakly held listener through
 * one of three callbacks. The ordinal of the ConnectionStatus extra picks the callback: 0 no
 * connection, 1 slow, 2 OK; any other ordinal is ignored.
 */
package com.evrinex.helpers.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrinex.helpers.model.interfaces.ConnectionStatusInterface;
import com.evrinex.helpers.controller.service.ConnectionStatus;

import java.lang.ref.WeakReference;

/**
 * Holds the listener (usually an activity) through a WeakReference,
 * so this receiver does not keep it alive.
 */
public final class ConnectionStatusReceiver extends BroadcastReceiver
{
	public final WeakReference<ConnectionStatusInterface>	statusListener;

	public ConnectionStatusReceiver(WeakReference<ConnectionStatusInterface> activity)
	{
		statusListener = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.evrinex.helpers.controller.service.BROADCAST_CONNECTION_STATUS"))
		{
			// Once the listener has been collected, broadcasts are dropped silently.
			if (statusListener != null && statusListener.get() != null)
			{
				// The sender must put a ConnectionStatus under this key; reordering that enum's
				// constants changes which callback fires.
				ConnectionStatus status = (ConnectionStatus) intent.getExtras().getSerializable("com.evrinex.helpers.controller.service.CONNECTION_STATUS");
				// Dispatch by the position of the status constant
				switch (status.ordinal())
				{
				case 0:
					statusListener.get().onNoConnection();
					break;
				case 1:
					statusListener.get().onSlowConnection();
					break;
				case 2:
					statusListener.get().onConnectionOK();
					break;
				}
			}
		}
	}
}
