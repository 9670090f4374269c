/*
 * Picks a cache directory for temporary app data, preferring a package folder on external storage
 * and falling back to the inherited internal cache when external storage is unavailable or the
 * folder cannot be created.
 */
package com.cyvotia.app400500.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {
	
	protected File path = null;

	@Override
	public File getAppStoragePath(Context context) {
		// Computed once; later calls return the cached File even if external storage changes
		// state.
		if (path == null) {
			// only try this if we have external storage
			if ( StorageUtils.isExternalStorageAvailable() ) {
				path = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/" );
				if (!path.exists() && !path.mkdirs()) {
					LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
					path = super.getAppStoragePath(context);
				} 
			} else {
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}
	
}
