/*
 * Result codes for cache and load operations, packed as flags. One high digit marks success or
 * failure and the low digits name the case. The low parts are written as hex digits that read like
 * binary, so 0x11 is seventeen, not three. Two TreeMaps turn codes into text: one maps failures to
 * string resources and the other maps codes to constant names. getResultDescription tries the
 * first map, then falls back to the second.
 */
package com.cyvotia.app400500.cache;

import android.content.Context;

import com.cyvotia.app400500.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Result {
	public final static int SUCCESS = 0x01000000;
	public final static int RESULT_FAIL = 0x10000000;
	/**
	 * MASK keeps only the two flag digits, so (code & MASK) == SUCCESS picks out success codes, as
	 * AsyncTTLCache does. Example: RESULT_SUCCESS_CACHE is 0x01000010, and 0x01000010 & 0x11000000
	 * gives 0x01000000.
	 */
	public final static int MASK = 0x11000000;
	
	/**
	 * Evaluates to 0x01111111, which carries the SUCCESS flag, so the MASK test counts RESULT_NEW
	 * as a success.
	 */
	public final static int RESULT_NEW = SUCCESS |  0x00111111;
	
	public final static int RESULT_SUCCESS = SUCCESS | 0x00000001;
	public final static int RESULT_SUCCESS_CACHE = SUCCESS | 0x00000010;
	public final static int RESULT_SUCCESS_FILE = SUCCESS | 0x00000011;
	/**
	 * Has neither flag, so (code & MASK) is 0 and the code passes neither the success test nor the
	 * failure test. It is also absent from decoded, so decode returns null for it.
	 */
	public final static int RESULT_SUCCESS_EXPIRED = 0x0100;
	
	public final static int RESULT_FAIL_NOT_FOUND = RESULT_FAIL | 0x00000001;
	public final static int RESULT_FAIL_OUT_OF_MEMORY = RESULT_FAIL | 0x00000010;
	public final static int RESULT_FAIL_IO_ERROR = RESULT_FAIL | 0x00000011;
	public final static int RESULT_FAIL_UNKNOWN = RESULT_FAIL | 0x00000100;
	public final static int RESULT_FAIL_NO_PROVIDER = RESULT_FAIL | 0x00000101;
	public final static int RESULT_FAIL_DATA_TOO_LARGE= RESULT_FAIL | 0x00001010;
	public final static int RESULT_FAIL_TIMEOUT = RESULT_FAIL | 0x00001000;
	public final static int RESULT_FAIL_INVALID_URL = RESULT_FAIL | 0x00001001;
	public final static int RESULT_FAIL_INTERNAL_ERROR = RESULT_FAIL | 0x00001011;
	public final static int RESULT_FAIL_BAD_FEED =  RESULT_FAIL | 0x00000111;
	public final static int RESULT_FAIL_NO_CONNECTION =  RESULT_FAIL | 0x00001110;
		
	/**
	 * Maps failure codes to string resource ids. Success codes are not listed, so they fall
	 * through to decode.
	 */
	private final static Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer>();
	
	static {
		resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
		resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
		resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);		
		resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
		resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
		resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
		resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
		resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);						
		resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
		resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);
	}
	
	/**
	 * Maps codes to constant names for logging; the bare flags SUCCESS and RESULT_FAIL are listed
	 * as well.
	 */
	private static Map<Integer, String> decoded = new TreeMap<Integer, String>();
	
	static {
		decoded.put(RESULT_FAIL, "FAIL");
		decoded.put(SUCCESS, "SUCCESS");
		
		decoded.put(RESULT_NEW, "RESULT_NEW");
		
		decoded.put(RESULT_SUCCESS, "RESULT_SUCCESS");
		decoded.put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
		decoded.put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");
		
		decoded.put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
		decoded.put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
		decoded.put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
		decoded.put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN");
		decoded.put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
		decoded.put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");
		decoded.put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT");
		decoded.put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
		decoded.put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
		decoded.put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
		decoded.put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");
	}
	
	public static final String decode(int result) {
		// Returns null for any code not in the map, such as an unlisted or combined value.
		return decoded.get(result);
	}

	public static final void debugPrint() {
		Set<Integer> keys = decoded.keySet();
		for (Integer key : keys) {
			// TreeMap yields keys in numeric order, so every 0x01 success code prints before the
			// 0x10 failure codes.
			System.out.println(decoded.get(key) + "\t\t" + key);
		}
	}
	
	public static final String getResultDescription(Context context, int errorId) {
		Integer resId = resultDescriptions.get(errorId);
		// Example: RESULT_FAIL_TIMEOUT gives its localized string, RESULT_SUCCESS gives the name
		// RESULT_SUCCESS, and an unknown code gives null.
		return resId != null ? context.getString(resultDescriptions.get(errorId)) : decode(errorId);
	}
}
