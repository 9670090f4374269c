// Stand-in for the Socialize SDK (com.socialize), which no registry here serves.
// A plain stand-in: there is no social service here, so the lifecycle hooks only log.
package com.socialize;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Lifecycle hooks an Activity passes on to Socialize.
 */
public class Socialize {

    private static final String TAG = "Socialize";

    public static void onCreate(Activity context, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate " + context.getClass().getSimpleName());
    }

    public static void onPause(Activity context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Activity context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onDestroy(Activity context) {
        Log.d(TAG, "onDestroy " + context.getClass().getSimpleName());
    }
}
