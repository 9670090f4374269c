/*
 * Checks that FeedLaunchActivity, given the top feed URL and an entry id, forwards to
 * WebViewActivity with that id in the entry_url extra. The id may arrive under entry_url or under
 * id, and both must give the same forward. The host and FeedJobs.start run first so the feed is
 * available for the lookup.
 */
package com.cyvotia.app400500.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.feed.FeedJobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedLaunchActivityTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void storedFeedOpensTheEntryScreen() throws Exception {
        TestSupport.host();
        FeedJobs.start(4);

        assertEquals("cyvotia-top-1002", launch("entry_url", "cyvotia-top-1002").getStringExtra("entry_url"));
        // "id" stands for a missing "entry_url"
        assertEquals("cyvotia-top-1003", launch("id", "cyvotia-top-1003").getStringExtra("entry_url"));
    }

    private static Intent launch(String key, String entry) throws Exception {
        // The key varies between the two cases while the feed URL stays FeedJobs.TOP.
        Intent intent = new Intent().putExtra("url", FeedJobs.TOP).putExtra(key, entry);
        FeedLaunchActivity activity = Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup().get();
        final ShadowActivity shadow = shadowOf(activity);
        // The forward happens asynchronously, so the test polls with peek, which leaves the intent
        // queued for getNextStartedActivity below.
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }
}
