package com.cyvotia.app400500.session;

import android.content.Context;

/**
 * Transport mechanism for session data
 * 
 *
 */
public interface ISessionTransport {

	/**
	 * Send the session data to the backend.   If the transport mechanism
	 * is a file, this would write to the file.  If it's an http then this should
	 * write an http request.  You may use any code you wish to figure out 
	 * whether the data is sent correctly
	 * 
	 * @param ctx
	 * @param session
	 * @return whether the session was sent
	 * @throws Exception
	 */
	public boolean send(Context ctx, Session session) throws Exception;	
	
}
