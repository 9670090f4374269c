/*
 * Push service that loads the app config before starting, and starts the base service only when
 * the config yields a non-empty key. Exceptions from config loading, start and destroy are logged
 * as warnings and never rethrown.
 */
package com.cyvotia.app400500.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.config.AppConfig;
import com.cyvotia.app400500.util.StringUtils;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {
    @Override
    public void onStart(Intent intent, int startId) {
        String key = null;
        String secret = null;

        try {
            // The config system is initialised with this service before getAppConfig is read,
            // because the service may run before anything else has set it up.
            SystemManager.getInstance().getConfigSystem().onCreate(this);

            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
            key = appConfig.getUrbanAirshipKey();
            secret = appConfig.getUrbanAirshipKey();
        } catch (Exception e) {
            Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
        }

        // skip the start when key or secret is missing
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(secret)) {
            Log.w("CyvoTia", "Skipping UrbanAirship Service start");
        } else {
            try {
                // A failure in the base start is logged and swallowed, so it does not end the
                // service's onStart with an exception.
                super.onStart(intent, startId);
            } catch (Exception e) {
                Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
            }
        }
    }

    /**
     * Handle super call exceptions
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", e);
        }
    }
}
