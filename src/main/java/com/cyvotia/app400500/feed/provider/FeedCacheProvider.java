/*
 * Supplies feeds from a cache reference: the download target is the file that reference names, and
 * that file is kept afterwards so the cached copy stays on disk.
 */
package com.cyvotia.app400500.feed.provider;

import android.content.Context;

import com.cyvotia.app400500.feed.FeedReader;
import com.cyvotia.app400500.feed.cache.CacheFeedRef;
import com.cyvotia.app400500.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef>  {

	public FeedCacheProvider(FeedReader fr, IDownloader downloader) {
		super(fr, downloader);
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app400500.provider.UrlDataProvider#getLocalTempFileForDownload(android.content.Context, java.lang.Object)
	 */
	public File getLocalTempFileForDownload(Context context,
			CacheFeedRef feedRef) {
		return feedRef.getFile(context);
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app400500.provider.UrlDataProvider#isRemoveTempFileAfterDownload()
	 */
	public boolean isRemoveTempFileAfterDownload() {
		// The file is the cache itself, so it is not removed after the download.
		return false;
	}



}
