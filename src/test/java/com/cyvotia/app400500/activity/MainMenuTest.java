/*
 * Drives MainActivity's options menu against the local host: the sections item opens the sliding
 * drawer, refresh reloads the feed from the host, and refresh without a network shows an alert.
 * Each step depends on the previous one, starting from the feed's four entries.
 */
package com.cyvotia.app400500.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.host.HostStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void menuOpensTheDrawerRefreshesAndWarnsWithoutNetwork() throws Exception {
        HostStandIn host = TestSupport.host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.feedview);
        // Refresh is only meaningful once the first load of four entries has landed.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        shadowOf(activity).clickMenuItem(R.id.mnu_sections);
        final SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider);
        // The drawer opens with an animation, so the main looper is advanced two seconds before
        // the state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(slider.isOpened());

        // Drops the first item element from the host's top feed; (?s) lets .*? span newlines, and
        // the lazy match stops at the first closing tag, so four entries become three.
        host.setFeed("top.xml", host.getFeed("/feeds/top.xml").replaceFirst("(?s)<item>.*?</item>", ""));
        shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so refresh shows the alert
        // instead of fetching.
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
