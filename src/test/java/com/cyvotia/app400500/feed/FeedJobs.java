package com.cyvotia.app400500.feed;

import android.database.DatabaseUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.feed.components.Entity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the feed job tests. */
public final class FeedJobs {

    /**
     * The top section's address, used both in history navigation and in direct updateFeed calls.
     */
    public static final String TOP = "http://127.0.0.1:8405/feeds/top.xml";

    /** Starts MainActivity and waits until the feed list shows that many rows. */
    public static ActivityController<MainActivity> start(int rows) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForTitles(controller.get(), rows);
        return controller;
    }

    public static List<String> waitForTitles(MainActivity activity, final int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.feedview);
        // The count must equal rows exactly, so a list that is still filling or holds stale rows
        // keeps the wait going; isShown also needs the list and its ancestors to be visible.
        TestSupport.waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == rows);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows; i++) {
            titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    public static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.slider_text)).getText().toString();
    }

    public static long count(String table) {
        // Counts rows by table name on the ORM helper's readable database; the tests pass names
        // such as "Entity" and "feedentity".
        return DatabaseUtils.queryNumEntries(
            SystemManager.getInstance().getORMSystem().getHelper().getReadableDatabase(), table);
    }

    /** An RSS document with one item a title, keyed by guid "g-" + the title's first word. */
    public static String rss(String... titles) {
        StringBuilder xml = new StringBuilder("<rss version=\"2.0\"><channel><title>T</title>");
        for (String title : titles) {
            // Only the first word forms the guid, so "Two again" gets the same guid g-Two as
            // "Two", which lets a test change a title under one key.
            xml.append("<item><guid>g-").append(title.split(" ")[0]).append("</guid><title>").append(title).append("</title></item>");
        }
        return xml.append("</channel></rss>").toString();
    }
}
