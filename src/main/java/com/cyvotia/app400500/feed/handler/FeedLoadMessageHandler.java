/*
 * Handles the feed-loaded message. It reads the url and view ids from the bundle, swaps the
 * loading spinner for the refresh button, then looks the feed up in the feed store by url. If
 * found, the adapter gets the feed, url and entries, is reset and bound to the list view with a
 * new scroll listener, and the configured view is shown; if not, the error view is shown. A
 * negative viewId given to the constructor turns off both view switches.
 */
package com.cyvotia.app400500.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.feed.AbstractFeedAdapter;
import com.cyvotia.app400500.feed.FeedListScrollListener;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.message.IMessageHandler;
import com.cyvotia.app400500.systems.LogSystem;

import java.util.List;

public class FeedLoadMessageHandler implements IMessageHandler {

	private FeedListScrollListener scrollListener;
	
	private AbstractFeedAdapter<?> feedAdapter;
	
	private int viewId;
	
	public FeedLoadMessageHandler(final Context context, AbstractFeedAdapter<?> feedAdapter,  final int viewId) {
		this.feedAdapter = feedAdapter;
		this.viewId = viewId;
	}
	
	@Override
	public void handleMessage(final BaseActivity activity, final Message message) {
		
		final Bundle data = message.getData();
		final String url = data.getString("url");
		final int listViewId = data.getInt("view");
		final int sectionViewId = data.getInt("section_view");
		
		LogSystem.getLogger().info("Feed [" + url + "] loaded");
		
		// The id from the bundle must name an AbsListView, or the cast throws.
		final AbsListView view = (AbsListView) activity.findViewById(listViewId);
		final View sectionView = activity.findViewById(sectionViewId);
		
		// stop the loading icon
		final View imgRefresh = sectionView.findViewById(R.id.slider_refresh);
		// Each control is changed only if the section view contains it.
		if(imgRefresh != null) {
			imgRefresh.setVisibility(View.VISIBLE);
		}
		final View sliderProgress = sectionView.findViewById(R.id.slider_progress);
		if(sliderProgress != null) {
			sliderProgress.setVisibility(View.GONE);
		}
		
		final Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);
		
		// A new listener replaces the one from any earlier message on this handler.
		scrollListener = new FeedListScrollListener(feedAdapter);
		view.setOnScrollListener(scrollListener);
		
		if(feed != null) {
		    this.feedAdapter.setFeed(feed);
		    this.feedAdapter.setUrl(url);
			final List<Entity> entries = feed.getEntries();
			
			// An empty or missing entry list is only logged; the adapter is still bound with it.
			if(entries == null || entries.size() == 0) {
				LogSystem.getLogger().warn("No entries for feed [" + url + "]");
			}
			
			this.feedAdapter.setEntries(entries);
			// The adapter is reset before notifying so the list redraws from the new entries.
			this.feedAdapter.reset();
			this.feedAdapter.notifyDataSetChanged();
			view.setAdapter(feedAdapter);
			// viewId comes from the constructor, not from the message bundle.
			if (viewId >= 0) {
			    SystemManager.getInstance().getViewSystem().showView(viewId);
			}
		} else {
		    LogSystem.getLogger().error("No reference for feed [" + url + "]");
		    if (viewId >= 0) {
                SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
            }
		}
	}

}
