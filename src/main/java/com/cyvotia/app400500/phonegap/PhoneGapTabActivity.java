/*
 * Builds a title-less screen with a single tab that runs PhoneGapActivityGroup, which in turn
 * embeds PhoneGapActivity. The launching intent's extras are passed down that chain. When the ad
 * system is enabled, an ad view is created and is added to the ad_marker layout from the success
 * callback of an ad update. The section list gets a PhoneGapSectionOnClickListener, so picking a
 * section finishes this activity with the position as its result. onDestroy detaches and tears
 * down the ad view.
 */
package com.cyvotia.app400500.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.ads.IAdUpdateCallback;
import com.cyvotia.app400500.section.Sections;
import com.cyvotia.app400500.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity {

	private View adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView; the platform rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.phonegap_view);
		
		getWindow().setWindowAnimations(0);		
		
		String section = getIntent().getExtras().getString("section");
		
		// The slider label shows the raw section name, while the tab content receives the same
		// extra and hashes it to find its page.
		if(section != null){
			TextView sliderText = (TextView) findViewById(R.id.slider_text);
			sliderText.setText(section);
		} 
		
		TabHost tabHost = getTabHost();
		
		Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
		intent.putExtras( getIntent().getExtras() );
		
		TabHost.TabSpec spec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon)).setContent(intent);
		
		tabHost.addTab(spec);
		tabHost.setCurrentTab(0);
		
		final LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);
		
		if(SystemManager.getInstance().getAdSystem().isEnabled()) {
			
			adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
			IAdUpdateCallback callback = new IAdUpdateCallback() {
				@Override
				public void onAdUpdateSucceeded() {
					marker.addView(adView);
					marker.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAdUpdateFailed(int errorCode, String error) {
					LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg ["
							+ error + "]");
				}
			};
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
		}
		
        // When ads are disabled, adView is still null here, and the listener then skips ad
        // refreshes on clicks.
        PhoneGapSectionOnClickListener listener = new PhoneGapSectionOnClickListener(this, adView);
		Sections.initSections(this, listener);
		
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			ViewGroup parent = (ViewGroup) adView.getParent();
			// the ad view is only attached once an ad update succeeded
			if (parent != null) {
				parent.removeView(adView);
			}
			if (adView instanceof WebView) {
				((WebView) adView).destroy();
			}
			adView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the activity directly, with no exit animation.
		finish();
		overridePendingTransition(0, 0);
	}
	
}
