/*
 * Contract for an ad provider: create an ad view for an activity, then load ads into it and report
 * the outcome through an IAdUpdateCallback, with isSupported telling whether the provider can be
 * used.
 */
package com.cyvotia.app400500.ads;

import android.app.Activity;
import android.view.View;

public interface IAdViewFactory<T,V extends View> {

    public V createAdView(Activity parentActivity, View parentView);

    public void triggerAdUpdate(V adView, IAdUpdateCallback callback);

    public boolean isSupported();


}
