/*
 * Picks a WebView fix once, by platform version, and applies it to every WebView.
 */
package com.cyvotia.app400500.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {
	static IWebViewFix fixer;
	
	static {
		// Honeycomb and later use a software layer; older versions do nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fixer = new Api11WebViewFix();
		} else {
			fixer = new Api7WebViewFix();
		}
	}
	
    public static void fix(WebView webView) {
    	fixer.fix(webView);
    }
}
