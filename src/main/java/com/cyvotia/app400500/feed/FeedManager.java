package com.cyvotia.app400500.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.error.CyvoTiaException;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.feed.callback.FeedLoadCallBack;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.feed.components.FeedEntity;
import com.cyvotia.app400500.feed.provider.FeedProviderResult;
import com.cyvotia.app400500.message.Messages;
import com.cyvotia.app400500.orm.EntityMerger;
import com.cyvotia.app400500.orm.MergeResult;
import com.cyvotia.app400500.provider.SimpleUrlProvidable;
import com.cyvotia.app400500.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Loads feeds into the main screen and keeps the stored copy of each feed up to date: downloads
 * through FeedSystem's provider, stores the feed and merges its entries into the database.
 */
public final class FeedManager {

    /**
     * Created when the class loads; all callers share lastLoad through it.
     */
    private static final FeedManager instance = new FeedManager();

    /**
     * The most recent load or refresh; a newer request cancels it so a late answer for another
     * section is not shown.
     */
    private FeedLoadCallBack lastLoad;

    private FeedManager() {
    }

    public static FeedManager getInstance() {
        return instance;
    }

    /**
     * Shows the loader and asks the feed store for the feed; the list view shows it once loaded
     * (message 10001), failures go to the error page (10006).
     */
    public void loadFeed(BaseActivity source, String url, String section, boolean record) {
        load(source, url, section, record, R.id.feedview, Messages.FEED_LOADED);
    }

    /**
     * As loadFeed, for the album grid (message 10003).
     */
    public void loadAlbum(BaseActivity source, String url, String section, boolean record) {
        load(source, url, section, record, R.id.albumview, Messages.ALBUM_LOADED);
    }

