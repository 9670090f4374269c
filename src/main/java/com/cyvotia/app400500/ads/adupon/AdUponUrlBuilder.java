/*
 * Assembles the AdUpon ad request URL from system config, app config and device identifiers, plus
 * the last known location when one is available. Each value becomes a path segment with a short
 * prefix, separated by slashes, and the result always ends in '/'. The display-type check mirrors
 * AdUponAdViewFactory, which uses the same test to choose how the URL is loaded.
 */
package com.cyvotia.app400500.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.config.AppConfig;
import com.cyvotia.app400500.config.SystemConfig;
import com.cyvotia.app400500.systems.LocationSystem;
import com.socialize.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder {

    public String buildUrl(Context context) {

        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        StringBuilder builder = new StringBuilder();

        // The base URL comes from config, with a built-in default. It needs a trailing slash
        // because the following segments are appended directly after it.
        builder.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));

        String adUponDisplayType = appConfig.getAdUponDisplayType();

        // 'j/' is the form the factory embeds as a script src, and 'f/' is the form it loads as a
        // page.
        if (StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS")) {
            builder.append("j/");
        } else {
            builder.append("f/");
        }

        // Unlike the base URL, these two keys are read with no default value.
        builder.append(sysConfig.getProperty("ads.adupon.network.id"));
        builder.append("/");
        builder.append(sysConfig.getProperty("ads.adupon.site.id"));
        builder.append("/0/");
        // The ad size is fixed at 320 by 50, whatever the screen size.
        builder.append("w.320/h.50/");
        builder.append("d.").append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        builder.append("/");
        builder.append("mmn.").append(Build.DEVICE);
        builder.append("/");
        // A random number is added on every call so that each URL is distinct, e.g.
        // "rn.0.4821...".
        builder.append("rn.").append(String.valueOf(Math.random()));

        int appID = appConfig.getAppID();

        builder.append("/");
        builder.append("aid.").append(String.valueOf(appID));

        String appName;
        // URL-encoding stops spaces and slashes in the app name from breaking the path, e.g. "My
        // App" becomes "My+App". Java guarantees UTF-8 support, so the fallback to the raw name is
        // not reached in practice.
        try {
            appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            appName = appConfig.getAppName();
        }
        builder.append("/");
        builder.append("app.").append(appName);

        LocationSystem locationSystem = SystemManager.getInstance().getLocationSystem();

        // The latitude and longitude segments are added only when both the location system and a
        // fix exist; otherwise the URL goes straight to the trailing slash.
        if (locationSystem != null) {
            Location location = locationSystem.getLocation();

            if (location != null) {
                builder.append("/");
                builder.append("lt.").append(location.getLatitude());
                builder.append("/");
                builder.append("lg.").append(location.getLongitude());
            }
        }

        builder.append("/");

        return builder.toString();
    }

}
