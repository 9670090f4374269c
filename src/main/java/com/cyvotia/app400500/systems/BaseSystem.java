/*
 * Base for app systems with no-op lifecycle hooks. onCreate runs doOnCreate only while the system
 * is not yet created and stores its result, so returning false lets a later onCreate retry.
 * onDestroy clears the flag before doOnDestroy, so a destroy that throws is not repeated.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;

public abstract class BaseSystem implements IAppSystem {

	boolean created = false;

	@Override
	public final void onCreate(Context context) throws Exception {
		if (!created) {
			created = doOnCreate(context);
		}
	}

	@Override
	public final void onDestroy(Context context) throws Exception {
		if (created) {
			created = false;
			doOnDestroy(context);
		}
	}

	@Override
	public void onStart(Context context) throws Exception {
		// DO NOTHING
	}

	@Override
	public void onStop(Context context) throws Exception {
		// DO NOTHING
	}

	@Override
	public void onPause(Context context) throws Exception {
		// DO NOTHING
	}

	@Override
	public void onResume(Context context) throws Exception {
		// DO NOTHING
	}

	protected abstract boolean doOnCreate(final Context context) throws Exception;

	protected void doOnDestroy(Context context) throws Exception { };

	@Override
	public boolean isAutoInit() {
		return true;
	}

}
