// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent); the releases served here
// lack the methods the app calls. A plain stand-in: nothing is sent anywhere, each call is logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics sessions, events and errors, written to the Android log.
 */
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void setContinueSessionMillis(long millis) {
        Log.d(TAG, "continue session millis " + millis);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "start session " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "end session");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "event " + eventId + " " + parameters);
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.d(TAG, "error " + errorId + " (" + errorClass + "): " + message);
    }
}
