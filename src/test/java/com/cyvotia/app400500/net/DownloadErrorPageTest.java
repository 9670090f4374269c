/*
 * Loads MainActivity against the host and waits for its first feed list. It then sends the history
 * system to each failing URL and waits until the error view shows that case's Result description.
 * A file: copy of the host's sports.xml then has to appear in the list. Last, with no active
 * network, a load must show the no-connection text. Every check polls with waitFor because loads
 * finish asynchronously.
 */
package com.cyvotia.app400500.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.host.HostStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Feed downloads that fail show their result's text on the error page; a file: feed loads through the fallback. */
@RunWith(RobolectricTestRunner.class)
public class DownloadErrorPageTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void eachFailureShowsItsTextAndTheFallbackLoadsAFileFeed() throws Exception {
        HostStandIn host = TestSupport.host();
        // One char past 5 * 1024 * 1024 = 5,242,880, all spaces. The test expects this feed to
        // give RESULT_FAIL_DATA_TOO_LARGE.
        char[] big = new char[5 * 1024 * 1024 + 1];
        Arrays.fill(big, ' ');
        host.setFeed("/feeds/big.xml", new String(big));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.feedview);
        // The first feed must be shown before the error view and list are used, so its late
        // arrival cannot overwrite a case below.
        TestSupport.waitFor(() -> list.isShown() && list.getAdapter() != null);
        final TextView error = (TextView) activity.findViewById(R.id.error_text);

        // Each row pairs a URL with the Result code whose text the error page should show. "htp:"
        // has a malformed scheme.
        Object[][] cases = {
            { "http://127.0.0.1:8405/feeds/big.xml", Result.RESULT_FAIL_DATA_TOO_LARGE },
            { "htp:/feeds/bad.xml", Result.RESULT_FAIL_INVALID_URL },
        };
        for (Object[] c : cases) {
            final String text = Result.getResultDescription(activity, (Integer) c[1]);
            SystemManager.getInstance().getHistorySystem().go(activity, (String) c[0], "Failing", R.id.feedview);
            // Both the visibility and the text are checked, because the error view is already
            // shown from the previous case when the second one starts.
            TestSupport.waitFor(() -> error.isShown() && text.equals(error.getText().toString()));
        }

        // (a URL that answers 404: FeedErrorPageTest)
        // the first downloader (HttpClient) refuses file: URLs, the second reads them
        File feed = new File(activity.getCacheDir(), "local.xml");
        // The file copies the host's sports.xml, so the title shown from it can be matched against
        // the host's copy.
        Files.write(feed.toPath(), host.getFeed("sports.xml").getBytes("UTF-8"));
        SystemManager.getInstance().getHistorySystem().go(activity, feed.toURI().toString(), "Local", R.id.feedview);
        // The list must hold 3 items, the count the test expects from sports.xml.
        TestSupport.waitFor(() -> list.isShown() && list.getAdapter().getCount() == 3);
        assertTrue(host.getFeed("sports.xml").contains(((Entity) list.getAdapter().getItem(0)).getTitle()));

        // With no active network info, the next load shows the no-connection text even though the
        // host is still running.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SystemManager.getInstance().getHistorySystem().go(activity, "http://127.0.0.1:8405/feeds/missing2.xml", "Offline", R.id.feedview);
        TestSupport.waitFor(() -> error.isShown() && "No Internet Connection".equals(error.getText().toString()));
    }
}
