/*
 * Opens MainActivity against the host and drives its section drawer. rss and album sections switch
 * the view flipper inside the activity, Messages and About start other activities with their URL
 * or section extras, and back presses step through history until the activity finishes. start sets
 * controller and activity for the helpers, and tearDown destroys that controller, so each test
 * must call start first. The second test checks that a load that fails leaves the feed shown
 * before it as the last history entry.
 */
package com.cyvotia.app400500.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.messagepostage.MessagePostageActivity;
import com.cyvotia.app400500.phonegap.PhoneGapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SectionNavigationTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // Relies on start having set controller.
        controller.pause().stop().destroy();
        TestSupport.stopHost();
    }

    private void start() throws Exception {
        TestSupport.host();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // start returns only once the flipper shows the feed list.
        waitForView(R.id.feedview);
    }

    private void pick(int position) {
        ListView sections = (ListView) activity.findViewById(R.id.section_list);
        // The position is passed as both position and id.
        sections.performItemClick(null, position, position);
    }

    private void waitForView(final int viewId) throws Exception {
        // The view system's flipper shows one child at a time, so its current child's id tells
        // which view is on screen.
        TestSupport.waitFor(() -> SystemManager.getInstance().getViewSystem().getFlipper().getCurrentView().getId() == viewId);
    }

    private String firstTitle() {
        // The first item's title is how the tests tell feeds apart.
        return ((Entity) ((ListView) activity.findViewById(R.id.feedview)).getAdapter().getItem(0)).getTitle();
    }

    @Test
    public void drawerOpensSectionsByTypeAndBackStepsThroughHistory() throws Exception {
        start();
        String top = firstTitle();

        pick(2); // Sports, rss
        // The Sports feed loads asynchronously, so the test waits until the first title differs
        // from the top feed's.
        TestSupport.waitFor(() -> !firstTitle().equals(top));
        String sports = firstTitle();
        pick(1); // Photos, album
        waitForView(R.id.albumview);

        pick(3); // Messages
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagePostageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8405/messages", next.getStringExtra("com.cyvotia.app400500.UiExtra.URL"));
        pick(4); // About
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneGapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("About", next.getStringExtra("section"));

        // Trace: the history holds top, sports and photos. Starting Messages and About adds no
        // entry, because the first back returns to the Sports feed, the second back to the top
        // feed, and only the third finishes the activity.
        activity.onBackPressed();
        waitForView(R.id.feedview);
        TestSupport.waitFor(() -> firstTitle().equals(sports));
        activity.onBackPressed();
        TestSupport.waitFor(() -> firstTitle().equals(top));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadDropsItsHistoryEntry() throws Exception {
        start();
        // The host is stopped after the top feed has loaded, so Sports cannot be fetched and,
        // never having been stored, shows the error view.
        TestSupport.stopHost();

        pick(2); // Sports, never stored
        waitForView(R.id.errorview);
        // The last entry is still top.xml, so the failed Sports load left no entry, and a single
        // back then finishes the activity.
        assertEquals("http://127.0.0.1:8405/feeds/top.xml", SystemManager.getInstance().getHistorySystem().getLast().url);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
