/*
 * Loads the home feed once with the host up, closes the activity, stops the host and starts again;
 * the four stored entries must still show, with the host's first title on top.
 */
package com.cyvotia.app400500.feed;

import static org.junit.Assert.assertEquals;

import com.cyvotia.app400500.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoredFeedOfflineTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void storedFeedShowsWithTheHostDown() throws Exception {
        TestSupport.host();
        FeedJobs.start(4).pause().stop().destroy();
        TestSupport.stopHost();

        assertEquals("Harbour bridge reopens after repairs", FeedJobs.waitForTitles(FeedJobs.start(4).get(), 4).get(0));
    }
}
