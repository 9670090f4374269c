/*
 * Receives cache notifications: reap start, reap end with a count, and each put and get.
 */
package com.cyvotia.app400500.cache.event;

import com.cyvotia.app400500.cache.ICacheable;

public interface ICacheEventListener<K extends Comparable<K>, E extends ICacheable<K>> {
	
	public void onReapStart();
	
	public void onReapEnd(int numReaped);
	
	public void onPut(E cacheable);
	
	public void onGet(E cacheable);

}
