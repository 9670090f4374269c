package com.cyvotia.app400500.util;

import android.view.View;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {
    @Override
    public void fix(WebView webView) {
        // render the WebView in a software layer
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
