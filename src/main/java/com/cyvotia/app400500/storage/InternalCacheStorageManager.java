/*
 * Returns the context's internal cache directory and creates it if missing; a creation failure is
 * only logged, so the returned directory may not exist.
 */
package com.cyvotia.app400500.storage;

import android.content.Context;

import com.cyvotia.app400500.systems.LogSystem;

import java.io.File;

public class InternalCacheStorageManager implements IStorageManager {

	@Override
	public File getAppStoragePath( Context context ) {
		File path = context.getCacheDir();
		if ( !path.exists() && !path.mkdirs() ) {
			LogSystem.getLogger().warn( "Failed to create cache path [" + path + "]" );
		}
		return path;
	}

}
