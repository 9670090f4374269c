/*
 * Caches CacheFeedRef entries by id with time-to-live and capacity limits, and exposes them as
 * feeds through IFeedStore. Sizes come from SystemConfig in the constructor, and TTL, byte
 * capacity and reap cycle are applied in init. Every put binds the ref to this cache so its load
 * methods can reach feedProvider. Lookups go through the parent's get, and the async form wraps
 * the caller's callback so it receives the Feed instead of the ref.
 */
package com.cyvotia.app400500.feed.cache;

import android.content.Context;

import com.cyvotia.app400500.cache.async.AsyncTTLCache;
import com.cyvotia.app400500.config.SystemConfig;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.feed.IFeedStore;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.feed.provider.FeedCacheProvider;
import com.cyvotia.app400500.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {
    private FeedCacheProvider feedProvider;

    public FeedCache(Context ctx) {
        // Initial and maximum entry counts come from config, defaulting to 1 and 200.
        super(ctx,
                SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1),
                SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
    }

    public final FeedCacheProvider getFeedProvider() {
        return feedProvider;
    }

    public final void setFeedProvider(FeedCacheProvider provider) {
        this.feedProvider = provider;
    }

    @Override
    public Feed getFeed(String id) {
        CacheFeedRef ref = super.get(id);
        // A missing ref and a ref whose feed never loaded both give null.
        return ref == null ? null : ref.getFeed();
    }

    @Override
    public Feed getFeedShallow(String id) {
        // Has no lighter lookup path; it performs the same full lookup as getFeed.
        return getFeed(id);
    }

    @Override
    public Entity getFeedEntry(String id, String entryId) {
        Feed feed = getFeed(id);
        if (feed == null) {
            return null;
        }
        // The entry id is matched as a URL within the feed.
        return feed.findByUrl(entryId);
    }

    @Override
    public void getFeed(String id, final ICallback<Feed> callback) {
        // Messages and errors are forwarded unchanged; completions hand over the ref's feed.
        super.get(id, new ICallback<CacheFeedRef>() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onError(Exception error, Integer code) {
                callback.onError(error, code);
            }

            @Override
            public void onCompleteUI(CacheFeedRef object, Integer code) {
                callback.onCompleteUI(object.getFeed(), code);
            }

            @Override
            public void onCompleteImmediate(CacheFeedRef object, Integer code) {
                callback.onCompleteImmediate(object.getFeed(), code);
            }
        });
    }

    @Override
    public void init(Context ctx) {
        super.init(ctx);
        setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1));
        // The byte limit is read from a different property depending on external storage, and both
        // default to 5 * 1024 * 1024 = 5242880 bytes.
        if (StorageUtils.isExternalStorageAvailable()){
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5* 1024 * 1024)); // 5 MB for SD Card
        }
        else{
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5 * 1024 * 1024)); // 5 MB for internal memory
        }
        setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1));
    }

    @Override
    public boolean put(String key, CacheFeedRef value) {
        // The ref is bound before it is stored, so any load the parent starts can already reach
        // the provider.
        value.setCache(this);
        return super.put(key, value);
    }

    @Override
    public boolean put(String key, CacheFeedRef value, long ttl) {
        value.setCache(this);
        return super.put(key, value, ttl);
    }

    @Override
    protected boolean ignoreLastResult() {
        return true;
    }
}
