/*
 * Starts with a three-item top feed, changes what the host serves, and selects the refresh menu
 * item. It then checks the merged store, the list's new order, and the status texts shown on the
 * slider during the refresh.
 */
package com.cyvotia.app400500.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshMergeTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void refreshMergesTheChangedFeed() throws Exception {
        TestSupport.host().setFeed("top.xml", FeedJobs.rss("One", "Two", "Three"));
        MainActivity activity = FeedJobs.start(3).get();
        // The watcher records every text the status view takes, so passing progress values can
        // still be checked afterwards.
        final List<String> texts = new ArrayList<String>();
        ((TextView) activity.findViewById(R.id.slider_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });

        // "Two" changes its title under the same guid, "Three" is dropped, "Four" is new
        TestSupport.host().setFeed("top.xml", FeedJobs.rss("Two again", "One", "Four"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));

        // There are three links for the new items but four entities: the dropped Three keeps its
        // entity row, and "Two again" updates Two's row through the shared guid g-Two.
        TestSupport.waitFor(() -> FeedJobs.count("feedentity") == 3 && FeedJobs.count("Entity") == 4);
        assertEquals(Arrays.asList("Two again", "One", "Four"), FeedJobs.waitForTitles(activity, 3));
        assertTrue(texts.toString(), texts.contains("Updating...100%"));
        // The last status text goes back to the section title once the refresh ends.
        assertEquals("Top Stories", texts.get(texts.size() - 1));
    }
}
