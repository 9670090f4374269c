/*
 * Bundles what one background load needs: the cacheable entry, the callback to notify and the
 * Context to load with. It is the item AsyncTTLCache queues and AsyncCacheableLoadTask consumes.
 * The no-argument constructor leaves all three null, so setters must fill at least the cacheable
 * before the task runs. The callback may stay null, since the loader checks for that.
 */
package com.cyvotia.app400500.cache.async;

import android.content.Context;

import com.cyvotia.app400500.event.ICallback;

public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {
	
	private C callback;
	private T cacheable;
	private Context context;
	
	public CacheableLoadDataTask(T cacheable, C callback, Context context) {
		this();
		this.callback = callback;
		this.cacheable = cacheable;
		this.context = context;
	}
	
	public CacheableLoadDataTask() {

	}

	/**
	 * @return the callback
	 */
	public C getCallback() {
		return callback;
	}

	/**
	 * @param callback the callback to set
	 */
	public void setCallback(C callback) {
		this.callback = callback;
	}

	/**
	 * @return the cacheable
	 */
	public T getCacheable() {
		return cacheable;
	}

	/**
	 * @param cacheable the cacheable to set
	 */
	public void setCacheable(T cacheable) {
		this.cacheable = cacheable;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}
