package com.cyvotia.app400500.systems;

import android.content.Context;

public interface IAppSystem {

	public void onCreate(final Context currentContext) throws Exception;

	public void onDestroy(final Context currentContext) throws Exception;

	public void onStart(final Context currentContext) throws Exception;

	public void onStop(final Context currentContext) throws Exception;

	public void onPause(final Context currentContext) throws Exception;

	public void onResume(final Context currentContext) throws Exception;

	/**
	 *
	 * Whether the system should be automatically initialized (created and destroyed) by the SystemManager
	 *
	 */
	public boolean isAutoInit();
}
