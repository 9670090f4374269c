/*
 * Reacts to an image-loaded message for a single album image. It looks the URL up in the image
 * cache and, on success, shows the drawable and the caption. Otherwise it flips to the error
 * child. dispose recycles the bitmap afterwards.
 */
package com.cyvotia.app400500.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.image.cache.ImageCacheRef;
import com.cyvotia.app400500.message.IMessageHandler;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {

	/**
	 * Indexes of ViewFlipper children; the flipper needs at least three children for VIEW_ERROR to
	 * exist.
	 */
	private final static int VIEW_IMAGE = 1;
	private final static int VIEW_ERROR = 2;
	
	private ViewFlipper flipper;
	private ImageView imageView;
	private String url;
	private String caption;
	private TextView captionView;
	
	/**
	 * Static, so every instance shares it and a later handler overwrites it. When the cache has no
	 * entry, the value left by an earlier call is what gets checked below.
	 */
	private static SafeBitmapDrawable image;
	
	public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.url = url;
		this.caption = caption;
	}
	
	@Override
	public void handleMessage(BaseActivity activity, Message message) {
		int destination = VIEW_IMAGE;
		
    	LogSystem.getLogger().info("Image [" + url + "] loaded");
    	
    	ImageCacheRef imageCacheRef = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
    	if (imageCacheRef != null) {
    		image = imageCacheRef.getImage(activity);
    	}
    	
    	// A recycled bitmap cannot be drawn, so it counts as a failure, as it does after dispose.
    	if (image != null && !image.isRecycled()) {
    		// If we retrieved the image, set the imageView to the loaded image.
    		imageView.setImageDrawable(image);
    		if (captionView != null) captionView.setText(caption);
    	} else {
    		// If we don't, log the error and show the error view
    		LogSystem.getLogger().error("No valid reference for image [" + url + "]");
    		destination = VIEW_ERROR;
    	}  	 
    	 flipper.setDisplayedChild(destination);
	}

	public void dispose() {
		if (image != null) {
			// Recycling frees the pixel memory at once, and the drawable must not be shown
			// afterwards; the isRecycled check in handleMessage keeps to this.
			image.getBitmap().recycle();
			// Note that garbage collection is not guaranteed to run immediately
			System.gc();
		}
	}
}
