/*
 * Holds one feed as an entry in a remote-backed cache and fills it either by parsing a locally
 * stored file or by asking the owning FeedCache's provider. Both load paths reach the provider
 * through the cache field, so setCache must run before any load; FeedCache.put and
 * FeedCacheRefFactory.create both do this. The feed field is the ref's loaded state: isDataLoaded
 * tests it and onRemove clears it. Each load path returns a Result code rather than throwing.
 */
package com.cyvotia.app400500.feed.cache;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.cache.remote.RemoteCachePersistable;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.feed.IFeedRef;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.feed.provider.FeedProviderResult;
import com.cyvotia.app400500.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {
    /**
     * Null until a load succeeds in parsing or fetching; isDataLoaded reports false while it is
     * null.
     */
    private Feed feed;
    /**
     * Backs getSection and setSection; nothing else in this class reads it.
     */
    private String title;
    private FeedCache cache;

    @Override
    public Feed getFeed() {
        return feed;
    }

    @Override
    public boolean isDataLoaded(Context ctx) {
        return feed != null;
    }

    @Override
    public boolean onRemove(Context ctx, boolean cascade) {
        // Cleared before the parent removal so the ref reports no loaded data from then on.
        feed = null;
        return super.onRemove(ctx, cascade);
    }

    @Override
    public boolean save(Context ctx) throws Exception {
        return true;
    }

    @Override
    protected <T> int loadFromLocalStore(Context ctx, ICallback<T> callback) {
        File file = getFile(ctx);
        LogSystem.getLogger().debug("Loading feed from [" + file.getAbsolutePath() + "]");
        if (file.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // Parses with the provider's reader, passing the ref's URL along with the file
                // contents.
                feed = cache.getFeedProvider().getReader().read(url, inputStream);
                int retVal;
                // A parsed feed with no entries counts as not found, the same as a missing file.
                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0){
                    retVal = Result.RESULT_SUCCESS_FILE;

                    // A cached feed older than the configured maximum life is reported as stale
                    long maxFeedLife = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1);
                    // A limit of zero or less, including the -1 used when the property is unset,
                    // skips the age check. Example: limit 3600000 and a file last modified two
                    // hours ago gives diff 7200000, so the result is RESULT_SUCCESS_EXPIRED while
                    // the parsed feed stays in the field.
                    if (maxFeedLife > 0){
                        long mod = file.lastModified();
                        long cur = System.currentTimeMillis();
                        long diff = cur - mod;
                        if (diff > maxFeedLife){
                            retVal = Result.RESULT_SUCCESS_EXPIRED;
                        }
                    }
                }
                else {
                    retVal = Result.RESULT_FAIL_NOT_FOUND;
                }

                return retVal;
            }
            catch (FileNotFoundException e){
                ErrorHandler.handleException(e);
                return Result.RESULT_FAIL_NOT_FOUND;
            }
            catch (SAXException e){
                ErrorHandler.handleException(e);
                return Result.RESULT_FAIL_BAD_FEED;
            }
            catch (DOMException e){
                ErrorHandler.handleException(e);
                return Result.RESULT_FAIL_BAD_FEED;
            }
            catch (ParserConfigurationException e){
                ErrorHandler.handleException(e);
                return Result.RESULT_FAIL_INTERNAL_ERROR;
            }
            catch (IOException e){
                ErrorHandler.handleException(e);
                return Result.RESULT_FAIL_IO_ERROR;
            }
            catch (Exception e){
                ErrorHandler.handleException(e);
                return Result.RESULT_FAIL_UNKNOWN;
            }
            finally {
                // Closing in finally releases the stream on every return path; a failure to close
                // is reported but leaves the returned code unchanged.
                if (inputStream != null){
                    try {
                        inputStream.close();
                    }
                    catch (IOException e){
                        ErrorHandler.handleException(e);
                    }
                }
            }
        }
        else {
            LogSystem.getLogger().debug("File [" + file.getAbsolutePath() + "] does not exist");
            return Result.RESULT_FAIL_NOT_FOUND;
        }
    }

    @Override
    protected <T> int loadFromProvider(Context ctx, ICallback<T> callback) {
        if (cache.getFeedProvider() != null) {
            // The provider receives this ref and the caller's callback, so it can report progress
            // directly.
            FeedProviderResult result = cache.getFeedProvider().getData(ctx, this, callback);
            int retVal = result.getResult();
            // When the provider returns no data, its own result code is passed through and any
            // earlier feed is kept.
            if (result.getData() != null) {
                feed = result.getData();

                // Returned data with no entries is rejected as a bad feed, even though it has
                // already replaced the field.
                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0){
                    retVal = Result.RESULT_SUCCESS;
                }
                else {
                    retVal = Result.RESULT_FAIL_BAD_FEED;
                }
            }
            return retVal;
        }
        else {
            return Result.RESULT_FAIL_NO_PROVIDER;
        }
    }

    public final FeedCache getCache() {
        return cache;
    }

    /**
     * Protected so only the cache and its factory in this package bind a ref to its owning cache.
     */
    protected final void setCache(FeedCache cache) {
        this.cache = cache;
    }

    @Override
    public final String getSection() {
        return title;
    }

    @Override
    public final void setSection(String title) {
        this.title = title;
    }
}
