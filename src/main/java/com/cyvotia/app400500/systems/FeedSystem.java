/*
 * Sets up feed loading at creation: a fallback downloader pairing an HTTP client downloader with a
 * URL downloader, a feed URL provider that reads feeds through it, and a database-backed feed
 * store. The store can be replaced with setFeedStore, and destruction releases the downloader.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;

import com.cyvotia.app400500.config.SystemConfig;
import com.cyvotia.app400500.feed.IFeedStore;
import com.cyvotia.app400500.feed.provider.FeedUrlProvider;
import com.cyvotia.app400500.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app400500.net.FallbackDownloader;
import com.cyvotia.app400500.net.HttpClientDownloader;
import com.cyvotia.app400500.net.IDownloader;
import com.cyvotia.app400500.net.URLDownloader;
import com.cyvotia.app400500.orm.DBFeedStore;

public class FeedSystem extends BaseSystem {
    private IFeedStore feedStore;
    private FeedUrlProvider provider;
    private IDownloader feedDownloader;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(context);
        URLDownloader feedUrlDownloader = new URLDownloader(context);
        // Defaults to 5 MB (5,242,880 bytes); the URL downloader reuses the HTTP downloader's
        // resulting limit, so both downloaders enforce the same cap.
        feedHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 1024 * 1024 * 5));
        feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());
        this.feedDownloader = new FallbackDownloader(feedHttpDownloader, feedUrlDownloader);
        this.feedDownloader.init(context);
        this.provider = new FeedUrlProvider(new CyvoTiaFeedReader(), this.feedDownloader);
        this.feedStore = new DBFeedStore(context);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <S extends IFeedStore> S getFeedStore() {
        // Unchecked cast to the caller's expected store type; a wrong type fails with
        // ClassCastException at the caller's assignment, not here.
        return (S) this.feedStore;
    }

    public void setFeedStore(IFeedStore feedStore) {
        this.feedStore = feedStore;
    }

    public final IDownloader getFeedDownloader() {
        return this.feedDownloader;
    }

    public final FeedUrlProvider getProvider() {
        return this.provider;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        // This guard keeps destroy from failing when the downloader was never built.
        if (this.feedDownloader != null) {
            this.feedDownloader.destroy(context);
        }
        super.doOnDestroy(context);
    }
}
