/*
 * Sets the shared ConnectionSystem to one of three states on each broadcast it receives. The state
 * is computed fresh from the context, not from the intent's contents.
 */
package com.cyvotia.app400500.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.systems.ConnectionSystem;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.ConnectionUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Outside airplane mode, the state follows whether a network is connected.
		ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();
		// Airplane mode is tested first, so AIRPLANE_MODE is set whenever it is on, even if a
		// network still reports as available.
		if(ConnectionUtils.isAirplaneModeOn(context)){
			LogSystem.getLogger().info("Airplane mode on");
			connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
		}
		else if(ConnectionUtils.isNetworkAvailable(context)) {
			connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
		}
		else {
			connectionSystem.setConnectionState(ConnectionSystem.State.DISCONNECTED);
		}
	}

}
