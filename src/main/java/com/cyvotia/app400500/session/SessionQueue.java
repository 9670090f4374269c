package com.cyvotia.app400500.session;

import android.content.Context;

import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds sessions that have not been sent yet in a queue so they can be
 * sent later.
 *
 */
public class SessionQueue {
	
	/**
	 * The queue tolerates concurrent access on its own, so save() and getSessions() can iterate it
	 * without the lock.
	 */
	private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();
	
	public final Queue<Session> getSessions() {
		return sessions;
	}

	public synchronized void enqueue(Session session) {
		sessions.add(session);
	}
	
	public synchronized Session dequeue() {
		return sessions.poll();
	}
	
	/**
	 * Saves the session queue to a file, this is to persist the data
	 * throughout the lifetime of the program.
	 * 
	 * This way, if the application gets killed, the sessions are 
	 * written to file system, restoring is done by restore()
	 * 
	 * @param ctx
	 */
	public final void save(Context ctx) {
		
		// With an empty queue nothing is written, and stale files from earlier runs are left on
		// disk.
		if(!sessions.isEmpty()) {
			
			for(Session session : sessions) {				
				try {
					// A failure on one session is reported and the loop moves on to the rest.
					session.save(ctx);
				}
				catch(Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}
	
	/**
	 * Every stored session file is loaded again, and its type comes from the saved data, not from
	 * the file name.
	 */
	public final synchronized void restore(Context ctx) {
		
		File filesDir = ctx.getFilesDir();
		File[] files = filesDir.listFiles(new SessionFileFilter());

		if(files != null) {
			for(File file : files) {
				try {
					// The base constructor without a prefix is used because the file name read
					// from disk already carries it; the download record comes back as a
					// NewDownload, so once sent it stays (marked) and is not sent again.
					Session session = file.equals(new NewDownload().getFilePath(ctx)) ? new NewDownload() : new Session(file.getName());
					
					LogSystem.getLogger().info("Restoring session from file [" + file.getName() + "]");

					session.restore(ctx);
					
					// Nothing is de-duplicated, so calling restore twice, or restoring on top of
					// sessions already queued, adds duplicates.
					sessions.add(session);
					
				}
				catch(Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}
	
	/**
	 * Only the files are deleted; the sessions already in memory stay in the queue.
	 */
	public final void destroy(Context ctx) {
		
		File filesDir = ctx.getFilesDir();
		
		if(filesDir != null) {
			File[] files = filesDir.listFiles(new SessionFileFilter());
			
			if(files != null) {
				for(File file : files) {
					file.delete();
				}
			}
		}
	}
	
	
	public final boolean isEmpty() {
		return sessions.isEmpty();
	}

	public int size() {
		return sessions.size();
	}
	
	

}
