/*
 * Persistable kept in the app's private internal files directory under prefix plus filename,
 * opened through Context file streams in private mode.
 */
package com.cyvotia.app400500.cache.store;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {
	private String prefix = "";
	private String filename;
	private File path;

	public InternalStoragePersistable(String filename) {
		this.filename = filename;
	}

	public InternalStoragePersistable(String filename, String prefix) {
		this.prefix = prefix;
		this.filename = filename;
	}

	@Override
	protected OutputStream getOut(Context context) throws IOException {
		// MODE_PRIVATE without append replaces any existing file, so each save rewrites the whole
		// file.
		return context.openFileOutput(prefix + filename, Context.MODE_PRIVATE);
	}

	@Override
	protected InputStream getIn(Context context) throws IOException {
		// openFileInput throws FileNotFoundException when the file is absent, so restore then
		// throws rather than returning false.
		return context.openFileInput(prefix + filename);
	}

	@Override
	public boolean destroy(Context context) throws Exception {
		File file = getFilePath(context);

		if (file.exists()) {
			return file.delete();
		}

		return false;
	}

	public final File getFilePath(Context context) {
		// The path is built once from getFilesDir, the prefix and the name, matching the name the
		// streams open.
		if (path == null) {
			path = new File(context.getFilesDir().getAbsolutePath()
					+ System.getProperty("file.separator") + prefix
					+ filename);
		}

		return path;
	}

	public final String getName() {
		return filename;
	}

	@Override
	public boolean exists(Context context) {
		return getFilePath(context).exists();
	}
}
