package com.cyvotia.app400500.storage;

import android.content.Context;

import java.io.File;

/**
 * Storage manager returns a location where the app can store temporary data.
 *
 */
public interface IStorageManager {
	/**
	 * Returns a directory for temporary app data. Callers should still expect it may not exist if
	 * creation failed.
	 */
	public File getAppStoragePath(Context context);
}
