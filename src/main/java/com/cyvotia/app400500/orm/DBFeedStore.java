/*
 * Serves stored feeds and entries through FeedManager, either directly or through a background
 * task. The async getFeed reads the database first. If the feed is missing and the network is up,
 * it asks FeedManager to fetch it. Results are reported twice: once on the worker thread via
 * onCompleteImmediate, then on the UI thread via onCompleteUI or onError. Only one task is
 * tracked: each new request cancels the previous one, and waitForGet can block until the current
 * task ends.
 */
package com.cyvotia.app400500.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.feed.FeedManager;
import com.cyvotia.app400500.feed.IFeedStore;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.feed.provider.FeedProviderResult;
import com.cyvotia.app400500.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore {

    private	Context	context;
    /**
     * The most recent async load; replaced on each async getFeed and cleared by cancelLast.
     */
    private LoadDBFeedTask task;

    public DBFeedStore(Context context) {
        this.context = context;
    }

    /**
     * Loads the feed together with its entries. Any failure is handled and gives null, so null
     * means either absent or failed.
     */
    @Override
    public Feed getFeed(String feedUrl) {
        Feed feed = null;
        try {
            feed = loadFeedFromDB(feedUrl, false);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return feed;
    }

    /**
     * Like getFeed but skips the entries query.
     */
    @Override
    public Feed getFeedShallow(String feedUrl) {
        Feed feed = null;
        try {
            feed = loadFeedFromDB(feedUrl, true);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return feed;
    }

    /**
     * feedUrl is not used; the entry is found by its own URL alone.
     */
    @Override
    public Entity getFeedEntry(String feedUrl, String entryUrl) {

        Entity entry = null;
        try {
            entry = FeedManager.getInstance().loadEntryByUrl(entryUrl);
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }

        return entry;

    }

    /**
     * Cancelling the earlier task means its onPostExecute is replaced by onCancelled, so only the
     * newest request reaches the UI-thread callbacks.
     */
    @Override
    public void getFeed(String feedUrl, ICallback<Feed> callback) {

        if (task != null) {
            cancelLast();
        }

        task = new LoadDBFeedTask(context, callback);
        // The URL arrives as params[0] in doInBackground.
        task.execute(feedUrl);
    }

    private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {

        private ICallback<Feed> callback;
        private Feed feed;
        /**
         * Set by the update callback's onError or by any exception in doInBackground.
         * onPostExecute reports it only when the result is not a success.
         */
        private Exception error;
        private Context context;

        public LoadDBFeedTask(Context context, ICallback<Feed> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... params) {

            // Stays as not-found when updateFeed returns null.
            int result = Result.RESULT_FAIL_NOT_FOUND;

            try {
                //See if feed is already in database
                feed = loadFeedFromDB(params[0], false);

                FeedProviderResult providerResult = null;

                if (feed == null) {
                    //If not in database,
                    //and network is available, return update result
                    if (ConnectionUtils.isNetworkAvailable(context)) {
                        // With no caller callback, updateFeed gets null, so fetch messages and
                        // errors are not relayed.
                        ICallback<Feed> updateCallback = null;
                        if(callback != null) {
                            // Forwards progress messages and records the error for onPostExecute.
                            // The completion hooks are empty because this task reports completion
                            // itself below.
                            updateCallback = new ICallback<Feed>() {

                                @Override
                                public void onMessage(String message) {
                                    callback.onMessage(message);
                                }

                                @Override
                                public void onError(Exception e, Integer returnCode) {
                                    error = e;
                                }

                                @Override
                                public void onCompleteUI(Feed object, Integer received) {
                                }

                                @Override
                                public void onCompleteImmediate(Feed object, Integer received) {
                                }
                            };
                        }

                        providerResult = FeedManager.getInstance().updateFeed(context, params[0], updateCallback);

                        if (providerResult != null) {
                            result = providerResult.getResult();
                        }
                    } else {
                        //Not in database and network not avaiable
                        result = Result.RESULT_FAIL_NO_CONNECTION;
                    }
                } else {
                    // A stored feed is a success, so onPostExecute reports it to onCompleteUI.
                    result = Result.SUCCESS;
                }

                //Handle results
                if (callback != null) {
                    // Each branch calls onCompleteImmediate at most once, on the worker thread,
                    // before onPostExecute runs. When a fetch returned no feed but recorded an
                    // error, no immediate callback is made.
                    if (feed != null) {
                        //Loading completely from database
                        callback.onCompleteImmediate(feed, Result.SUCCESS);
                    } else if (providerResult != null) {

                        // Keeping the fetched feed in the field lets onPostExecute pass it to
                        // onCompleteUI.
                        feed = providerResult.getData();
                        if (feed != null) {
                            //New feed success
                            callback.onCompleteImmediate(feed, Result.SUCCESS);
                        } else if (error == null) {
                            //Error condition, hit callback onError if error is present
                            callback.onCompleteImmediate(null, providerResult.getResult());
                        }
                    } else {
                        //Error condition; no network or error occured that FeedManager caught
                        callback.onCompleteImmediate(null, result);
                    }
                }
            } catch (Exception e) {
                // The exception is kept for onPostExecute while result keeps the code it had
                // already reached. For example, if the stored feed was found first, the result
                // stays SUCCESS.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer received) {

            // Bits outside Result.MASK are ignored when testing for success. A failure with no
            // recorded error produces no UI callback.
            if ((received & Result.MASK) == Result.SUCCESS) {
                if (callback != null) {
                    if (feed != null) {
                        callback.onCompleteUI(feed, Result.SUCCESS);
                    } else {
                        // Success code with no feed is passed on as a null feed with code
                        // RESULT_FAIL_NOT_FOUND.
                        callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
                    }
                }
            } else if (error != null) {
                if (callback != null) {
                    callback.onError(error, received);
                }
            }
        }
    }

    /**
     * A deep load takes two queries: the feed by URL, then its entries attached with setEntries. A
     * shallow load stops after the first query. Returns null when no feed matches the URL.
     */
    private final Feed loadFeedFromDB(String feedUrl, boolean shallow) throws Exception {
        Feed feed = FeedManager.getInstance().loadFeedByUrl(feedUrl);

        if (feed != null && !shallow) {
            List<Entity> entriesList =
                FeedManager.getInstance().loadByFeed(feed);
            feed.setEntries(entriesList);
        }

        return feed;
    }

    @Override
    public void cancelLast() {
        if (task != null) {
            // Passing true allows the running doInBackground to be interrupted. Clearing the field
            // makes waitForGet and the next getFeed see no task.
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Blocks the caller only while the current task is running; a pending, finished or cleared
     * task returns at once. Exceptions or interruption while waiting are only printed.
     */
    public final void waitForGet() {
        if (task != null
            && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
            try {
                task.get();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
