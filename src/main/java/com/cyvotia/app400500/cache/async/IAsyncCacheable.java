/*
 * Cache entry that loads its own data. AsyncTTLCache asks isDataLoaded before queueing loadData,
 * and it counts attempts and reads lastResult to decide on retries.
 */
package com.cyvotia.app400500.cache.async;

import android.content.Context;

import com.cyvotia.app400500.cache.ICacheable;
import com.cyvotia.app400500.event.ICallback;

public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K>{
	
	public boolean isDataLoaded(Context context);

	public <T> int loadData(Context context, ICallback<T> callback);
	
	public int getAttempts();

	public void incrementAttempts();
	
	public int getLastResult();
	
	public void setLastResult(int result);
}
