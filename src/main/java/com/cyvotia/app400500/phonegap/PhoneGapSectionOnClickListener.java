/*
 * Replaces normal section navigation with returning to the caller: the tapped list position
 * becomes the activity's result code, and the activity closes with no transition animation.
 */
package com.cyvotia.app400500.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app400500.config.Section;
import com.cyvotia.app400500.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener {

	public PhoneGapSectionOnClickListener(Activity source, View ad) {
		super(source, ad);
	}
	
	@Override
	protected void goToSection(Section section, int position) {
		source.setResult(position);
		source.finish();
		source.overridePendingTransition(0, 0);
	}

}
