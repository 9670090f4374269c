package com.cyvotia.app400500.orm;

/**
 * Result object holding the information 
 * about the number of items processed.
 *
 */
public final class MergeResult {
	
	/**
	 * Items processed. Irregardless if it was 'new', 'updated' or 'removed'.
	 */
	public int processed;
	
	/**
	 * Items created.
	 */
	public int created;
	
	/**
	 * Items updated.
	 */
	public int updated;
	
	/**
	 * Items deleted.
	 */
	public int deleted;
}
