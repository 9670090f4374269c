/*
 * At creation, registers the ad view factories under their ad-type keys and decides whether ads
 * are enabled from system config, the configured ad type and network availability. Later calls
 * read the app config's ad type again on each call, look up its factory, and skip factories that
 * report themselves unsupported. The enabled flag is only reported by isEnabled and is not checked
 * by these methods.
 */
package com.cyvotia.app400500.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.ads.IAdUpdateCallback;
import com.cyvotia.app400500.ads.IAdViewFactory;
import com.cyvotia.app400500.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app400500.ads.custom.CustomAdViewFactory;
import com.cyvotia.app400500.ads.debug.DebugAdViewFactory;
import com.cyvotia.app400500.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app400500.util.ConnectionUtils;
import com.cyvotia.app400500.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem {

	private final Map<String, IAdViewFactory<?, ?>> factories =
			new TreeMap<String, IAdViewFactory<?, ?>>();
	
	/**
	 * Stays true until doOnCreate runs; after that, ads are enabled only if all three conditions
	 * hold.
	 */
	private boolean enabled = true;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		factories.put("debug", new DebugAdViewFactory());
		factories.put("millennial", new MillennialAdViewFactory());
		factories.put("adupon", new AdUponAdViewFactory());
        factories.put("custom", new CustomAdViewFactory());

		boolean sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().
				getBooleanProperty("ads.enabled", true);
		boolean hasAdType = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
		boolean network = ConnectionUtils.isNetworkAvailable(context);
		// For example, if ads.enabled is absent (it defaults to true), an ad type is set and there
		// is no network, enabled becomes false and only the network message is logged.
		enabled = sysEnabled && hasAdType && network;
		if (!enabled && LogSystem.getLogger().isDebugEnabled()) {
			if (!sysEnabled)
				LogSystem.getLogger().debug("Ads disabled in system level config");
			if (!hasAdType)
				LogSystem.getLogger().debug("Ads disabled due to empty ad type");			
			if (!network)
				LogSystem.getLogger().debug("Ads disabled due to network connection loss");
		}
		// Returns true even when ads are disabled, so the system counts as created and the
		// factories stay registered.
		return true;
	}

	@SuppressWarnings("unchecked")
	private final <T, V extends View> IAdViewFactory<T, V> getFactory(String adType) {
		// Returns null when no factory is registered under the type; the cast only fixes the
		// generic parameters for the caller.
		return (IAdViewFactory<T, V>) factories.get(adType);
	}

	public void triggerAdUpdate(View adView, IAdUpdateCallback callback) {
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		IAdViewFactory<Object, View> factory = getFactory(adType);
		if (factory != null) {
			if (factory.isSupported()) {
				factory.triggerAdUpdate(adView, callback);
			} else {
				LogSystem.getLogger()
						.warn("Ad factory for ad type [" + adType + "] not supported on this platform");
			}
		} else {
			LogSystem.getLogger().warn("No ad factory found for ad type [" + adType + "]");
		}
	}

	public View createAdView(Activity parentActivity, View parentView) {
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		IAdViewFactory<Object, View> factory = getFactory(adType);
		
		View view;
		if (factory != null && factory.isSupported()) {
			LogSystem.getLogger().info("Creating ad view for " + adType);
			view = factory.createAdView(parentActivity, parentView);
		} else {
			// An unsupported or unknown ad type yields an empty placeholder View tied to the
			// activity.
			view = new View(parentActivity);
		}
		return view;
	}

	public boolean isEnabled() {
		return enabled;
	}	
	
}
