/*
 * Builds the image pipeline at creation: a fallback downloader pairing an HTTP client downloader
 * with a URL downloader, an image provider on top of it, and an image cache using that provider.
 * It then restores the cache's saved contents from the image.cache store. Destruction saves the
 * cache back to that store, and pause and resume are forwarded to the cache. destroy is separate
 * from the onDestroy lifecycle and releases the cache and the provider.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;

import com.cyvotia.app400500.cache.store.AndroidCacheStore;
import com.cyvotia.app400500.config.SystemConfig;
import com.cyvotia.app400500.image.cache.ImageCache;
import com.cyvotia.app400500.image.cache.ImageCacheRef;
import com.cyvotia.app400500.image.cache.ImageCacheRefFactory;
import com.cyvotia.app400500.image.provider.ImageProvider;
import com.cyvotia.app400500.net.FallbackDownloader;
import com.cyvotia.app400500.net.HttpClientDownloader;
import com.cyvotia.app400500.net.IDownloader;
import com.cyvotia.app400500.net.URLDownloader;

public class CacheSystem extends BaseSystem {
    private ImageCache imageCache;
    private ImageProvider imageProvider;
    private IDownloader imageDownloader;
    private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(context);
        URLDownloader imageUrlDownloader = new URLDownloader(context);
        // The default limit is 5 MB (1024 * 1024 * 5 = 5,242,880 bytes); the URL downloader copies
        // the HTTP downloader's resulting value, so both share one limit.
        imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 1024 * 1024 * 5));
        imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());
        this.imageDownloader = new FallbackDownloader(imageHttpDownloader, imageUrlDownloader);
        this.imageDownloader.init(context);
        this.imageProvider = new ImageProvider(this.imageDownloader);
        this.imageCache = new ImageCache(context);
        this.imageCache.setImageProvider(this.imageProvider);
        this.imageCache.setObjectFactory(new ImageCacheRefFactory(this.imageCache));
        this.imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty("image.cache.maxAttempts", 5));
        imageCache.init(context);
        this.imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>("image.cache");
        // Restore must come after the cache is fully configured and initialised, since it loads
        // into this.imageCache.
        this.restore(context);
        return true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        this.save(context);
    }

    @Override
    public void onPause(Context context) throws Exception {
        // imageCache is null before creation, so pausing an uncreated system does nothing.
        if (this.imageCache != null) {
            this.imageCache.pause();
        }
        super.onPause(context);
    }

    @Override
    public void onResume(Context context) throws Exception {
        if (this.imageCache != null) {
            this.imageCache.resume();
        }
        super.onResume(context);
    }

    public ImageCache getImageCache() {
        return this.imageCache;
    }

    public void save(Context context) throws Exception {
        // save and restore assume doOnCreate has run; before that, imageStore is null.
        this.imageStore.save(context, this.imageCache);
    }

    public void restore(Context context) throws Exception {
        this.imageStore.restore(context, this.imageCache);
    }

    public void destroy(Context context) throws Exception {
        if (this.imageCache != null) {
            this.imageCache.destroy(context);
        }
        if (this.imageProvider != null) {
            this.imageProvider.destroy(context);
        }
    }
}
