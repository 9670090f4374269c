package com.cyvotia.app400500.session;

import android.content.Context;

/**
 * A session tracker, one is created on a new installation/download.
 * 
 */
public class NewDownload extends Session {
	
	public NewDownload() {
		super("download", SessionType.DOWNLOAD);
	}

	public boolean destroy(Context ctx) throws Exception {
		
		// Marking the session as sent and saving it means shouldSend() returns false from then on,
		// so the download is reported once per install.
		data.put("sent", "true");
		
		save(ctx);
		
		// Always returns false, whether or not the save succeeded.
		return false;
	}

	public boolean shouldSend() {
		// Only the presence of the "sent" key matters, not its value.
		return !data.containsKey("sent");
	}


}
