/*
 * Runs HttpClientDownloader and URLDownloader against the host's top.xml, and a FallbackDownloader
 * made from the two. The get helper sets the byte limit on either type before calling
 * IDownloader.get, so each case picks its own limit. messages collects progress text from the
 * shared callback. The first test checks the code each downloader gives for a full read, a body
 * over the limit, a 404 path, a malformed URL, a file: URL and no active network. The second
 * checks that the fallback moves to its second downloader after the first fails and that out holds
 * nothing unless a read succeeds.
 */
package com.cyvotia.app400500.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.event.ICallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Result codes, the size limit and the fallback of the downloaders. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private static final String FEED = "http://127.0.0.1:8405/feeds/top.xml";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the callback's onMessage and read for the "Downloading...100%" line. Only the
     * first success call passes this callback; the others pass null.
     */
    private final List<String> messages = new ArrayList<String>();
    private final ICallback<Object> callback = new ICallback<Object>() {
        public void onMessage(String message) { messages.add(message); }
        public void onCompleteImmediate(Object item, Integer id) { }
        public void onCompleteUI(Object item, Integer id) { }
        public void onError(Exception e, Integer id) { }
    };

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    /**
     * limit is in bytes. Any other IDownloader type keeps its own limit.
     */
    private static int get(IDownloader downloader, String url, long limit, ByteArrayOutputStream out, ICallback<?> callback) {
        if (downloader instanceof HttpClientDownloader) {
            ((HttpClientDownloader) downloader).setMaxDataSizeBytes(limit);
        } else if (downloader instanceof URLDownloader) {
            ((URLDownloader) downloader).setMaxDataSizeBytes(limit);
        }
        return downloader.get(url, out, callback);
    }

    @Test
    public void bothDownloadersGiveTheirResultCodes() throws Exception {
        byte[] body = TestSupport.host().getFeed("top.xml").getBytes("UTF-8");
        for (IDownloader downloader : new IDownloader[] { new HttpClientDownloader(context), new URLDownloader(context) }) {
            downloader.init(context);
            String name = downloader.getClass().getSimpleName();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A limit equal to the body length succeeds, so a body of exactly limit bytes passes.
            assertEquals(name, Result.RESULT_SUCCESS, get(downloader, FEED, body.length, out, callback));
            assertArrayEquals(name, body, out.toByteArray());
            assertTrue(name, messages.contains("Downloading...100%"));
            // One byte under the body length gives RESULT_FAIL_DATA_TOO_LARGE.
            assertEquals(name, Result.RESULT_FAIL_DATA_TOO_LARGE, get(downloader, FEED, body.length - 1, new ByteArrayOutputStream(), null));
            // Even with a limit of 0, the missing path and the malformed URL each get their own
            // code instead of too-large.
            assertEquals(name, Result.RESULT_FAIL_NOT_FOUND, get(downloader, "http://127.0.0.1:8405/feeds/none.xml", 0, new ByteArrayOutputStream(), null));
            assertEquals(name, Result.RESULT_FAIL_INVALID_URL, get(downloader, "htp:/feeds/top.xml", 0, new ByteArrayOutputStream(), null));
            downloader.destroy(context);
        }
        // The HttpClient downloader reports a file: URL as RESULT_FAIL_INVALID_URL.
        // DownloadErrorPageTest relies on this when it loads a file: feed through the fallback.
        assertEquals(Result.RESULT_FAIL_INVALID_URL, new HttpClientDownloader(context).get("file:///etc/hostname", new ByteArrayOutputStream(), null));

        // Once the active network is removed, both downloaders give RESULT_FAIL_NO_CONNECTION for
        // the URL that succeeded above.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(Result.RESULT_FAIL_NO_CONNECTION, new HttpClientDownloader(context).get(FEED, new ByteArrayOutputStream(), null));
        assertEquals(Result.RESULT_FAIL_NO_CONNECTION, new URLDownloader(context).get(FEED, new ByteArrayOutputStream(), null));
    }

    @Test
    public void fallbackIsTriedWhenTheFirstFailsAndOnlyASuccessfulBodyIsWritten() throws Exception {
        byte[] body = TestSupport.host().getFeed("top.xml").getBytes("UTF-8");
        HttpClientDownloader first = new HttpClientDownloader(context);
        URLDownloader second = new URLDownloader(context);
        FallbackDownloader fallback = new FallbackDownloader(first, second);
        fallback.init(context);

        // the first stops part way (over its limit), the second reads it all
        first.setMaxDataSizeBytes(body.length / 2);
        // Only the first downloader is limited, to half the body, so the whole body in out has to
        // come from the second.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(Result.RESULT_SUCCESS, fallback.get(FEED, out, null));
        assertArrayEquals(body, out.toByteArray());

        // both fail: nothing is written and the second one's code is given
        second.setMaxDataSizeBytes(body.length / 2);
        // The reset makes the size check below count only this call's writes. It stays 0 although
        // the first downloader read part of the body.
        out.reset();
        assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, fallback.get(FEED, out, null));
        assertEquals(0, out.size());
        fallback.destroy(context);
    }
}
