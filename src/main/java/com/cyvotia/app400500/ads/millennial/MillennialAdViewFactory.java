/*
 * Creates Millennial Media ad views configured from system and app config and requests ads on
 * them. createAdView builds a MillennialExtras that holds the app's ad tag as the app ID, along
 * with the ad type, refresh interval and size metadata. It passes these to the MMAdView
 * constructor and gives the view a new ID. isSupported limits this provider to Android versions
 * below Jelly Bean.
 */
package com.cyvotia.app400500.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.ads.IAdUpdateCallback;
import com.cyvotia.app400500.ads.IAdViewFactory;
import com.cyvotia.app400500.config.SystemConfig;
import com.cyvotia.app400500.util.DisplayUtils;
import com.cyvotia.app400500.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

    public MMAdView createAdView(Activity parentActivity, View parentView) {
        MillennialExtras extras = getExtras();
        // getExtras never sets a refresh interval, so the extras' default of -1 is passed here.
        MMAdView adview = new MMAdView(parentActivity, extras.getAppId(), extras.getAdType(), extras.getRefreshInterval(), extras.getMetaData());
        adview.setId(UIUtils.getNextViewId(parentView));
        return adview;
    }

    private MillennialExtras getExtras() {
        MillennialExtras extras = new MillennialExtras();

        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();

        // Both keys fall back to defaults: the "MMBannerAdBottom" type and a raw height of 53.
        String type = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
        int height = sysConfig.getIntProperty("ads.raw.height", 53);

        String adTag = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();

        extras.setAppId(adTag);
        extras.setAdType(type);
        extras.setTestMode(true);

        Hashtable<String, String> metaData = new Hashtable<String, String>();
        // The width is the full screen width in pixels and the height is the configured raw value.
        // Both are converted by DisplayUtils.getDIP and then stored as strings.
        metaData.put("width", String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().widthPixels)));
        metaData.put("height", String.valueOf(DisplayUtils.getDIP(height)));
        extras.setMetaData(metaData);
        return extras;
    }

    public void triggerAdUpdate(MMAdView adView, IAdUpdateCallback callback) {
        // Success is reported as soon as the request is issued, not when an ad arrives, so the
        // callback is never told of a failed load.
        adView.callForAd();
        if (callback != null) {
            callback.onAdUpdateSucceeded();
        }
    }

    public boolean isSupported() {
        // For example, API 15 returns true, while API 16 (Jelly Bean) and later return false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }
}
