/*
 * Parses feeds for a UrlDataProvider: loadFromStream reads the given stream with the FeedReader
 * passed in at construction, keyed by the reference's URL, and stores the parsed Feed in a
 * FeedProviderResult from createResult, marking it successful.
 */
package com.cyvotia.app400500.feed.provider;

import android.content.Context;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.feed.FeedReader;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.net.IDownloader;
import com.cyvotia.app400500.provider.IProvidable;
import com.cyvotia.app400500.provider.UrlDataProvider;

import java.io.InputStream;

public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult> {

    private FeedReader reader;

    public FeedProvider(FeedReader fr, IDownloader downloader) {
    	super(downloader);
    	reader = fr;
    }

    /* (non-Javadoc)
	 * @see com.cyvotia.app400500.provider.UrlDataProvider#loadFromStream(android.content.Context, com.cyvotia.app400500.feed.provider.FeedProviderResult, java.lang.Object, java.io.InputStream)
	 */
	public void loadFromStream(Context context, FeedProviderResult result,
			P feedRef, InputStream is) throws Exception {
	   	// Any exception from the reader propagates before the result is touched, so a failed parse
	   	// sets neither data nor a success code.
	   	Feed feed = reader.read(feedRef.getUrl(), is);
    	result.setData(feed);
    	result.setResult(Result.RESULT_SUCCESS);
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app400500.provider.UrlDataProvider#createResult()
	 */
	public FeedProviderResult createResult() {
		return new FeedProviderResult();
	}
	
	public FeedReader getReader() {
		return reader;
	}

}
