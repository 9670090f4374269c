/*
 * Creates a new cacheable entry for a given key, for callers that build entries on demand.
 */
package com.cyvotia.app400500.cache;

public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {
	
	public E create(K key);
}
