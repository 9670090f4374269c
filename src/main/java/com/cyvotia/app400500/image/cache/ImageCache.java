package com.cyvotia.app400500.image.cache;

import android.content.Context;

import com.cyvotia.app400500.cache.async.AsyncTTLCache;
import com.cyvotia.app400500.config.SystemConfig;
import com.cyvotia.app400500.image.provider.ImageProvider;
import com.cyvotia.app400500.util.StorageUtils;

/**
 * Image cache keyed by image URL, with capacity, lifetime and reaping limits read from the system
 * configuration.
 */
public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {
    private ImageProvider imageProvider;

    public ImageCache(Context ctx) {
        // When the keys are unset, the defaults of 10 and 200 apply.
        super(ctx,
                SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 10),
                SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }

    public final ImageProvider getImageProvider() {
        return imageProvider;
    }

    public final void setImageProvider(ImageProvider provider) {
        this.imageProvider = provider;
    }

    @Override
    public void init(Context ctx) {
        super.init(ctx);
        // The -1 defaults for TTL and reap cycle apply when the keys are unset.
        setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", -1));
        // Separate byte limits for external and internal storage, both defaulting to 5 MB.
        if (StorageUtils.isExternalStorageAvailable()) {
            // Storage is checked once, at init. 5 * 1024 * 1024 is 5,242,880 bytes.
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5 * 1024 * 1024));
        }
        else {
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5 * 1024 * 1024));
        }
        setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", -1));
    }

    /**
     * Stops background reaping while the app is in the background.
     */
    public void pause() {
        // Reaping stays off until resume() is called, so calls must be paired.
        stopReaper();
    }

    public void resume() {
        startReaper();
    }

    /**
     * Each stored reference is linked to this cache before insertion, because loading needs the
     * cache's image provider (put(key, value) comes here too).
     */
    @Override
    public boolean put(String key, ImageCacheRef value, long ttl) {
        // A null value throws NullPointerException here, before anything is stored.
        value.setCache(this);
        return super.put(key, value, ttl);
    }
}
