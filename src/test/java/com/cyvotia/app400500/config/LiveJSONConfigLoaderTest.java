/*
 * Runs LiveJSONConfigLoader with a test downloader that returns a set body or fails, and records
 * each URL it is asked for. It checks that a body that is not JSON leaves the last good config in
 * use, and that with a maximum life set, a kept copy younger than that life is used without asking
 * the host. The copy is aged by changing its modification time.
 */
package com.cyvotia.app400500.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.net.IDownloader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveJSONConfigLoaderTest {

    /** Answers with the body set, or fails when it is null; records the URLs asked for. */
    private static class Downloader implements IDownloader {
        String body;
        final List<String> urls = new ArrayList<String>();

        public void init(Context context) {
        }

        public int get(String url, OutputStream out, ICallback<?> callback) {
            urls.add(url);
            // A null body stands for a failed download with RESULT_FAIL_IO_ERROR.
            if (body == null) {
                return Result.RESULT_FAIL_IO_ERROR;
            }
            try {
                out.write(body.getBytes("UTF-8"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return Result.RESULT_SUCCESS;
        }

        public void destroy(Context context) {
        }
    }

    private static String name(String appName) {
        return "{\"appName\": \"" + appName + "\"}";
    }

    @Test
    public void aBadDownloadKeepsTheCopyAndAYoungCopyIsUsedWithoutTheHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Downloader downloader = new Downloader();
        LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", "http://host", "b-1");
        loader.init(context);
        // The test downloader is set after init so that the loads below use it.
        loader.setDownloader(downloader);

        downloader.body = name("Live");
        assertEquals("Live", loader.loadConfig(context).getAppName());
        // A body that is not JSON is rejected and the copy kept from the first load still answers
        // Live.
        downloader.body = "not json";
        assertEquals("Live", loader.loadConfig(context).getAppName());

        // a young kept copy is used without asking the host; an old one is not
        loader.setMaxLifeMinutes(10);
        downloader.body = name("Newer");
        // With a ten-minute life the copy just written is young enough, so the host is not asked
        // and Newer is not seen.
        assertEquals("Live", loader.loadConfig(context).getAppName());
        // Only the first two loads fetched from the host.
        assertEquals(2, downloader.urls.size());
        File kept = new File(context.getFilesDir(), "live_config.json");
        // Backdating the copy by 11 minutes puts it past the 10-minute life, so the next load
        // fetches and returns Newer.
        kept.setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);
        assertEquals("Newer", loader.loadConfig(context).getAppName());
    }
}
