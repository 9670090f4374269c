package com.cyvotia.app400500.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Routes every URL the WebView tries to load to one of four handlers by scheme prefix.
 */
public class WebViewMediaLinkInterceptor extends WebViewClient {
    private MediaLinkInterceptorHandler audioHandler;
    private MediaLinkInterceptorHandler videoHandler;
    private MediaLinkInterceptorHandler mapHandler;
    private MediaLinkInterceptorHandler linkHandler;
    
    /**
     * All four handlers must be non-null; a null one throws when its kind of link is loaded.
     */
    public WebViewMediaLinkInterceptor
    ( MediaLinkInterceptorHandler audioHandler
    , MediaLinkInterceptorHandler videoHandler
    , MediaLinkInterceptorHandler mapHandler
    , MediaLinkInterceptorHandler linkHandler
    ) {
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.linkHandler = linkHandler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Lowercased and trimmed only for matching; handlers still get the unmodified url.
        String testUrl = url.toLowerCase().trim();

        if (testUrl.startsWith("playaudio://")) {
            audioHandler.handleUrl(url);
        } else if (testUrl.startsWith("playvideo://")) {
            videoHandler.handleUrl(url);
        } else if (testUrl.startsWith("showmap://")) {
            mapHandler.handleUrl(url);
        } else {
            linkHandler.handleUrl(url);
        }
        
        // Always do something with this link, otherwise we can't filter our special
        // links such as playaudio://. We've defined all possible cases above; if nothing
        // fits too, try it as a normal web link.
        return true;
    }

    /**
     * Receives the raw URL as passed to shouldOverrideUrlLoading.
     */
    public static interface MediaLinkInterceptorHandler {
        public void handleUrl(String url);
    }
}
