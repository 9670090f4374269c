/*
 * Callback for album image loads. onCompleteImmediate, which may run on a background thread, posts
 * ALBUM_ADAPTER_RELOAD to the owning activity's message handler whatever the result code. Errors
 * go to ErrorHandler.
 */
package com.cyvotia.app400500.album.callback;

import android.content.Context;

import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.image.cache.ImageCacheRef;
import com.cyvotia.app400500.message.Messages;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {
	
	private Context source;
	
	public AlbumLoadCallBack(Context source) {
		this.source = source;
	}

	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		
		// A Context that is not a BaseActivity has no message handler, so nothing is posted for
		// it.
		if (source instanceof BaseActivity) {
			((BaseActivity)source).getMessageHandler().sendEmptyMessage(Messages.ALBUM_ADAPTER_RELOAD);				
		}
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
		// onMessage is an empty final method, so handing the exception to ErrorHandler is the only
		// effect.
		ErrorHandler.handleException(e);
	}

}
