/*
 * Base persistable whose init hook does nothing, for subclasses to override.
 */
package com.cyvotia.app400500.cache.store;

import android.content.Context;

public abstract class AbstractPersistable implements IPersistable {

	public void init(Context context) {
		
	}

}
