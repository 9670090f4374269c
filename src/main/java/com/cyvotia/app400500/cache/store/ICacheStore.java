/*
 * Contract for loading a TTLCache's contents from persistent storage and writing them back; either
 * step may throw.
 */
package com.cyvotia.app400500.cache.store;

import android.content.Context;

import com.cyvotia.app400500.cache.ICacheable;
import com.cyvotia.app400500.cache.TTLCache;

public interface ICacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {

    public void restore(Context context, C cache) throws Exception;

    public void save(Context context, C cache) throws Exception;

}
