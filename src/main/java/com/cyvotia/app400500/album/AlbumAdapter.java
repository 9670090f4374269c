/*
 * Supplies the cells for the album grid. Each cell is a bare ImageView sized to a configured
 * thumbnail box and scaled by screen density. The holder hooks do nothing because the cell has no
 * child views, and getImageView hands the cell itself back as the image.
 */
package com.cyvotia.app400500.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.album.callback.AlbumLoadCallBack;
import com.cyvotia.app400500.feed.AbstractFeedAdapter;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> {

	/**
	 * Thumbnail size in config units, 64 each way by default; the constructor turns both into
	 * pixels.
	 */
	int thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
	int thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);	
	
	
	public AlbumAdapter(Context context, AlbumLoadCallBack callback) {
		super(context, callback);		
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		
		// Example: 64 at density 1.5 gives 96 pixels; the cast truncates, so 64 at density 1.33
		// gives 85.
		thumbWidth = (int) (thumbWidth*density);
		thumbHeight = (int) (thumbHeight*density);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Padding is in raw pixels and is not scaled by density the way the size is.
        imageView.setPadding(5, 5, 5, 5);
        
        return imageView;
	}

	@Override
	public void initViewHolder(View view, ViewHolder holder) {
	}

	@Override
	public void updateViewHolder(View view, ViewHolder holder, Entity entry) {
	}

	@Override
	public ImageView getImageView(View view) {
		// Works because createView makes every cell a bare ImageView; wrapping the image in a
		// layout would make this cast throw ClassCastException.
		return (ImageView) view;
	}

}
