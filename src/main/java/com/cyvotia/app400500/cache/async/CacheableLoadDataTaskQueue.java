package com.cyvotia.app400500.cache.async;

import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

/**
 * Runs load tasks one at a time on a daemon thread, each through an AsyncTask that the thread
 * waits on.
 */
public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {

	private volatile Runner runner;
	private boolean running = false;
	private boolean dead = false;
	
	private AsyncCacheableLoadTask<T, K, C> asynTask;
	private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue;
	
	public CacheableLoadDataTaskQueue() {
		queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();
	}
	
	public final boolean enqueue(CacheableLoadDataTask<T, C, K> item) {
		 // Locks on the runner, so start() must have been called; otherwise runner is null here.
		 synchronized (runner) {
			 boolean added = queue.add(item);
			 // Wakes the runner if it is waiting at the end of the queue.
			 runner.notifyAll();
			 return added; 
		 }
	}
	
	public final void start() {
		// Stops any previous runner first, so only one thread drains the queue.
		stop();
		runner = new Runner();
		runner.setDaemon(true);
		runner.start();
	}
	
	public boolean isDead() {
		return dead;
	}
	
	public final void stop() {
		if (running) {
			synchronized (runner) {
				running = false;
				cancelAll();
				runner.notifyAll();
			}
		}
	}
	
	/**
	 * Cancels the task in flight; an already finished task is unaffected.
	 */
	public final void cancelLast() {
		if (asynTask != null) {
			asynTask.cancel(true);
		}
	}
	
	public final void cancelAll() {
		queue.clear();
		cancelLast();
	}
	
	private final class Runner extends Thread {
		
		public Runner() {
			super("CacheableLoadDataTaskQueue");
		}
		
		@Override
		public void run() {
			// running is set by the thread itself, so a stop() called right after start() may see
			// it still false and do nothing; a runner that start() has replaced leaves the loop.
			running = true;
			dead = false;
			while (running && runner == this) {
					
				while (!queue.isEmpty()) {
					CacheableLoadDataTask<T, C,K> task = queue.poll();		
					
					asynTask = new AsyncCacheableLoadTask<T, K, C>();
					asynTask.execute(task);
					
					try {
					   // Blocking here keeps loads strictly sequential.
					   asynTask.get();
					} catch (InterruptedException e) {
					    // Do nothing, this is fine...
					} catch (CancellationException e) {
					   // Do nothing, this is fine...
					} catch (ExecutionException e) {
					    ErrorHandler.handleException(e);
					} catch (Exception e) {
					    ErrorHandler.handleException(e);
					}
				}
				
				//end of queue
				if (running) {
					synchronized (this) {
						if (running && queue.isEmpty()) {
							try {
								// Sleeps until enqueue or stop notifies; re-checking running and
								// the queue while holding the lock avoids missing a stop or a task.
								this.wait();
							} catch (InterruptedException e) {
								// Do nothing, this is fine
							}
						}
					}
				}
			}	
			// Marks the thread as exited so AsyncTTLCache can restart it; a replaced runner leaves
			// that to the runner that replaced it.
			if (runner == this) {
				dead = true;
			}
		}
	}
}
