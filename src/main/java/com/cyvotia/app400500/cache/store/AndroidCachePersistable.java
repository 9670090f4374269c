/*
 * File-backed cache entry that stores its data in a single file under the app storage path, named
 * by the subclass. The cache's put and get hooks map to save and restore through FilePersistable,
 * with exceptions passed to ErrorHandler and reported as false. The File is resolved once and
 * memoized, so the name must be stable before the first call.
 */
package com.cyvotia.app400500.cache.store;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.cache.ICacheable;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable<K extends Comparable<K>> extends FilePersistable
        implements ICacheable<K> {

	private File file;
	
	public boolean destroy(Context context) {
		File file = getFile(context);
		
		if (file.exists()) {
			return file.delete();
		}
		
		// Reports false when there was nothing to delete, just as when File.delete fails.
		return false;
	}
	
	public final File getFile(Context context) {
		if (file == null) {
			File path = getFilePath(context);
			file = new File(path.getAbsolutePath() + System.getProperty("file.separator") + getFileName());	
		}		
		
		return file;
	}
	
	public boolean exists(Context context) {
		return getFile(context).exists();
	}
	
	protected final File getFilePath(Context context) {
		return new File(SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context)
				.getAbsolutePath());
	}
	
	public abstract String getFileName();

	public long getSizeInBytes(Context context) {
		File file = getFile(context);
		
		// A missing file counts as a size of zero.
		if (file != null && file.exists()) {
			return file.length();
		}
		
		return 0;
	}

	/**
	 * Deletes the backing file only on a cascading removal (expiry or eviction); any other removal
	 * keeps the file and reports true.
	 */
	public boolean onRemove(Context context, boolean cascade) {
		if (cascade) {
			File file = getFile(context);
			if (file != null && file.exists()) {
				LogSystem.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
				return file.delete();
			}
		}

        // Also reached on a cascade when the file is already missing, which counts as success.
        return true;
	}

	public boolean onPut(Context context, K key) {
		boolean result = false;

		try {
			result = save(context);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		return result;
	}

	public boolean onGet(Context context) {
		boolean result = false;

		try {
			result = restore(context);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		return result;
	}

	@Override
	protected OutputStream getOut(Context context) throws IOException {
		// FileOutputStream truncates an existing file, so each save replaces its whole contents.
		return new FileOutputStream(getFile(context));
	}

	@Override
	protected InputStream getIn(Context context) throws IOException {
		// A missing file makes FileInputStream throw FileNotFoundException, which onGet turns into
		// false.
		return new FileInputStream(getFile(context));
	}

}
