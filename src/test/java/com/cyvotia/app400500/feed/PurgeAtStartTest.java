/*
 * Stores a feed of 105 items in one run of MainActivity and checks that all 105 stay after that
 * run. It then starts the activity again and waits until entities and feed links are both cut to
 * 100.
 */
package com.cyvotia.app400500.feed;

import static org.junit.Assert.assertEquals;

import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurgeAtStartTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void nextStartKeepsMaxEntries() throws Exception {
        // Item0 to Item104 each have a different first word, so rss gives each item its own guid
        // and none merge.
        String[] titles = new String[105];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "Item" + i;
        }
        TestSupport.host().setFeed("top.xml", FeedJobs.rss(titles));
        FeedJobs.start(105).pause().stop().destroy();
        assertEquals(105, FeedJobs.count("Entity"));

        // max.entries is 100 in assets/system.properties
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> FeedJobs.count("Entity") == 100 && FeedJobs.count("feedentity") == 100);
    }
}
