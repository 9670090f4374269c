package com.cyvotia.app400500.session;

import android.content.Context;

import com.cyvotia.app400500.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

/**
 * Object representing a user's session within the app.  It records the
 * start and end time and the type of the session, and can be persisted
 * to internal storage.
 * 
 */
public class Session extends InternalStoragePersistable {
	
	/**
	 * -1 means never started, or never stopped; deserialize falls back to the same value when a
	 * key is missing.
	 */
	private long startTimeMS = -1;
	private long endTimeMS = -1;
	private boolean running = false;
	private SessionType sessionType = SessionType.OPEN;
	
	/**
	 * This map is both the persisted form and the place subclasses keep their own flags, such as
	 * "sent" in NewDownload.
	 */
	protected final Map<String, String> data = new HashMap<String, String>();
	
	/**
	 * The session type stays OPEN until deserialize reads a stored one.
	 */
	protected Session(String name){
		super(name);
	}
	
	/**
	 * Creates a new session.
	 * 
	 * @param name
	 * @param sessionType
	 */
	public Session(String name, SessionType sessionType){
		// The "session_" prefix passed to the persistable base presumably places the stored file
		// where SessionQueue.restore looks for it.
		super(name, "session_");
		
		this.sessionType = sessionType;
	}
	
	/**
	 * Creates a new session, named after its type and the current time.
	 * 
	 * @param sessionType
	 */
	public Session(SessionType sessionType){
		// The name is the lowercase type plus the current time in milliseconds, for example
		// "open1300000000000", so two sessions made in the same millisecond get the same name.
		this(sessionType.name().toLowerCase() + System.currentTimeMillis(), sessionType);
	}
	
	public Map<String, String> serialize(Context ctx) {
		
		// These fields are written into the shared map, so keys that subclasses added earlier are
		// kept alongside them.
		data.put("startTimeMS", String.valueOf(startTimeMS));
		data.put("endTimeMS", String.valueOf(endTimeMS));
		data.put("sessionType", sessionType.name());
		
		return data;
	}
	
	public void deserialize(Context ctx, Map<String, String> data) {
		
		// Keeps the subclasses' own flags, such as "sent" in NewDownload.
		this.data.putAll(data);
		
		// A missing key becomes -1, while a value that is not a number throws
		// NumberFormatException.
		this.startTimeMS = (data.get("startTimeMS") == null) ? -1 : Long.parseLong(data.get("startTimeMS"));
		this.endTimeMS = (data.get("endTimeMS") == null) ? -1 : Long.parseLong(data.get("endTimeMS"));
		
		String sessionType = data.get("sessionType");
		
		if(sessionType != null) {
			try {
				// An unknown type name falls back to OPEN instead of failing the whole restore.
				this.sessionType = SessionType.valueOf(sessionType);
			}
			catch(Exception e) {
				e.printStackTrace();
				this.sessionType = SessionType.OPEN;
			}
		}
	}
	
	public final long getStartTimeMS() {
		return startTimeMS;
	}

	public final long getEndTimeMS() {
		return endTimeMS;
	}

	/**
	 * Call to start a session, records the start time and marks it running
	 */
	public void start(){
		
		// Restarting clears the old end time, so a running session always reports -1 as its end.
		startTimeMS = System.currentTimeMillis();
		endTimeMS = -1;
		running = true;
	}

	/**
	 * Call to stop a session, records the end time and marks it stopped
	 */
	public void stop(){
		endTimeMS = System.currentTimeMillis();
		running = false;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Whether or not to send the payload to the backend.
	 * 
	 * @return
	 */
	public boolean shouldSend() {
		return true;
	}

	public SessionType getSessionType() {
		return sessionType;
	}
}
