package com.cyvotia.app400500.feed;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedErrorPageTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void badFeedAndMissingFeedShowTheErrorPageAndRetry() throws Exception {
        // the home feed is not RSS: its error text; retry with no history goes to the target view
        TestSupport.host().setFeed("top.xml", "<html><body>Not a feed</body></html>");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForErrorText(activity, "The feed could not be read.");
        activity.findViewById(R.id.error_button).performClick();
        assertEquals(R.id.feedview, shownView());
        assertEquals("Top Stories", FeedJobs.status(activity));

        // top, then sports, then a URL that answers 404: retry goes back to the earlier section
        TestSupport.host().setFeed("top.xml", FeedJobs.rss("One"));
        // The host is given good content first, so the top section loads with one row; sports is
        // then expected to show three rows from what the host serves for sports.xml.
        SystemManager.getInstance().getHistorySystem().go(activity, FeedJobs.TOP, "Top Stories", R.id.feedview);
        FeedJobs.waitForTitles(activity, 1);
        SystemManager.getInstance().getHistorySystem().go(activity, "http://127.0.0.1:8405/feeds/sports.xml", "Sports", R.id.feedview);
        FeedJobs.waitForTitles(activity, 3);
        SystemManager.getInstance().getHistorySystem().go(activity, "http://127.0.0.1:8405/feeds/none.xml", "None", R.id.feedview);
        waitForErrorText(activity, "The content could not be found.");
        activity.findViewById(R.id.error_button).performClick();
        // The retry ends on the top section's single row "One", not on sports.
        assertEquals("One", FeedJobs.waitForTitles(activity, 1).get(0));
    }

    private static int shownView() {
        return SystemManager.getInstance().getViewSystem().getFlipper().getCurrentView().getId();
    }

    private static void waitForErrorText(MainActivity activity, String text) throws Exception {
        final TextView error = (TextView) activity.findViewById(R.id.error_text);
        // Checking the shown view as well as the text keeps a matching text in a hidden error page
        // from passing on its own.
        TestSupport.waitFor(() -> shownView() == R.id.errorview && text.equals(error.getText().toString()));
    }
}
