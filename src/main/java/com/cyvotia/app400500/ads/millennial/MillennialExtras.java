package com.cyvotia.app400500.ads.millennial;

import java.util.Hashtable;

/**
 * Holds the MMAdView constructor arguments built by MillennialAdViewFactory.
 */
public class MillennialExtras {

   	// The application ID, taken from the app's ad tag.
	private String appId;

	// Type of ad to display.
	private String adType;

	// How frequently the ad should refresh.
	private int refreshInterval = -1;

	// Collection of meta-data items passed to the ad view.
	private Hashtable<String, String> metaData;

	private boolean testMode = false;

	public final String getAppId() {
		return appId;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getAdType() {
		return adType;
	}

	public final void setAdType(String adType) {
		this.adType = adType;
	}

	/**
	 * Stays -1 unless set.
	 */
	public final int getRefreshInterval() {
		return refreshInterval;
	}

	public final void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	/**
	 * Returns the stored table itself, so edits to it change what is passed on.
	 */
	public final Hashtable<String, String> getMetaData() {
		return metaData;
	}

	public final void setMetaData(Hashtable<String, String> metaData) {
		this.metaData = metaData;
	}

	public final boolean isTestMode() {
		return testMode;
	}

	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
