/*
 * No-op WebView adjustment, chosen by WebViewFixer for pre-Honeycomb devices.
 */
package com.cyvotia.app400500.util;

import android.webkit.WebView;

public class Api7WebViewFix implements IWebViewFix {
    @Override
    public void fix(WebView webView) {
        // nothing needed
    }
}
