/*
 * Background task that trims stored feed entries to the max.entries system setting, defaulting to
 * 100, using the Context passed as its first argument. SQL errors are reported through
 * ErrorHandler rather than thrown, and the task returns nothing.
 */
package com.cyvotia.app400500.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {

	@Override
	protected Void doInBackground(Context... args) {
		try {
			FeedEntryPurger purger = new FeedEntryPurger(args[0]);
			int max = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("max.entries", 100);
			purger.purge(max);
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		
		return null;
	}
}