    private void load(BaseActivity source, String url, String section, boolean record, int listViewId, int loadedMessage) {
        LogSystem.getLogger().info("Loading feed [" + url + "]");

        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
        showSliderProgress(source);

        FeedLoadCallBack callback = new FeedLoadCallBack(source, url, section, listViewId, R.id.slider, loadedMessage, Messages.FEED_ERROR, record);
        // Registered before getFeed, so the earlier request is cancelled before this one can
        // answer.
        replaceLastLoad(callback);

        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);
    }

    /**
     * Downloads and stores the feed in the background; the stored feed goes to the callback's
     * onCompleteImmediate and onCompleteUI, a failure to its onError.
     */
    public void updateFeedAsync(BaseActivity source, String url, ICallback<Feed> callback) {
        // Only a FeedLoadCallBack cancels the previous load; other callbacks run alongside it.
        if (callback instanceof FeedLoadCallBack) {
            replaceLastLoad((FeedLoadCallBack) callback);
        }
        // The application context keeps the task from holding the activity while it runs.
        new UpdateFeedTask(source.getApplicationContext(), url, callback).execute(url);
    }

    /**
     * Downloads and parses the feed through FeedSystem's provider, then stores it and merges its
     * entries. Progress goes to the callback's onMessage; a database failure goes to its onError
     * and leaves the result without data and with RESULT_FAIL_INTERNAL_ERROR.
     */
    public FeedProviderResult updateFeed(Context context, String url, ICallback<Feed> callback) {
        FeedProviderResult result = SystemManager.getInstance().getFeedSystem().getProvider()
            .getData(context, new SimpleUrlProvidable(url), callback);

        final Feed feed = result.getData();
        // A success code without data counts as a failure and is only logged here.
        if ((result.getResult() & Result.MASK) == Result.SUCCESS && feed != null) {
            try {
                storeFeed(feed, callback);
            } catch (SQLException e) {
                // Data is cleared so a caller never shows a feed that was not stored.
                result.setData(null);
                result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
                if (callback != null) {
                    callback.onError(e, result.getResult());
                } else {
                    ErrorHandler.handleException(e);
                }
            }
        } else {
            LogSystem.getLogger().warn("Feed update failed for [" + url + "] with [" + Result.decode(result.getResult()) + "]");
        }

        return result;
    }

    /**
     * The stored feed with that url, without entries, or null.
     */
    public Feed loadFeedByUrl(String url) throws SQLException {
        Dao<Feed, Integer> feedDao = getDao(Feed.class);
        QueryBuilder<Feed, Integer> query = feedDao.queryBuilder();
        // The url is bound as an argument, not spliced into the SQL.
        query.where().eq("url", new SelectArg(url));
        return feedDao.queryForFirst(query.prepare());
    }

    /**
     * The stored entries of a feed, in the feed's own order.
     */
    public List<Entity> loadByFeed(Feed feed) throws SQLException {
        Dao<FeedEntity, Integer> linkDao = getDao(FeedEntity.class);
        QueryBuilder<FeedEntity, Integer> query = linkDao.queryBuilder();
        query.where().eq("feed_id", new SelectArg(feed));
        // link() recreates a feed's links in document order, so rising ids give the feed's order.
        query.orderBy("id", true);

        List<Entity> entries = new ArrayList<Entity>();
        for (FeedEntity link : linkDao.query(query.prepare())) {
            // Links without an entity are skipped. Each entry is read again by url, and one no
            // longer stored is added as null.
            if (link.getEntity() != null) {
                entries.add(loadEntryByUrl(link.getEntity().getUrl()));
            }
        }
        return entries;
    }

    /**
     * The stored entry with that url (its key), or null.
     */
    public Entity loadEntryByUrl(String url) throws SQLException {
        Dao<Entity, String> entityDao = getDao(Entity.class);
        return entityDao.queryForId(url);
    }

    /**
     * Synchronized so two callers cannot both cancel the same load and each keep a different one.
     */
    private synchronized void replaceLastLoad(FeedLoadCallBack callback) {
        if (lastLoad != null) {
            lastLoad.cancel();
        }
        lastLoad = callback;
    }

    private void showSliderProgress(BaseActivity source) {
        // Either view may be missing from the activity's layout; a missing one is skipped.
        View progress = source.findViewById(R.id.slider_progress);
        View refresh = source.findViewById(R.id.slider_refresh);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (refresh != null) {
            refresh.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the feed row (updating the stored one with the same url), merges its entries and
     * relinks them in document order, all in one transaction. Synchronized so two updates of one
     * feed cannot both create it.
     */
    private synchronized void storeFeed(final Feed feed, final ICallback<Feed> callback) throws SQLException {
        OrmLiteSqliteOpenHelper helper = getHelper();
        final Dao<Feed, Integer> feedDao = getDao(Feed.class);

        TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // One timestamp serves the feed, every entry and the merger, so all rows of one
                // update share it. FeedEntryPurger ranks by it, keeping the latest update's
                // entries first.
                Date now = new Date();
                feed.setLastUpdated(now);

                Feed stored = loadFeedByUrl(feed.getUrl());
                if (stored != null) {
                    // The stored row's id, feedId and status are carried over, so the update keeps
                    // them instead of the parsed values.
                    feed.setId(stored.getId());
                    feed.setFeedId(stored.getFeedId());
                    feed.setStatus(stored.getStatus());
                    feedDao.update(feed);
                } else {
                    feedDao.create(feed);
                }

                // one row per url: a repeated item keeps its first place
                Map<String, Entity> unique = new LinkedHashMap<String, Entity>();
                if (feed.getEntries() != null) {
                    for (Entity entry : feed.getEntries()) {
                        // Entry urls are the key, so a duplicate would fail to create and would be
                        // linked twice.
                        if (!unique.containsKey(entry.getUrl())) {
                            entry.setDateModified(now);
                            unique.put(entry.getUrl(), entry);
                        }
                    }
                }
                List<Entity> entries = new ArrayList<Entity>(unique.values());

                FeedEntityMerger merger = new FeedEntityMerger(feed, now);
                // Merge runs before link because links point at entry rows, which must exist
                // first.
                MergeResult merged = merger.merge(entries, callback);
                merger.link(entries);

                LogSystem.getLogger().info("Stored feed [" + feed.getUrl() + "]: " + merged.created + " new, "
                    + merged.updated + " updated, " + merged.deleted + " dropped");
                return null;
            }
        });
    }

    private OrmLiteSqliteOpenHelper getHelper() throws SQLException {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        if (helper == null) {
            // A closed database surfaces as SQLException, which updateFeed turns into
            // RESULT_FAIL_INTERNAL_ERROR.
            throw new SQLException("The database is not open");
        }
        return helper;
    }

    private <T, ID> Dao<T, ID> getDao(Class<T> clazz) throws SQLException {
        return getHelper().getDao(clazz);
    }

    /**
     * A key-only Entity is enough to match the entity_id column by url.
     */
    private static Entity entityKey(String url) {
        Entity key = new Entity();
        key.setUrl(url);
        return key;
    }

    /**
     * Merges one feed's parsed entries into the Entity table: new urls are created, known ones
     * updated (an entry may already be stored for another feed), and the links of entries the
     * feed no longer lists are dropped. SQL failures are rethrown unchecked, which rolls back the
     * surrounding transaction.
     */
    private final class FeedEntityMerger extends EntityMerger<Entity, String> {

        private final Feed feed;
        private final Date now;
        private final Dao<Entity, String> entityDao;
        private final Dao<FeedEntity, Integer> linkDao;
        /**
         * Filled by getMatchingIdentifiers; update keeps dateCreated and status only for urls
         * found here.
         */
        private final Map<String, Entity> stored = new HashMap<String, Entity>();

        FeedEntityMerger(Feed feed, Date now) throws SQLException {
            this.feed = feed;
            this.now = now;
            this.entityDao = getDao(Entity.class);
            this.linkDao = getDao(FeedEntity.class);
        }

        @Override
        public int create(Collection<Entity> entities) {
            int count = 0;
            try {
                for (Entity entity : entities) {
                    entity.setDateCreated(now);
                    entity.setDateModified(now);
                    count += entityDao.create(entity);
                }
            } catch (SQLException e) {
                // Unchecked so it passes through the EntityMerger signatures.
                throw new IllegalStateException(e);
            }
            return count;
        }

        @Override
        public int update(Collection<Entity> entities) {
            int count = 0;
            try {
                for (Entity entity : entities) {
                    Entity old = stored.get(entity.getUrl());
                    if (old != null) {
                        entity.setDateCreated(old.getDateCreated());
                        entity.setStatus(old.getStatus());
                    }
                    entity.setDateModified(now);
                    count += entityDao.update(entity);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            return count;
        }

        @Override
        public boolean delete(String identifier) {
            try {
                DeleteBuilder<FeedEntity, Integer> delete = linkDao.deleteBuilder();
                delete.where().eq("feed_id", new SelectArg(feed))
                    .and().eq("entity_id", new SelectArg(entityKey(identifier)));
                // True only when a link row was actually removed; the entry row itself stays.
                return linkDao.delete(delete.prepare()) > 0;
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int delete(Collection<String> identifiers) {
            int count = 0;
            for (String identifier : identifiers) {
                if (delete(identifier)) {
                    count++;
                }
            }
            return count;
        }

        /**
         * The urls among the given entries that are already stored, for any feed.
         */
        @Override
        public Collection<String> getMatchingIdentifiers(Collection<Entity> entities) {
            try {
                for (Entity entity : entities) {
                    Entity old = loadEntryByUrl(entity.getUrl());
                    if (old != null) {
                        stored.put(old.getUrl(), old);
                    }
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            // The map is never cleared, so this lists every stored url found by any call on this
            // merger.
            return new ArrayList<String>(stored.keySet());
        }

        /**
         * The urls of the entries linked to this feed, as a modifiable list.
         */
        @Override
        public Collection<String> getAllIdentifiers() {
            List<String> ids = new ArrayList<String>();
            try {
                QueryBuilder<FeedEntity, Integer> query = linkDao.queryBuilder();
                query.where().eq("feed_id", new SelectArg(feed));
                for (FeedEntity link : linkDao.query(query.prepare())) {
                    if (link.getEntity() != null) {
                        ids.add(link.getEntity().getUrl());
                    }
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            return ids;
        }

        /**
         * Rewrites this feed's links so their row order is the feed's order.
         */
        void link(List<Entity> entries) throws SQLException {
            // Deleting all links and then recreating them makes ids rise in the given order.
            // loadByFeed sorts by id to get that order back.
            DeleteBuilder<FeedEntity, Integer> delete = linkDao.deleteBuilder();
            delete.where().eq("feed_id", new SelectArg(feed));
            linkDao.delete(delete.prepare());
            for (Entity entry : entries) {
                linkDao.create(new FeedEntity(feed, entry));
            }
        }
    }

    /**
     * Runs updateFeed off the UI thread and reports once: the feed to onCompleteImmediate and
     * then onCompleteUI, or the error to onError on the UI thread.
     */
    private final class UpdateFeedTask extends AsyncTask<String, Void, Integer> {

        private final Context context;
        private final String url;
        private final ICallback<Feed> callback;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs the second after the
         * first.
         */
        private Feed feed;
        private Exception error;

        UpdateFeedTask(Context context, String url, ICallback<Feed> callback) {
            this.context = context;
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Kept if updateFeed throws before a result is known.
            int result = Result.RESULT_FAIL_UNKNOWN;
            try {
                // Forwards progress but only records errors, so onError reaches the callback on
                // the UI thread through onPostExecute. Completion calls are ignored because the
                // task reports completion itself.
                ICallback<Feed> progress = new ICallback<Feed>() {
                    @Override
                    public void onMessage(String message) {
                        if (callback != null) {
                            callback.onMessage(message);
                        }
                    }

                    @Override
                    public void onError(Exception e, Integer code) {
                        error = e;
                    }

                    @Override
                    public void onCompleteUI(Feed object, Integer code) {
                    }

                    @Override
                    public void onCompleteImmediate(Feed object, Integer code) {
                    }
                };

                FeedProviderResult providerResult = updateFeed(context, params[0], progress);
                result = providerResult.getResult();
                feed = providerResult.getData();
            } catch (Exception e) {
                error = e;
                result = Result.RESULT_FAIL_INTERNAL_ERROR;
            }

            // Runs on the background thread, before onCompleteUI.
            if (isSuccess(result) && callback != null) {
                callback.onCompleteImmediate(feed, result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (callback == null) {
                return;
            }
            if (isSuccess(result)) {
                callback.onCompleteUI(feed, result);
            } else {
                // No exception is recorded when the provider answered only a failure code, or
                // success without a feed.
                Exception e = error != null ? error
                    : new CyvoTiaException("Feed update failed for [" + url + "] with [" + Result.decode(result) + "]");
                callback.onError(e, result);
            }
        }

        private boolean isSuccess(int result) {
            // A success code without a feed still counts as a failure.
            return (result & Result.MASK) == Result.SUCCESS && feed != null;
        }
    }
}
