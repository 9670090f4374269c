package com.cyvotia.app400500.image.cache;

import com.cyvotia.app400500.cache.ICacheableFactory;

/**
 * Builds new references for cache misses, using the key as the image URL and linking them to the
 * given cache.
 */
public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef> {
    private ImageCache imageCache;

    public ImageCacheRefFactory(ImageCache cache) {
        imageCache = cache;
    }

    @Override
    public ImageCacheRef create(String key) {
        // The key becomes the image URL. Linking the reference at creation lets provider loads
        // work even before put() links it again.
        ImageCacheRef newRef = new ImageCacheRef();
        newRef.setUrl(key);
        newRef.setCache(imageCache);
        return newRef;
    }
}
