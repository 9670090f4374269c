/*
 * Loads a bundled web page into the DroidGap view, picking the asset folder by passing the
 * "section" extra through HashUtils.getMd5Hash and opening that folder's index.html.
 */
package com.cyvotia.app400500.phonegap;

import android.os.Bundle;

import com.cyvotia.app400500.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String section = getIntent().getExtras().getString("section");
		section = HashUtils.getMd5Hash(section);

		String path = "file:///android_asset/www/" + section + "/index.html";

		super.loadUrl(path);
	}
	
}
