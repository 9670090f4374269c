package com.cyvotia.app400500.feed.provider;

import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.provider.ProviderResult;

/**
 * Holds the parsed Feed in its own field; getData returns null until setData is called.
 */
public class FeedProviderResult extends ProviderResult<Feed> {

	private Feed feed;
	/* (non-Javadoc)
	 * @see com.cyvotia.app400500.provider.ProviderResult#getData()
	 */
	@Override
	public Feed getData() {
		return feed;
	}
	
	
	/**
	 * @param feed the feed to set
	 */
	public void setData(Feed feed) {
		this.feed = feed;
	}

	
}
