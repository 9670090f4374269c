package com.cyvotia.app400500.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files that Session writes to internal storage, named "session_" plus the session
 * name, so SessionQueue can restore or delete them.
 */
public class SessionFileFilter implements FileFilter {

	/**
	 * The prefix Session passes to its persistable base.
	 */
	private static final String PREFIX = "session_";

	public boolean accept(File file) {
		// Directories never match, even with the prefix. The prefix match is case-sensitive.
		return file.isFile() && file.getName().startsWith(PREFIX);
	}

}
