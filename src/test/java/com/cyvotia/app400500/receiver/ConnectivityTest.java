/*
 * Covers the connectivity receiver and the push service. broadcast writes the airplane-mode
 * setting, sends the intent and idles the main looper, so ConnectionSystem's state has been
 * updated before each assertion. The service test starts SafePushService twice: first with the
 * config at hand, then after writing a kept config that holds an urbanAirshipKey. Only the second
 * start logs "started" under the PushService tag.
 */
package com.cyvotia.app400500.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.systems.ConnectionSystem;
import com.cyvotia.app400500.urbanairship.SafePushService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    private static void broadcast(Context app, String action, int airplane) {
        // The setting is written before the broadcast, so the receiver sees the new value.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, airplane);
        app.sendBroadcast(new Intent(action));
        // Idling the main looper runs the queued work, including delivery of the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theReceiverSetsTheConnectionStateFromAirplaneModeAndTheNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectionSystem connection = SystemManager.getInstance().getConnectionSystem();

        broadcast(app, Intent.ACTION_AIRPLANE_MODE_CHANGED, 1);
        assertEquals(ConnectionSystem.State.AIRPLANE_MODE, connection.getConnectionState());
        // With airplane mode off and the default active network, the state becomes CONNECTED.
        broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION, 0);
        assertEquals(ConnectionSystem.State.CONNECTED, connection.getConnectionState());
        // the network is lost
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION, 0);
        assertEquals(ConnectionSystem.State.DISCONNECTED, connection.getConnectionState());
    }

    /** The host is down, so the config is the kept copy when there is one, else the bundled one (no key). */
    @Test
    public void pushServiceStartsOnlyWithAnUrbanAirshipKey() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first start, with start id 1, must log nothing under PushService.
        Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("PushService").isEmpty());

        // The config system's onDestroy runs before the kept copy live_config.json is written with
        // only an urbanAirshipKey. The second start, with start id 2, then logs "started".
        SystemManager.getInstance().getConfigSystem().onDestroy(app);
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "live_config.json"));
        out.write("{\"urbanAirshipKey\": \"key\"}".getBytes("UTF-8"));
        out.close();
        Robolectric.buildService(SafePushService.class).create().startCommand(0, 2);
        // get(0) is the first PushService entry, because the first start logged none.
        assertEquals("started", ShadowLog.getLogsForTag("PushService").get(0).msg);
    }
}
