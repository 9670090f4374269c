package com.cyvotia.app400500.feed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.host.HostStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedManagerMergeTest {

    private static final String SPORTS = "http://127.0.0.1:8405/feeds/sports.xml";

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void entriesSharedByFeedsAreUpdatedAndEachFeedKeepsItsOrder() throws Exception {
        HostStandIn host = TestSupport.host();
        Context context = RuntimeEnvironment.getApplication();
        SystemManager.getInstance().onCreate(context);
        SystemManager.getInstance().getORMSystem().setTestMode(true);
        SystemManager.getInstance().getORMSystem().onCreate(context);

        host.setFeed("top.xml", FeedJobs.rss("A", "B", "C"));
        FeedManager.getInstance().updateFeed(context, FeedJobs.TOP, null);
        // B is already stored for top: updated, not created again
        host.setFeed("sports.xml", FeedJobs.rss("B new", "D"));
        FeedManager.getInstance().updateFeed(context, SPORTS, null);
        // Top now lists C then A, so B loses its top link but keeps its sports link.
        host.setFeed("top.xml", FeedJobs.rss("C", "A"));
        FeedManager.getInstance().updateFeed(context, FeedJobs.TOP, null);

        assertEquals("[C, A]", titles(FeedJobs.TOP));
        assertEquals("[B new, D]", titles(SPORTS));
        // A, B, C and D make four entities, since B was updated in place; the links are C and A
        // for top, plus B and D for sports.
        assertEquals(4, FeedJobs.count("Entity"));
        assertEquals(4, FeedJobs.count("feedentity"));
    }

    private static String titles(String url) throws Exception {
        List<String> titles = new ArrayList<String>();
        FeedManager manager = FeedManager.getInstance();
        // The assertions expect loadByFeed to give the entries in the order of the feed's last
        // update.
        for (Entity entry : manager.loadByFeed(manager.loadFeedByUrl(url))) {
            titles.add(entry.getTitle());
        }
        return titles.toString();
    }
}
