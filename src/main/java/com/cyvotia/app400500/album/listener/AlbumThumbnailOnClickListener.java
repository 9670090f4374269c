/*
 * Opens AlbumImageActivity for a tapped album thumbnail. It passes the entry's feed URL, image URL
 * and title as the extras feed_url, url and caption.
 */
package com.cyvotia.app400500.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app400500.activity.AlbumImageActivity;
import com.cyvotia.app400500.album.AlbumAdapter;
import com.cyvotia.app400500.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener {


	private Context context;
	
	public AlbumThumbnailOnClickListener(Context context)  {
		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Assumes the grid's adapter is an AlbumAdapter. position indexes its entries list
		// directly, so that list must match what was drawn when the tap arrives.
		AlbumAdapter adapter = (AlbumAdapter) parent.getAdapter();
		Entity feedEntry = adapter.getEntries().get(position);
		
		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("feed_url", feedEntry.getUrl());
		intent.putExtra("url", feedEntry.getImageUrl());
		intent.putExtra("caption", feedEntry.getTitle());
		context.startActivity(intent);
	}
}
