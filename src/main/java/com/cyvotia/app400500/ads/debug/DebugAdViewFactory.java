/*
 * Ad provider that shows a bundled banner drawable and reports every update as successful at once,
 * without loading anything over the network.
 */
package com.cyvotia.app400500.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.ads.IAdUpdateCallback;
import com.cyvotia.app400500.ads.IAdViewFactory;

public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

    public ImageView createAdView(Activity parentActivity, View parentView) {
        ImageView view = new ImageView(parentActivity);
        view.setImageResource(R.drawable.banner);
        return view;
    }

    public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback) {
        // The image never changes, so an update consists only of notifying the callback.
        if (callback != null) {
            callback.onAdUpdateSucceeded();
        }
    }

    public boolean isSupported() {
        return true;
    }
}
