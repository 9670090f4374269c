/*
 * Creates JavaScript-enabled WebViews and fills them with a custom ad page bundled in the app's
 * assets. On each update it installs a new CustomAdViewClient when a callback is given, so the
 * outcome can be reported, and then reloads the same local page.
 */
package com.cyvotia.app400500.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app400500.ads.IAdUpdateCallback;
import com.cyvotia.app400500.ads.IAdViewFactory;
import com.cyvotia.app400500.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {

    /**
     * The page loaded on every update, taken from the app's bundled assets.
     */
    public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";

    public WebView createAdView(Activity parentActivity, View parentView) {
        // A WebView needs an Activity context, so a null activity is rejected before construction.
        if ( parentActivity == null ) {
            throw new InvalidParameterException();
        }

        WebView adView = new WebView(parentActivity);
        WebViewFixer.fix(adView);

        final WebSettings settings = adView.getSettings();
        settings.setJavaScriptEnabled(true);

        return adView;
    }

    public void triggerAdUpdate(final WebView adView, IAdUpdateCallback callback) {
        // A null view is rejected here, before any use of it.
        if ( adView == null ) {
            throw new InvalidParameterException();
        }

        // Creating a new client on each update resets its report-once flag, so every reload
        // reports its outcome again.
        if (callback != null) {
            WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
            adView.setWebViewClient(client);
        }

        adView.loadUrl(CUSTOM_AD_URL);
    }

    public boolean isSupported() {
        return true;
    }
}
