package com.cyvotia.app400500.storage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.StorageUtils;

import java.io.File;

/**
 * Android API 8 uses getExternalCacheDir()
 *
 */
public class ExternalStorageManagerAPI8 extends ExternalStorageManager {

	@SuppressLint("NewApi")
	@Override
	public File getAppStoragePath(Context context) {
		// This shares the cached path field with the parent class, so the first result wins for
		// the life of this instance.
		if (path == null) {
			
			// only try this if we have external storage
			if ( StorageUtils.isExternalStorageAvailable() ) {
				
				// This call requires API 8. The lint suppression assumes this class is only chosen
				// on devices that have it.
				path = context.getExternalCacheDir();								
				if (path != null && !path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
						// The fallback goes through the parent, which tries the manual external
						// path before the internal cache; it computes one only while path is null.
						path = null;
						path = super.getAppStoragePath(context);
					}
				} else if (path == null) {
					// getExternalCacheDir() may return null
					path = super.getAppStoragePath(context);
				}
				
			} else {
				// With no external storage, the parent falls back again to the internal cache
				// directory.
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}
	
}
