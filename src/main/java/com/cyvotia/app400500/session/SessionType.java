package com.cyvotia.app400500.session;

/**
 * Different types of sessions.   If additional specialized logic
 * happens in one or more of these cases then it can be implemented
 * here.
 * 
 */
public enum SessionType {

	/**
	 * Sent to the new-user download URL by UrlSessionTransport.
	 */
	DOWNLOAD,
	/**
	 * The default type, and the fallback when a stored type is unknown; it uses the session URL.
	 */
	OPEN;
}
