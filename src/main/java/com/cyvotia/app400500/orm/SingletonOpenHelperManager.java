package com.cyvotia.app400500.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/*
 * This singleton keeps track of the helper.
 *
 * !!! IMPORTANT !!! parameters in callbacks RELY ON CONTEXT!
 * When we track the helper statically code leaks need to be avoided.
 * This is why all of this can only function if the passed context is 
 * NOT the context of an activity or other short lived object.
 */
public class SingletonOpenHelperManager {

	/**
	 * One process-wide instance; the helper it holds keeps its context alive, so pass an
	 * application context.
	 */
	private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();
	
	private  OpenHelperManager.SqliteOpenHelperFactory factory;

	private volatile OrmLiteSqliteOpenHelper helper = null;
	
	private SingletonOpenHelperManager() {
		
	}
	
	public static final SingletonOpenHelperManager getInstance() {
		return instance;
	}
	
	public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
		return factory;
	}

	public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
		this.factory = factory;
	}

	

	
	
	
	
	/**
	 * Maintains a singleton reference to the helper and therefore needs to be
	 * manually managed.
	 */
	public OrmLiteSqliteOpenHelper getHelper(Context context) {

		if (helper == null) {
			
			// Double-checked creation: the second null test stops two threads each building a
			// helper. The field is volatile, so no thread sees a helper half built.
			synchronized (this) {
				
				if (helper == null) {			

					if(this.factory == null) {
						// Without a configured factory, the default ORMLite factory chooses the
						// helper class.
						setFactory(new ClassNameProvidedOpenHelperFactory());
					}

					// The context is used only on the first call; later calls return the cached
					// helper whatever context they pass.
					helper = factory.getHelper(context);
				}				
			}			
		}

		return helper;
	}
	
	/**
	 * Closes the manager and the database.
	 * Needs to be called after dbManager is no longer needed. Otherwise its not released.
	 */
	public void release() {	
		
		// Holds the same lock as getHelper so a helper is never closed while another thread is
		// creating one.
		synchronized (this) {	
		
			if (helper != null) {
				
				try {
					helper.close();
				}
				catch(NullPointerException ignore) {
					//Closing is best effort; the helper reference is dropped either way
				}
				
				// Cleared so the next getHelper call opens a new helper.
				helper = null;
			}
		}
		
		
	}
}
