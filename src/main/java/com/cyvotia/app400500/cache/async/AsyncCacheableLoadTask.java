/*
 * Runs one queued load. doInBackground calls the cacheable's loadData off the UI thread, records
 * the result on the cacheable and calls onCompleteImmediate on that same thread. onPostExecute
 * then passes the code to onCompleteUI on the UI thread. An exception turns the code into
 * RESULT_FAIL_UNKNOWN.
 */
package com.cyvotia.app400500.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T,C,K>, Integer, Integer> {
	
	/**
	 * Kept from doInBackground for onPostExecute; only the first parameter is used.
	 */
	private CacheableLoadDataTask<T,C,K> ref;
	
	public AsyncCacheableLoadTask() {
	}

	@Override
	protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params) {
		Integer resultCode;
		try {
			ref = params[0];
			int result = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());
			ref.getCacheable().setLastResult(result);
			if (ref.getCallback() != null)
				ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);
			
		    resultCode = Integer.valueOf(result);
		} catch (Exception e) {
		    ErrorHandler.handleException(e);
		    // When loadData throws, setLastResult never runs, so the cacheable keeps its older
		    // result.
		    resultCode = Result.RESULT_FAIL_UNKNOWN;
		}
		return resultCode;
	}
	
    @Override
    protected void onPostExecute(Integer result) {
   		// ref is null only if reading params[0] failed. Otherwise onCompleteUI runs even after an
   		// exception, with RESULT_FAIL_UNKNOWN. A cancelled task gets onCancelled instead of this
   		// method.
   		if (ref != null) {
   			if (ref.getCallback() != null) {
   				ref.getCallback().onCompleteUI(ref.getCacheable(), result);
   			}
   		}
    }		
}
