// Stand-in for PhoneGap's com.phonegap.DroidGap, which no registry here serves.
// A plain stand-in: an Activity showing a page in a WebView, without PhoneGap's JavaScript bridge.
package com.phonegap;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An Activity whose loadUrl shows the page in a full-screen WebView.
 */
public class DroidGap extends Activity {

    private WebView appView;

    /**
     * Shows the page at the URL (e.g. file:///android_asset/www/.../index.html).
     */
    public void loadUrl(String url) {
        if (appView == null) {
            appView = new WebView(this);
            appView.getSettings().setJavaScriptEnabled(true);
            // Links stay inside this view rather than opening the browser.
            appView.setWebViewClient(new WebViewClient());
            setContentView(appView);
        }
        appView.loadUrl(url);
    }
}
