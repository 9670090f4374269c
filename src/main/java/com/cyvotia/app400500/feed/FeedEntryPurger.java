/*
 * Prunes the entry table down to a given count. purge reads every entry's url in newest-first
 * order, cuts the list at max, and deletes the tail together with its links in one ORMLite
 * transaction. The database helper comes from SingletonOpenHelperManager for the context given to
 * the constructor.
 */
package com.cyvotia.app400500.feed;

import android.content.Context;

import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.feed.components.FeedEntity;
import com.cyvotia.app400500.orm.SingletonOpenHelperManager;
import com.cyvotia.app400500.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Keeps the newest stored entries and deletes the rest with their feed links. Newest means last
 * written by a feed update (dateModified), then latest published, so entries that feeds still
 * list are kept first.
 */
public class FeedEntryPurger {

    private Context context;

    public FeedEntryPurger(Context context) {
        this.context = context;
    }

    /**
     * Keeps at most max entries.
     */
    public void purge(int max) throws SQLException {
        OrmLiteSqliteOpenHelper helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        final Dao<Entity, String> entityDao = helper.getDao(Entity.class);
        final Dao<FeedEntity, Integer> linkDao = helper.getDao(FeedEntity.class);

        QueryBuilder<Entity, String> query = entityDao.queryBuilder();
        // Only the url key is loaded, which is enough to delete each entity by id and to match its
        // links.
        query.selectColumns("url");
        query.orderBy("dateModified", false);
        query.orderBy("pubdate", false);
        List<Entity> entries = entityDao.query(query.prepare());

        // Equal counts also return early, so purge(100) with 100 stored entries deletes nothing.
        if (entries.size() <= max) {
            LogSystem.getLogger().info("Purge: " + entries.size() + " stored entries, nothing to remove");
            return;
        }

        // Example: 120 stored and max 100 gives positions 100 to 119, the 20 oldest.
        final List<Entity> old = entries.subList(max, entries.size());
        // If any delete fails, the whole transaction rolls back, so the table stays as it was.
        int removed = TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int count = 0;
                for (Entity entry : old) {
                    // Each entry's links are deleted before the entry itself, so no link is left
                    // pointing at a removed row.
                    DeleteBuilder<FeedEntity, Integer> links = linkDao.deleteBuilder();
                    links.where().eq("entity_id", new SelectArg(entry));
                    linkDao.delete(links.prepare());
                    // The count covers entity rows only, not links.
                    count += entityDao.delete(entry);
                }
                return count;
            }
        });

        LogSystem.getLogger().info("Purge: removed " + removed + " of " + entries.size() + " stored entries");
    }
}
