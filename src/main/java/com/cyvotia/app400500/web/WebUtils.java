/*
 * Opens a URL with a view intent only when an installed activity can handle it, and reports
 * whether one was started; both launch methods build the intent through getIntentForLink.
 */
package com.cyvotia.app400500.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {
    public boolean goToLink(Context source, String url) {
        Intent intent = getIntentForLink(source, url);
        boolean res = false;
        if(intent != null) {
            source.startActivity(intent);
            res = true;
        }
        return res;
    }

    public boolean goToLinkForResult(Activity source, String url, int code) {
        Intent intent = getIntentForLink(source, url);
        boolean res = false;
        if(intent != null) {
            // The code comes back as the request code in the activity's onActivityResult.
            source.startActivityForResult(intent, code);
            res = true;
        }
        return res;
    }

    public Intent getIntentForLink(Context source, String url) {
        Uri uri = Uri.parse(url);

        Intent res = new Intent();
        res.setAction(Intent.ACTION_VIEW);
        res.setData(uri);
        // With no matching activity, startActivity would throw, so null tells callers to skip
        // launching.
        if(res.resolveActivity(source.getPackageManager()) == null) {
            res = null;
        }
        
        return res;
    }
}
