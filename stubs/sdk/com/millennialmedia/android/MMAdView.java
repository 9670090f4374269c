// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android.MMAdView), which no
// registry here serves. A plain stand-in: an empty View; no ad is requested or shown.
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.Hashtable;

/**
 * A banner ad view for an app ID and ad type.
 */
public class MMAdView extends View {

    private static final String TAG = "MMAdView";

    private final String appId;
    private final String adType;

    public MMAdView(Activity context, String appId, String adType, int refreshInterval,
                    Hashtable<String, String> metaData) {
        // refreshInterval and metaData are ignored here, unlike in the SDK.
        super(context);
        this.appId = appId;
        this.adType = adType;
    }

    /**
     * Asks for an ad; there is no ad network here, so the view stays empty.
     */
    public void callForAd() {
        Log.d(TAG, "ad requested for " + appId + " (" + adType + ")");
    }
}
