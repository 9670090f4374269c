/*
 * Cache entry keyed by its URL that loads its data from a local store first and falls back to a
 * remote provider, keeping the last result code and the time of the last successful provider load.
 * Subclasses supply both loaders, and the provider is tried only while the connection system
 * reports CONNECTED. serialize and deserialize carry the result, URL and load time as strings so
 * the entry can be rebuilt from a cache store.
 */
package com.cyvotia.app400500.cache.remote;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.cache.async.IAsyncCacheable;
import com.cyvotia.app400500.cache.store.AndroidCachePersistable;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.provider.IProvidable;
import com.cyvotia.app400500.systems.ConnectionSystem;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable<String>
        implements IAsyncCacheable<String>, IProvidable {
	protected String url;
	protected int lastResult = Result.RESULT_NEW;
	protected int attempts = 0;
    protected long lastTimeLoadedFromProvider = -1;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

	public int getLastResult() {
		return lastResult;
	}

	public void setLastResult(int lastResult) {
		this.lastResult = lastResult;
	}

	/**
	 * Named by the MD5 hash of the URL; since getFile memoizes the File, url must be set before
	 * the file is first resolved.
	 */
	public String getFileName() {
		return HashUtils.getMd5Hash(url);
	}
	
	public void deserialize(Context context, Map<String, String> data) {
		// A missing "result" or "lastTimeLoadedFromProvider" entry makes the parse throw
		// NumberFormatException.
		lastResult = Integer.parseInt(data.get("result"));
        lastTimeLoadedFromProvider = Long.parseLong(data.get("lastTimeLoadedFromProvider"));
        url = data.get("url");
	}

	public Map<String, String> serialize(Context context) {
		Map<String, String> data = new HashMap<String, String>();

		data.put("result", String.valueOf(lastResult));
		data.put("url", url);
        data.put("lastTimeLoadedFromProvider", String.valueOf(lastTimeLoadedFromProvider));
		
		return data;
	}
	
	public <T> int loadData(Context context, ICallback<T> callback) {
		int result = loadFromLocalStore(context, callback);
        // Only the bits under Result.MASK are compared, so any result whose masked bits equal
        // RESULT_FAIL leads to a provider load.
        if ((result & Result.MASK) == Result.RESULT_FAIL) {
            result = doProviderLoad(context, callback);
            if ((result & Result.MASK) == Result.SUCCESS) {
                lastTimeLoadedFromProvider = System.currentTimeMillis();
            }
        } else if (result == Result.RESULT_SUCCESS_EXPIRED) {
            LogSystem.getLogger().info(url + " has expired, force load from provider...");
            // An expired local hit triggers a provider reload; if that fails the expired result is
            // still returned, since result is only replaced on success.
            int newResult = doProviderLoad(context, callback);
            if ((newResult & Result.MASK) == Result.SUCCESS) {
                lastTimeLoadedFromProvider = System.currentTimeMillis();
                result = newResult;
            }
        }

        return result;
	}

    private final <T> int doProviderLoad(Context context, ICallback<T> callback) {
        ConnectionSystem.State state = SystemManager.getInstance().getConnectionSystem().getConnectionState();
        if (state.equals(ConnectionSystem.State.CONNECTED)) {
            return loadFromProvider(context, callback);
        } else {
            return Result.RESULT_FAIL_NO_CONNECTION;
        }
    }

	protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);
	
	protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);

    /**
     * Replaces the file-based restore with a no-op that reports true, so onGet from
     * AndroidCachePersistable never reads the file for this type.
     */
    public boolean restore(Context context) throws Exception {
        return true;
    }
	
	public String getKey() {
		return url;
	}

	public final int getAttempts() {
		return attempts;
	}

	public final void incrementAttempts() {
		attempts++;
	}

	public final long getLastTimeLoadedFromProvider() {
		return lastTimeLoadedFromProvider;
	}
}
