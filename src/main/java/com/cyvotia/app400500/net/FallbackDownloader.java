/*
 * Runs a download through a first IDownloader and, if its result is not a success, through a
 * second one. Each attempt is buffered in memory, so only the successful body is copied to the
 * caller's stream. init and destroy are passed to both downloaders, first then second.
 */
package com.cyvotia.app400500.net;

import android.content.Context;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.systems.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tries a second downloader when the first one fails. Each attempt is buffered, so only a
 * successful body reaches the caller's stream.
 */
public class FallbackDownloader implements IDownloader {
    private IDownloader first;
    private IDownloader second;

    public FallbackDownloader(IDownloader first, IDownloader second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void init(Context context) {
        first.init(context);
        second.init(context);
    }

    @Override
    public int get(String url, OutputStream out, ICallback<?> callback) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int result = first.get(url, buffer, callback);

        // Only the bits under Result.MASK decide success; the second downloader runs whenever they
        // differ from SUCCESS.
        if ((result & Result.MASK) != Result.SUCCESS) {
            LogSystem.getLogger().info("Download of [" + url + "] failed with [" + Result.decode(result)
                    + "], trying " + second.getClass().getSimpleName());
            // Bytes written by the failed first attempt are discarded, so they cannot prefix the
            // second body.
            buffer.reset();
            // This result is returned as it is, even when it also fails; the same callback serves
            // both attempts.
            result = second.get(url, buffer, callback);
        }

        if ((result & Result.MASK) == Result.SUCCESS) {
            try {
                buffer.writeTo(out);
            } catch (IOException e) {
                ErrorHandler.handleException(e);
                // A failed copy turns a successful download into an I/O error, and out may already
                // hold part of the body.
                result = Result.RESULT_FAIL_IO_ERROR;
            }
        }

        return result;
    }

    @Override
    public void destroy(Context context) {
        first.destroy(context);
        second.destroy(context);
    }
}
