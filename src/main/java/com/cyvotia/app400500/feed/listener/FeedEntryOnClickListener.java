/*
 * Opens a web view screen when a feed list item is tapped, passing the feed's URL and, if the
 * tapped entry is non-null, that entry's URL and title as intent extras.
 */
package com.cyvotia.app400500.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app400500.activity.WebViewActivity;
import com.cyvotia.app400500.feed.FeedAdapter;
import com.cyvotia.app400500.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	
	public FeedEntryOnClickListener(Context context) {
		this.context = context;
	}
	
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
	
		// The cast assumes the list is backed by a FeedAdapter; any other adapter throws
		// ClassCastException here.
		FeedAdapter adapter = (FeedAdapter)adapterView.getAdapter();
    	final Intent intent = new Intent(context, WebViewActivity.class);
    	intent.putExtra("url", adapter.getUrl());
    	
    	Entity feedEntry = adapter.getFeed().get(pos);
    	if (feedEntry != null) {
	       	intent.putExtra("entry_url", feedEntry.getUrl());
	       	intent.putExtra("caption", feedEntry.getTitle());
    	}
    	
    	context.startActivity(intent);

	}
	
}
