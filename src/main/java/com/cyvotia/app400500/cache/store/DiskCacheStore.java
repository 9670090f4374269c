package com.cyvotia.app400500.cache.store;

import android.content.Context;

import com.cyvotia.app400500.cache.ICacheable;
import com.cyvotia.app400500.cache.TTLCache;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A cache store that, via restore() and save(), allows TTLCache to restore its state from disk.
 *
 * <p>
 * All objects stored in this cache must implement IPersistable to convert their content to/from a map of strings,
 * which is written Base64 encoded.
 * </p>
 * <br>
 * <p>
 * The end result is a text file holding one object per line: its Base64 encoded class name followed by its
 * Base64 encoded key/value pairs.  The file is compressed (GZip) unless compression is turned off.
 * </p>
 */
public abstract class DiskCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>> implements ICacheStore<K, T, C> {

	private boolean compressed = true;
	private String filename;
	private final String classDelimiter = "|";
	private final String valueDelimiter = ":";
    private final String valuePairDelimiter = ",";
	
	public DiskCacheStore(String filename) {
		this.filename = filename;
	}
	
	@SuppressWarnings("unchecked")
	public void restore(Context context, C cache) throws Exception {
		// The cache is emptied before reading, so a missing, empty or corrupt file leaves it
		// empty.
		cache.clear();
		
		File cacheFile = getCacheFile(context);
		boolean corrupt = false;
		
		if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
			InputStream in = null;
			try {
				in = new FileInputStream(cacheFile);
				
				if (compressed) {
					in = new GZIPInputStream(in);
				}
				
				InputStreamReader isr = new InputStreamReader(in);
				BufferedReader reader = new BufferedReader(isr);
				String line = reader.readLine();
				Map<String, String> data = new HashMap<String, String>();
				T object;
				String[] lineSplit;
				String[] objectSplit;
				
				// Reading stops at end of file or at the first blank line; anything after a blank
				// line is ignored.
				while (line != null && line.trim().length() > 0) {
					data.clear();
					
					lineSplit = line.split("\\" + classDelimiter);
					// Each line names its class, which is instantiated reflectively, so persisted
					// classes need a public no-argument constructor.
					object = (T) Class.forName(new String(Base64.decode(lineSplit[0]))).newInstance();
					object.init(context);

                    // An object that serialized an empty map has nothing after "|".
                    objectSplit = lineSplit.length > 1 ? lineSplit[1].split("\\" + valuePairDelimiter) : new String[0];
					
					// split never returns an empty array for a non-empty string, so deserialize
					// runs for every entry that has a value part.
					if (objectSplit.length > 0) {
						for (int i = 0; i < objectSplit.length; i++) {
                            String[] pair = objectSplit[i].split("\\" + valueDelimiter);
                            // A pair written with a null value has nothing after ":" and is read
                            // back as null.
                            data.put(new String(Base64.decode(pair[0])), pair.length > 1 ? new String(Base64.decode(pair[1])) : null);
						}
						
						object.deserialize(context, data);
					}
				
					cache.put(object.getKey(), object);
					
					line = reader.readLine();
				}			
			} catch (Exception e) {
				// Any parse failure marks the file corrupt; it is deleted in finally after the
				// stream is closed, and the exception is still rethrown.
				corrupt = true;
				throw e;
			} finally {
				if (in != null) {
					in.close();
				}
				
				if (corrupt) {
					LogSystem.getLogger().warn("Possible cache file corruption, purging cache");
					cacheFile.delete();
				}
			}
		}
	}
	
	public synchronized void save(Context context, C cache) throws Exception {
		OutputStream out = null;
		File tmp = null;
		File current = null;
		
		Set<K> keys = cache.keySet();
		String storePath = getStorePath(context).getAbsolutePath();
		String file = storePath + System.getProperty("file.separator") + filename;
		String tmpFile = file + "_tmp";
		
		try {
            current = new File(file);

			// The existing file is renamed to the temp name, after a stale temp file is deleted.
			if (current.exists()) {
                tmp = new File(tmpFile);

				if (tmp.exists()) {
					if (!tmp.delete()) {
						throw new IOException("Could not delete temp file [" + tmpFile + "]");
					}
				}
				
				if (!current.renameTo(tmp)) {
					throw new IOException("Could not rename store file [" + file + "] to temp file [" + tmpFile + "]");
				}
			}
            // The store file is written anew; a failure partway through puts the temp file back.
            out = new FileOutputStream(current);

			if (compressed) {
				out = new GZIPOutputStream(out);
			}

            StringBuilder builder = new StringBuilder();
			Map<String, String> data;
			String value;
			T object;
			Set<String> dataKeys;
			int keyOut;
			
			for (K k : keys) {
				object = cache.get(k);
				
				if (object != null && object instanceof IPersistable) {
					data = object.serialize(context);
					dataKeys = data.keySet();					
					keyOut = 0;
                    // Line format: Base64(class name) "|" Base64(key) ":" Base64(value), pairs
                    // joined by ",". Base64 never contains "|", ":" or ",", so splitting is
                    // unambiguous.
                    builder.append(Base64.encodeBytes(object.getClass().getName().getBytes()));
                    builder.append(classDelimiter);

					for (String mapKey : dataKeys) {
						if (keyOut > 0) {
							builder.append(valuePairDelimiter);
						}

						value = data.get(mapKey);

                        builder.append(Base64.encodeBytes(mapKey.getBytes()));
                        builder.append(valueDelimiter);

						if (value != null) {
                            builder.append(Base64.encodeBytes(value.getBytes()));
						}

						keyOut++;
					}

                    out.write(builder.toString().getBytes());
                    out.write(System.getProperty("line.separator").getBytes());
				}

                // The builder is reset for every key, including skipped null entries, so nothing
                // carries over to the next line.
                builder.delete(0, builder.length());
			}
			
			out.flush();
		} catch (IOException e) {
            // put the previous store file back if the new one was not written
            if (tmp != null && current != null && tmp.exists()) {
                tmp.renameTo(current);
            }

            throw e;
		} finally {
			if (out != null) {
				out.close();
			}
			
			// The backup, unless it was put back, is deleted.
			if (tmp != null && tmp.exists()) {
				tmp.delete();
			}
		}
	}

	public synchronized void destroy(Context context) {
		File current = getCacheFile(context);
		
		if (current.exists()) {
			current.delete();
		}
	}

	public abstract File getStorePath(Context context);

	public final File getCacheFile(Context context) {
		String storePath = getStorePath(context).getAbsolutePath();

		String file = storePath + System.getProperty("file.separator") + filename;

		return new File(file);
	}
	
	public final String getFilename() {
		return filename;
	}

	public final boolean isCompressed() {
		return compressed;
	}

	public final void setCompressed(boolean compress) {
		this.compressed = compress;
	}	
}
