/*
 * Callback for loading one image. onCompleteImmediate posts IMAGE_LOADED to the activity's message
 * handler and leaves display to whatever handles that message. Errors go to ErrorHandler.
 */
package com.cyvotia.app400500.album.callback;

import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.image.cache.ImageCacheRef;
import com.cyvotia.app400500.message.Messages;

public class ImageLoadCallback implements ICallback<ImageCacheRef> {
	
	private BaseActivity source;
	
	public ImageLoadCallback(BaseActivity source) {
		this.source = source;
	}

	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		// This is sent for failures too, including RESULT_FAIL_NOT_FOUND with a null object, so
		// the receiver must look the image up and check it itself.
		source.getMessageHandler().sendEmptyMessage(Messages.IMAGE_LOADED);
	}

	@Override
	public void onCompleteUI(ImageCacheRef object, Integer result) {
	}

	@Override
	public final void onMessage(String message) {
	}

	@Override
	public void onError(Exception e, Integer result) {
		// Receive the error and handle it.
		onMessage("Error");
		ErrorHandler.handleException(e);
	}

}
