/*
 * Starts the audio service at creation and keeps the context and intent so stopAudioService can
 * stop the same service later; stopping before creation does nothing.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app400500.media.audio.AudioService;

public class AudioSystem extends BaseSystem{

	private Intent audioServiceIntent = null;
	private Context context; //need to store context to stop the service later

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		this.audioServiceIntent = new Intent(context, AudioService.class);
		context.startService(this.audioServiceIntent);
		this.context = context;
		
		return true;
	}
	
	public final void stopAudioService() {
		if (this.context != null) {
			this.context.stopService(this.audioServiceIntent);
		}
	}	
}
