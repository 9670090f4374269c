/*
 * Downloads the body of an absolute http or https URL into a caller's stream through a pooled
 * Apache HttpClient. get checks the URL and the network, takes the shared client under the
 * object's lock (building it through init on first use or after destroy), sends the GET and maps
 * the status to a cache.Result code. The body goes through URLDownloader.copy, which applies the
 * size limit. A failed or refused transfer aborts the request; otherwise the leftover body is
 * consumed so its connection returns to the pool.
 */
package com.cyvotia.app400500.net;

import android.content.Context;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.ConnectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Downloads over HTTP(S) with Apache HttpClient, refusing bodies larger than the data size limit.
 */
public class HttpClientDownloader implements IDownloader {
    /**
     * These timeouts only take effect when init builds the client; they go into its HttpParams.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 15000;
    private static final int READ_TIMEOUT_MILLIS = 30000;

    /**
     * init replaces this on each call; get passes it to the network check.
     */
    private Context context;
    /**
     * Null until init or the first get, and null again after destroy; read and written only while
     * holding this object's lock.
     */
    private DefaultHttpClient client;
    /**
     * A limit of 0 or below turns the check off.
     */
    private long maxDataSizeBytes = 5 * 1024 * 1024;

    /**
     * No client is built here; get creates one through init on first use.
     */
    public HttpClientDownloader(Context context) {
        this.context = context;
    }

    /**
     * Can be called repeatedly: each call swaps the context, but the client is built only once and
     * kept until destroy.
     */
    @Override
    public synchronized void init(Context context) {
        this.context = context;
        if (client == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MILLIS);
            HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT_MILLIS);
            // A pooled connection manager, as feeds and images may be fetched from several threads.
            client = new DefaultHttpClient(new PoolingClientConnectionManager(SchemeRegistryFactory.createDefault()), params);
        }
    }

    /**
     * Returns a Result code rather than throwing; the same out stream may hold a partial body on
     * failure.
     */
    @Override
    public int get(String url, OutputStream out, ICallback<?> callback) {
        HttpGet request;
        try {
            // Only absolute http and https URLs can be fetched by this client.
            URL parsed = new URL(url);
            String protocol = parsed.getProtocol();
            if (!("http".equals(protocol) || "https".equals(protocol)) || parsed.getHost().length() == 0) {
                LogSystem.getLogger().warn("Invalid URL [" + url + "]");
                return Result.RESULT_FAIL_INVALID_URL;
            }
            // HttpGet parses the text as a URI, which is stricter than URL (a space in the path
            // passes URL but not URI); that failure is the IllegalArgumentException caught below.
            request = new HttpGet(url);
        } catch (MalformedURLException | IllegalArgumentException e) {
            LogSystem.getLogger().warn("Invalid URL [" + url + "]");
            return Result.RESULT_FAIL_INVALID_URL;
        }

        // An invalid URL is reported before a missing network, so callers can tell a bad link from
        // a temporary outage.
        if (!ConnectionUtils.isNetworkAvailable(context)) {
            return Result.RESULT_FAIL_NO_CONNECTION;
        }

        // Read once: destroy may drop the client while this download runs.
        DefaultHttpClient client;
        synchronized (this) {
            if (this.client == null) {
                // init locks the same monitor, and Java locks are reentrant, so this nested call
                // cannot deadlock.
                init(context);
            }
            client = this.client;
        }

        HttpEntity entity = null;
        try {
            LogSystem.getLogger().debug("Downloading [" + url + "]");
            if (callback != null) {
                callback.onMessage("Downloading...");
            }
            // The connect and read timeouts in the client's params surface here as the two timeout
            // exceptions caught below.
            HttpResponse response = client.execute(request);
            entity = response.getEntity();
            // Returns after 404 and other non-2xx statuses still pass through the finally block,
            // which reads off the error body so the connection can be reused.
            int status = response.getStatusLine().getStatusCode();
            if (status == 404) {
                return Result.RESULT_FAIL_NOT_FOUND;
            }
            if (!ConnectionUtils.verifyRawResponseSuccess(status)) {
                LogSystem.getLogger().warn("Download of [" + url + "] answered [" + status + "]");
                return Result.RESULT_FAIL_IO_ERROR;
            }
            // A response without a body, such as 204, counts as success with nothing written to
            // out.
            if (entity == null) {
                return Result.RESULT_SUCCESS;
            }
            InputStream in = entity.getContent();
            // getContentLength is -1 when the length is unknown; copy then enforces the limit only
            // as bytes arrive and reports no percentages.
            int result = URLDownloader.copy(in, out, entity.getContentLength(), maxDataSizeBytes, url, callback);
            if (result != Result.RESULT_SUCCESS) {
                // A refused body is not read to its end: the connection is dropped instead.
                request.abort();
            }
            return result;
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            // Aborting marks the request, so the finally block skips consuming a connection that
            // has already failed.
            request.abort();
            ErrorHandler.handleSimpleWarning("Timeout downloading [" + url + "]", e);
            return Result.RESULT_FAIL_TIMEOUT;
        } catch (IOException e) {
            request.abort();
            ErrorHandler.handleSimpleWarning("Failed downloading [" + url + "]", e);
            return Result.RESULT_FAIL_IO_ERROR;
        } finally {
            // After an abort the entity's stream is closed, so consuming it would only fail;
            // unaborted entities are drained to free their pooled connection.
            if (entity != null && !request.isAborted()) {
                try {
                    // Reads what is left, so the connection goes back to the pool.
                    EntityUtils.consume(entity);
                } catch (IOException e) {
                    ErrorHandler.handleSimpleWarning("Could not release connection", e);
                }
            }
        }
    }

    @Override
    public synchronized void destroy(Context context) {
        // Shutting down closes every pooled connection; setting the field to null lets the next
        // get build a new client.
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }

    /**
     * Not synchronized; a new limit applies from the next call to copy.
     */
    public final long getMaxDataSizeBytes() {
        return maxDataSizeBytes;
    }

    public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
        this.maxDataSizeBytes = maxDataSizeBytes;
    }
}
