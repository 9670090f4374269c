/*
 * Builds JavaScript-enabled WebViews and loads AdUpon ads into them. triggerAdUpdate gets a new
 * URL from AdUponUrlBuilder on each call and stores it in the url field. When a callback is given,
 * it installs a CustomAdViewClient. It then either embeds the URL as a script tag in inline HTML
 * or navigates to it directly, depending on the app's display type. The display-type test is the
 * same one AdUponUrlBuilder uses, so a 'j/' or 'f/' URL is always loaded in the matching way.
 */
package com.cyvotia.app400500.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.ads.IAdUpdateCallback;
import com.cyvotia.app400500.ads.IAdViewFactory;
import com.cyvotia.app400500.ads.custom.CustomAdViewClient;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.WebViewFixer;
import com.socialize.util.StringUtils;

import java.security.InvalidParameterException;

public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {

    /**
     * A single builder is reused for every update; it keeps no state between calls.
     */
    private final AdUponUrlBuilder builder = new AdUponUrlBuilder();
    /**
     * Holds the URL from the most recent triggerAdUpdate and is overwritten on each call.
     */
    String url = null;

    public WebView createAdView(Activity parentActivity, View parentView) {
        // A WebView needs an Activity context, so a null activity is rejected up front.
        if ( parentActivity == null ) {
            throw new InvalidParameterException();
        }

        WebView adView = new WebView(parentActivity);
        WebViewFixer.fix(adView);

        final WebSettings settings = adView.getSettings();
        // Required for the JS display type, where the ad arrives as a script tag that must run.
        settings.setJavaScriptEnabled(true);

        return adView;
    }

    public void triggerAdUpdate(final WebView adView, IAdUpdateCallback callback) {
        url = builder.buildUrl(adView.getContext());

        if (adView != null && url != null) {

            if (LogSystem.getLogger().isDebugEnabled()) {
                LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
            }

            // Without a callback the WebView keeps its existing client and no success or failure
            // is reported.
            if (callback != null) {
                WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
                adView.setWebViewClient(client);
            }

            String adUponDisplayType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdUponDisplayType();

            // An empty or null display type counts as JS, and the comparison ignores case, so "js"
            // also takes this branch; any other value loads the URL as a page.
            if (StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS")) {
                // Wraps the ad script in a margin-free, centred page so that the script renders
                // its ad in place.
                adView.loadDataWithBaseURL("", "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\"" + url + "\"></script></div></body></html>", "text/html", "utf-8", null);
            } else {
                adView.loadUrl(url);
            }
        }
    }

    public boolean isSupported() {
        return true;
    }
}
