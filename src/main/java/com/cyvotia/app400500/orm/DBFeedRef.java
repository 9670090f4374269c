/*
 * A plain holder that pairs a feed with a section title; only this package or subclasses can set
 * the feed, while anyone can set the section.
 */
package com.cyvotia.app400500.orm;

import com.cyvotia.app400500.feed.IFeedRef;
import com.cyvotia.app400500.feed.components.Feed;

public class DBFeedRef implements IFeedRef {

	private Feed	feed;
	private String	title;

	@Override
	public Feed getFeed() {
		return this.feed;
	}

	@Override
	public String getSection() {
		return this.title;
	}

	@Override
	public final void setSection(String title) {
		this.title = title;
	}

	protected final void setFeed(Feed feed) {
		this.feed = feed;
	}
}
