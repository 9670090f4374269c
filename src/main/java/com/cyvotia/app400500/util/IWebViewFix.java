package com.cyvotia.app400500.util;

import android.webkit.WebView;

/**
 * Platform specific WebView fix
 */
public interface IWebViewFix {
    /**
     * Applies any version-specific adjustment the WebView needs.
     */
    void fix(WebView webView);
}
