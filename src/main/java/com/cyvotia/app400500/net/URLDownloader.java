/*
 * Downloads a URL through the platform's URLConnection, opening a fresh connection for each call,
 * so no state is kept between downloads. get parses the URL, checks the network, and applies
 * timeouts. For HTTP it maps the status code to a cache.Result code before reading the body. The
 * static copy streams the body under the size limit with progress messages, and
 * HttpClientDownloader uses the same copy. The finally block closes the input stream and
 * disconnects HTTP connections on every path.
 */
package com.cyvotia.app400500.net;

import android.content.Context;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.ConnectionUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads through java.net.URLConnection, refusing bodies larger than the data size limit.
 */
public class URLDownloader implements IDownloader {
    /**
     * Set on each new connection, since connections are not reused here.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 15000;
    private static final int READ_TIMEOUT_MILLIS = 30000;
    /**
     * Chunk size for copy, shared with HttpClientDownloader through that method.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Only used for the network check in get.
     */
    private Context context;
    /**
     * A limit of 0 or below turns the check off.
     */
    private long maxDataSizeBytes = 5 * 1024 * 1024;

    public URLDownloader(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the context; there is no client or pool to set up.
     */
    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public int get(String url, OutputStream out, ICallback<?> callback) {
        URL target;
        try {
            // Any protocol that URL supports is accepted here, including file:, unlike
            // HttpClientDownloader, which limits itself to http and https.
            target = new URL(url);
        } catch (MalformedURLException e) {
            LogSystem.getLogger().warn("Invalid URL [" + url + "]");
            return Result.RESULT_FAIL_INVALID_URL;
        }

        if (!ConnectionUtils.isNetworkAvailable(context)) {
            return Result.RESULT_FAIL_NO_CONNECTION;
        }

        URLConnection connection = null;
        InputStream in = null;
        try {
            LogSystem.getLogger().debug("Downloading [" + url + "]");
            if (callback != null) {
                callback.onMessage("Downloading...");
            }
            // Opening the connection does not contact the server; for HTTP, the request goes out
            // at getResponseCode.
            connection = target.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                // Checking the status first avoids getInputStream, which throws for error
                // statuses.
                int status = http.getResponseCode();
                if (status == 404) {
                    return Result.RESULT_FAIL_NOT_FOUND;
                }
                if (!ConnectionUtils.verifyRawResponseSuccess(status)) {
                    LogSystem.getLogger().warn("Download of [" + url + "] answered [" + status + "]");
                    return Result.RESULT_FAIL_IO_ERROR;
                }
            }
            in = connection.getInputStream();
            // getContentLength is an int and is -1 when unknown or too large, so such bodies are
            // checked only while they are read.
            return copy(in, out, connection.getContentLength(), maxDataSizeBytes, url, callback);
        } catch (SocketTimeoutException e) {
            ErrorHandler.handleSimpleWarning("Timeout downloading [" + url + "]", e);
            return Result.RESULT_FAIL_TIMEOUT;
        } catch (FileNotFoundException e) {
            // Non-HTTP connections (such as file: URLs) report a missing resource this way.
            return Result.RESULT_FAIL_NOT_FOUND;
        } catch (IOException e) {
            // Covers other I/O failures, including connection refusals and broken streams
            // mid-copy.
            ErrorHandler.handleSimpleWarning("Failed downloading [" + url + "]", e);
            return Result.RESULT_FAIL_IO_ERROR;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorHandler.handleSimpleWarning("Could not close stream", e);
                }
            }
            // Disconnecting releases the HTTP socket after the stream is closed.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /**
     * Copies the body to out, refusing it once it is over maxDataSizeBytes (known length first);
     * progress goes to the callback. HttpClientDownloader copies through it too.
     */
    static int copy(InputStream in, OutputStream out, long length, long maxDataSizeBytes, String url, ICallback<?> callback) throws IOException {
        // A declared length over the limit is refused before any byte is read: a Content-Length of
        // 6291456 against the default 5242880 returns RESULT_FAIL_DATA_TOO_LARGE at once. An
        // unknown length of -1 never trips this check.
        if (maxDataSizeBytes > 0 && length > maxDataSizeBytes) {
            LogSystem.getLogger().warn("[" + url + "] is " + length + " bytes, over the limit of " + maxDataSizeBytes);
            return Result.RESULT_FAIL_DATA_TOO_LARGE;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        // Starting at -1 makes the first chunk always report a percentage.
        int lastPercent = -1;
        int read;
        while ((read = in.read(buffer)) != -1) {
            total += read;
            // The check comes before the write, so the chunk that crosses the limit is not
            // written, though earlier chunks stay in out. With the default limit, 640 full chunks
            // reach exactly 5242880 and pass; the next byte fails.
            if (maxDataSizeBytes > 0 && total > maxDataSizeBytes) {
                LogSystem.getLogger().warn("[" + url + "] is over the limit of " + maxDataSizeBytes + " bytes");
                return Result.RESULT_FAIL_DATA_TOO_LARGE;
            }
            out.write(buffer, 0, read);
            // A length of 0 or -1 would mean dividing by zero or reporting meaningless figures, so
            // progress is sent only for a known length.
            if (callback != null && length > 0) {
                // The product is computed in long, so large bodies do not overflow; 4096 bytes of
                // 10000 gives 40, reported only when it changes.
                int percent = (int) (total * 100 / length);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    callback.onMessage("Downloading..." + percent + "%");
                }
            }
        }
        // Flushed only on success; the refusal returns above leave out unflushed.
        out.flush();
        return Result.RESULT_SUCCESS;
    }

    @Override
    public void destroy(Context context) {
        // Connections are opened and closed per download, so nothing is kept.
    }

    /**
     * Not read under a lock; it takes effect for the next get.
     */
    public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
        this.maxDataSizeBytes = maxDataSizeBytes;
    }
}
