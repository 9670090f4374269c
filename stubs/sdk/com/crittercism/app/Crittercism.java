// Stand-in for the Crittercism crash-reporting SDK (com.crittercism.app.Crittercism); the releases
// served here lack the methods the app calls. A plain stand-in: nothing is reported, calls are logged.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Crash reporting set-up and the metadata sent with reports.
 */
public class Crittercism {

    private static final String TAG = "Crittercism";

    public static void init(Context context, String appId, String key, String secret, boolean... options) {
        Log.d(TAG, "init " + appId);
    }

    public static void setMetadata(JSONObject metadata) {
        Log.d(TAG, "metadata " + metadata);
    }
}
