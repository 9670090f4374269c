/*
 * Disk cache store that writes its single store file into the app storage directory given by the
 * storage system's manager; reading, writing and the file format all come from DiskCacheStore.
 */
package com.cyvotia.app400500.cache.store;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.cache.ICacheable;
import com.cyvotia.app400500.cache.TTLCache;

import java.io.File;

public class AndroidCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>> extends DiskCacheStore<K, T, C> {
	public AndroidCacheStore(String filename) {
		super(filename);
	}

	@Override
	public File getStorePath(Context context) {
		return SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
	}
}
