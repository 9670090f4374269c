package com.cyvotia.app400500.orm;

/**
 * A common interface for all the entities used by OrmLite.
 * The identifier enables the use of the crud operats insert, update and delete.
 * The status is used to ensure that viewing the parts of the the data works in a consistent manner.
 */
public interface IEntity<I> {

	/**
	 * Status values returned by getStatus.
	 */
	public static final int STATUS_NEW 		= 0;
	public static final int STATUS_DELETED 	= 1;
	
	/**
	 * Gets the current identifier
	 */
	I getIdentifier();
	
	/**
	 * Get the current status. 
	 * (@See STATUS_<?>)
	 */
	int getStatus();
}
