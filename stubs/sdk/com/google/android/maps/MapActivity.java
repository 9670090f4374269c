// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: an ordinary Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

/**
 * An Activity that shows a MapView.
 */
public abstract class MapActivity extends Activity {

    /**
     * Whether the activity shows route information.
     */
    protected abstract boolean isRouteDisplayed();
}
