/*
 * Fetches feeds from plain URL references into a temporary file in the app storage directory,
 * named by the MD5 hash of the URL, and asks for that file to be removed after download.
 */
package com.cyvotia.app400500.feed.provider;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.feed.FeedReader;
import com.cyvotia.app400500.net.IDownloader;
import com.cyvotia.app400500.provider.SimpleUrlProvidable;
import com.cyvotia.app400500.util.HashUtils;

import java.io.File;

public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {

	public FeedUrlProvider(FeedReader fr, IDownloader downloader) {
		super(fr, downloader);
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app400500.provider.UrlDataProvider#getLocalTempFileForDownload(android.content.Context, java.lang.Object)
	 */
	public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable feedRef) {
        String path = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath();
        // Hashing gives a fixed-length, filename-safe name, so the same URL always maps to the
        // same file.
        String name = HashUtils.getMd5Hash(feedRef.getUrl());
        return new File(path + System.getProperty("file.separator") + name);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return true;
	}
	
	
}
