/*
 * Contract for an object a cache can hold: it reports its key and its size in bytes and gets hooks
 * when it is put, fetched or removed.
 */
package com.cyvotia.app400500.cache;

import android.content.Context;

public interface ICacheable<K extends Comparable<K>> {
	
	public long getSizeInBytes(Context context);
	
	public K getKey();

	public boolean onPut(Context context, K k);
	
	public boolean onGet(Context context);
	
	public boolean onRemove(Context context, boolean cascade);
}
