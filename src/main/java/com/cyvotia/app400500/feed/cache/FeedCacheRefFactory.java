/*
 * Builds a new CacheFeedRef for a key by using the key as the ref's URL and binding it to the
 * FeedCache given at construction, so it can load.
 */
package com.cyvotia.app400500.feed.cache;

import com.cyvotia.app400500.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {
    private FeedCache feedCache;

    public FeedCacheRefFactory(FeedCache cache) {
        feedCache = cache;
    }
    @Override
    public CacheFeedRef create(String key) {
        CacheFeedRef newRef = new CacheFeedRef();
        newRef.setUrl(key);
        newRef.setCache(feedCache);
        return newRef;
    }
}
