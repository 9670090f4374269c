/*
 * Contract for objects that convert themselves to and from a string map, with an init hook.
 */
package com.cyvotia.app400500.cache.store;

import android.content.Context;

import java.util.Map;

public interface IPersistable {
	
	public void init(Context context);

	public void deserialize(Context context, Map<String, String> data);
	
	public Map<String, String> serialize(Context context);

}
