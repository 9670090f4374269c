/*
 * Builds a feed with four stored entries in test-mode ORM storage, runs FeedEntryPurger with a
 * limit of two, then reads back the feed links and entity rows to see which entries are left. Each
 * entry has a written date and a published date. The dates are chosen so that only ranking by
 * written date first gives the expected result.
 */
package com.cyvotia.app400500.feed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.feed.components.FeedEntity;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedEntryPurgerTest {

    @Test
    public void keepsTheLastWrittenThenLatestPublished() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SystemManager.getInstance().onCreate(context);
        SystemManager.getInstance().getORMSystem().setTestMode(true);
        SystemManager.getInstance().getORMSystem().onCreate(context);
        // Entity rows are keyed by a String, and queryForId("e2") below finds an entry by the URL
        // set on it.
        Dao<Entity, String> entities = SystemManager.getInstance().getORMSystem().getHelper().getDao(Entity.class);
        Dao<FeedEntity, Integer> links = SystemManager.getInstance().getORMSystem().getHelper().getDao(FeedEntity.class);
        Feed feed = new Feed();
        feed.setUrl("http://x/feed");
        SystemManager.getInstance().getORMSystem().getHelper().getDao(Feed.class).create(feed);

        // url: written, published
        String[][] rows = { { "e1", "2", "1" }, { "e2", "1", "3" }, { "e3", "2", "2" }, { "e4", "1", "1" } };
        for (String[] row : rows) {
            Entity entity = new Entity();
            entity.setUrl(row[0]);
            // Day counts become epoch milliseconds: "2" gives 2 * 86400000 = 172800000, two days
            // after the epoch.
            entity.setDateModified(new Date(Long.parseLong(row[1]) * 86400000L));
            entity.setPubdate(new Date(Long.parseLong(row[2]) * 86400000L));
            entities.create(entity);
            links.create(new FeedEntity(feed, entity));
        }

        // e1 and e3 both have written day 2. e2 has the latest publication (day 3) but written day
        // 1, so it must go, and e4 is lowest on both dates.
        new FeedEntryPurger(context).purge(2);
        List<String> kept = new ArrayList<String>();
        for (FeedEntity link : links.queryForAll()) {
            kept.add(link.getEntity().getUrl());
        }
        assertEquals("[e1, e3]", kept.toString());
        // The purge removes the entity rows themselves, not only their links to the feed.
        assertEquals(2, entities.countOf());
        assertEquals(null, entities.queryForId("e2"));
    }
}
