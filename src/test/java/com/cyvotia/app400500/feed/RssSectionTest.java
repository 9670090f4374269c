package com.cyvotia.app400500.feed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RssSectionTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void homeFeedIsStoredAndShownInFeedOrder() throws Exception {
        TestSupport.host();
        MainActivity activity = FeedJobs.start(4).get();

        assertEquals(Arrays.asList("Harbour bridge reopens after repairs", "Morning briefing: what you need to know",
            "Watch: storm clouds over the bay", "Council approves new library budget"), FeedJobs.waitForTitles(activity, 4));
        assertEquals("Top Stories", FeedJobs.status(activity));
        assertEquals(1, FeedJobs.count("Feed"));
        assertEquals(4, FeedJobs.count("Entity"));
        assertEquals(4, FeedJobs.count("feedentity"));

        ListView list = (ListView) activity.findViewById(R.id.feedview);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("The harbour bridge is open to traffic again after three weeks of repairs.", text(first, R.id.entryDescription));
        assertEquals("news@cyvotia.example (Ana Ruiz)", text(first, R.id.authorName));
        // The expected date uses the same pattern in the test's default locale and time zone, so
        // the check matches whatever zone it runs in.
        assertEquals(new SimpleDateFormat("dd MMM yyyy h:mm a").format(new Date(1717406100000L)), text(first, R.id.pubDate));
        // geo on the first row, audio on the second, video on the third, none on the fourth
        String[] icons = new String[4];
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each code lists audio, video and geo in that order, with "-" for a hidden icon.
            icons[i] = shown(row, R.id.entryAudioIcon) + shown(row, R.id.entryMovieIcon) + shown(row, R.id.entryGeoIcon);
        }
        assertEquals(Arrays.asList("--G", "A--", "-V-", "---"), Arrays.asList(icons));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String shown(View row, int id) {
        boolean visible = row.findViewById(id).getVisibility() == View.VISIBLE;
        // Any visible id other than the audio and movie icons maps to "G", so only the three ids
        // passed above give meaningful letters.
        return !visible ? "-" : id == R.id.entryAudioIcon ? "A" : id == R.id.entryMovieIcon ? "V" : "G";
    }
}
