package com.cyvotia.app400500.net;

import android.content.Context;

import com.cyvotia.app400500.event.ICallback;

import java.io.OutputStream;

/**
 * Downloads the body of a URL into a stream.
 */
public interface IDownloader {

    public void init(Context context);

    /**
     * Writes the body of url to out and returns a cache.Result code; progress text goes to the
     * callback's onMessage when a callback is given.
     */
    public int get(String url, OutputStream out, ICallback<?> callback);

    /**
     * Releases what init set up. Both implementations shown still accept get afterwards.
     */
    public void destroy(Context context);
}
