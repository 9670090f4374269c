/*
 * Hosts PhoneGapActivity as an embedded child, forwarding this group's extras so the child gets
 * the same "section" value. It shows the child's window decor view as this group's own content.
 */
package com.cyvotia.app400500.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, PhoneGapActivity.class);
		intent.putExtras( getIntent().getExtras());
		// The child is started under the fixed id "PhoneGapActivity", and the intent carries
		// FLAG_ACTIVITY_CLEAR_TOP.
		View view = getLocalActivityManager().startActivity("PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		setContentView(view);
	}
	
}
