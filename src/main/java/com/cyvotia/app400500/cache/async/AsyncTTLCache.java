/*
 * TTL cache whose entries load their data in the background. get answers at once for missing keys,
 * loaded entries and failures that have used up their tries. Any other entry counts an attempt and
 * is queued as a load task on the queue thread, which init starts and destroy stops.
 */
package com.cyvotia.app400500.cache.async;

import android.content.Context;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.cache.TTLCache;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.systems.LogSystem;

public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K,E> {

	/**
	 * Created by init and null before it, so get must not run before init.
	 */
	private CacheableLoadDataTaskQueue<E, ICallback<E>,K> queue;
	/**
	 * Zero or below removes the cap, because of the maxAttempts > 0 check in get.
	 */
	private int maxAttempts = 5;
	
	public AsyncTTLCache(Context context, int initialCapacity,  int maxCapacity) {
		super(context, initialCapacity, maxCapacity);
	}

	public AsyncTTLCache(Context context, int initialCapacity) {
		super(context, initialCapacity);
	}

	public AsyncTTLCache(Context context) {
		super(context);
	}
	
	@Override
	public void destroy(Context context) {
		super.destroy(context);
		if (queue != null) 
			queue.stop();
	}

	@Override
	public void init(Context context) {
		super.init(context);
		
		queue = new CacheableLoadDataTaskQueue<E, ICallback<E>,K>();
		queue.start();
	}
	
	public final void cancelLast() {
		if (queue != null)
			queue.cancelLast();
	}
	
	/**
	 * For missing keys, cached hits and reported failures, the callback runs on the caller's
	 * thread. For queued loads it runs from the task's background thread and then from the UI
	 * thread.
	 */
	public void get(K key, ICallback<E> callback) {
		E object = super.get(key);
		if (object != null) {
			int result = object.getLastResult();
			boolean skip = ignoreLastResult();
			
			if (!skip) {
				// Any code that carries the SUCCESS flag, RESULT_NEW included, counts as success
				// here.
				skip = ((object.getLastResult() & Result.MASK) == Result.SUCCESS);
				
				if (!skip) {
					// Example: with maxAttempts 5, a failed entry at 5 attempts is still queued
					// and rises to 6. The next get sees 6 > 5 and reports the stored failure
					// instead.
					if (maxAttempts > 0  && object.getAttempts() > maxAttempts) {
						skip = false;						
						LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
					} else {
						skip = true;
					}
				}
			}
			
			if (skip) {
				// A successful entry whose data is no longer loaded is queued again, so its data
				// gets reloaded.
				if (object.isDataLoaded(context)) {
					callback.onCompleteImmediate(object, Result.RESULT_SUCCESS_CACHE);
					callback.onCompleteUI(object, Result.RESULT_SUCCESS_CACHE);
				} else {
					object.incrementAttempts();
					// A queue thread that has left its loop is replaced before enqueueing, so the
					// new task has a thread to run it.
					if (queue.isDead()) {
						LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>,K>(object, callback, context));
				}
			} else {
				callback.onCompleteImmediate(object, result);
				callback.onCompleteUI(object, result);
			}
		} else {
			// Missing keys report RESULT_FAIL_NOT_FOUND to both hooks with a null object, so
			// callbacks must accept null.
			callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
			callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
		}
	}
	
	/**
	 * Just overwrite this if you want it to ignore any LastResult and try again. 
	 */
	protected boolean ignoreLastResult() {
		return false;
	}
	
	/**
	 * @return the maxAttempts
	 */
	public final int getMaxAttempts() {
		return maxAttempts;
	}

	/**
	 * @param maxAttempts the maxAttempts to set
	 */
	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
}
