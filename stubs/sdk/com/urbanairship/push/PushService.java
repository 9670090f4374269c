// Stand-in for the Urban Airship push SDK (com.urbanairship.push.PushService), which no registry
// here serves. A plain stand-in: a Service that registers for no pushes; its start is logged.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The push service; it receives nothing here.
 */
public class PushService extends Service {

    private static final String TAG = "PushService";

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, "started");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
