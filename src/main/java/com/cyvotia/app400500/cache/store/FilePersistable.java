/*
 * Saves an object's serialized string map to a stream as one Base64 key, a colon and a Base64
 * value per line. It restores the object by reading those lines back into a map and handing it to
 * deserialize. Subclasses supply the streams and the file existence and deletion checks. Entries
 * with a null value are left out on save, so they come back as absent keys.
 */
package com.cyvotia.app400500.cache.store;

import android.content.Context;

import com.cyvotia.app400500.util.Base64;
import com.cyvotia.app400500.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {
	protected static final String DELIMITER = ":";
	protected static final String SPLITTER = "\\s*\\" + DELIMITER + "\\s*";

	public boolean restore(Context context) throws Exception {
		boolean restored = true;
		InputStream in = null;

		try {
			in = getIn(context);

			// A subclass may return null to signal that there is no stored data, which restore
			// reports as false.
			if (in == null) {
				return false;
			}

            Map<String, String> data = new HashMap<String, String>();
            String[] fileData = IOUtils.readLines(in);
            for (String line : fileData) {
                String[] lineData = line.split(DELIMITER, -1);
                // -1 keeps an empty value after ":"; a line without ":" throws
                // ArrayIndexOutOfBoundsException, which propagates after the stream is closed.
                data.put(Base64.decodeAsString(lineData[0]), Base64.decodeAsString(lineData[1]));
            }
            deserialize(context, data);

		} finally {
			if (in != null) {
				in.close();
			}
		}

		// Any restore that does not throw reports true, even for an empty stream, which
		// deserializes an empty map.
		return restored;
	}

	public boolean save(Context context) throws Exception {
		OutputStream out = null;

		try {
			out = getOut(context);
			Map<String, String> data = serialize(context);
			Set<String> keys = data.keySet();
			String value;

			for (String key : keys) {
				value = data.get(key);

				if (value != null) {
                    // Base64 output cannot contain a colon, so the delimiter stays unambiguous
                    // when the line is read back.
                    out.write(Base64.encodeBytesToBytes(key.getBytes()));
                    out.write(DELIMITER.getBytes());
					out.write(Base64.encodeBytesToBytes(value.getBytes()));
					out.write("\n".getBytes());
				}
			}

			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}

		return true;
	}

	protected abstract OutputStream getOut(Context context) throws IOException;

	protected abstract InputStream getIn(Context context) throws IOException;

	public abstract boolean destroy(Context context) throws Exception;

	public abstract boolean exists(Context context);
}
