/*
 * WebViewClient that turns the first page-finished or load-error event of an ad WebView into one
 * success or failure callback, and sends link clicks out of the WebView through WebUtils.
 */
package com.cyvotia.app400500.ads.custom;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app400500.ads.IAdUpdateCallback;
import com.cyvotia.app400500.web.WebUtils;

public class CustomAdViewClient extends WebViewClient {

    private final IAdUpdateCallback callback;
    private final Context activityContext;

    /**
     * Set by whichever of the finish or error events fires first. Later events are ignored, so
     * each client instance notifies its callback at most once.
     */
    boolean isBasicDataLoaded = false;

    public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext) {
        this.callback = callback;
        this.activityContext = activityContext;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // a link that no installed app handles is not opened
        new WebUtils().goToLink(activityContext, url);
        // Returning true stops the WebView from loading the link itself.
        return true;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        if (!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateSucceeded();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateFailed(errorCode, description);
        }
    }
}
