/*
 * Exercises the caches' rules with Item, a cache entry whose loads succeed or fail as told and
 * which records its removal. TTLCache is checked for expiry on access and by reaping, eviction
 * past an entry count or byte total, and making misses with a factory. AsyncTTLCache is checked
 * for retrying failed loads up to its attempt limit and answering loaded entries from memory.
 * DiskCacheStore must round-trip ImageCacheRef entries and stay intact after a failed write, and
 * it must delete a corrupt file and leave the target cache empty.
 */
package com.cyvotia.app400500.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.cache.async.AsyncTTLCache;
import com.cyvotia.app400500.cache.async.IAsyncCacheable;
import com.cyvotia.app400500.cache.store.DiskCacheStore;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.image.cache.ImageCacheRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The rules of TTLCache, AsyncTTLCache and the disk store. */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

    /** An entry that records its removal and fails or succeeds its loads as told. */
    private static class Item implements IAsyncCacheable<String> {
        final String key;
        long size = 1;
        /**
         * Loads fail with an IO error unless a test sets another result.
         */
        int loadResult = Result.RESULT_FAIL_IO_ERROR;
        /**
         * loads counts loadData calls; attempts and lastResult are the per-entry state the async
         * cache reads and writes through this interface.
         */
        int loads, attempts, lastResult = Result.RESULT_NEW;
        /**
         * Null until onRemove runs, then whether the removal was for expiry.
         */
        Boolean removedExpired;

        Item(String key) { this.key = key; }
        public long getSizeInBytes(Context c) { return size; }
        public String getKey() { return key; }
        public boolean onPut(Context c, String k) { return true; }
        public boolean onGet(Context c) { return true; }
        public boolean onRemove(Context c, boolean expired) { removedExpired = expired; return true; }
        /**
         * Counts as loaded only once the cache has recorded a success for it.
         */
        public boolean isDataLoaded(Context c) { return lastResult == Result.RESULT_SUCCESS; }
        /**
         * Ignores the callback and reports the set result straight away.
         */
        public <T> int loadData(Context c, ICallback<T> cb) { loads++; return loadResult; }
        public int getAttempts() { return attempts; }
        public void incrementAttempts() { attempts++; }
        public int getLastResult() { return lastResult; }
        public void setLastResult(int result) { lastResult = result; }
    }

    @Test
    public void entriesExpireOnAccessAndAreReaped() throws Exception {
        // A null context is enough, since these Items never use it.
        TTLCache<String, Item> cache = new TTLCache<String, Item>(null);
        cache.init(null);
        Item a = new Item("a"), b = new Item("b"), c = new Item("c");
        // a gets a 50 ms life; b, put without one, outlives the 100 ms wait below.
        cache.put("a", a, 50);
        cache.put("b", b);
        Thread.sleep(100);
        // The get itself finds a expired, removes it with the expired flag and returns null.
        assertNull(cache.get("a"));
        assertEquals(Boolean.TRUE, a.removedExpired);
        assertSame(b, cache.get("b"));

        cache.put("c", c, 50);
        // A 20 ms reap cycle removes c in the background without any get.
        cache.setReapCycle(20);
        TestSupport.waitFor(() -> !cache.keySet().contains("c"));
        assertEquals(Boolean.TRUE, c.removedExpired);
        assertEquals(Arrays.asList("b"), new ArrayList<String>(cache.keySet()));
        cache.destroy(null);
    }

    @Test
    public void leastRecentlyUsedGoPastTheCountOrByteLimit() {
        // This cache holds at most two entries, as the eviction below shows.
        TTLCache<String, Item> cache = new TTLCache<String, Item>(null, 2, 2);
        Item b = new Item("b");
        cache.put("a", new Item("a"));
        cache.put("b", b);
        cache.get("a");
        // The get of a made b the least recently used, so putting c evicts b and leaves a, c.
        cache.put("c", new Item("c"));
        assertEquals(Arrays.asList("a", "c"), new ArrayList<String>(cache.keySet()));
        // b's onRemove ran, whichever flag it carried.
        assertFalse(b.removedExpired == null);

        TTLCache<String, Item> bytes = new TTLCache<String, Item>(null);
        // Three 4-byte items make 12 bytes, over 10, so the oldest, x, is evicted and y and z (8
        // bytes) remain.
        bytes.setMaxCapacityBytes(10);
        for (String key : new String[] { "x", "y", "z" }) {
            Item item = new Item(key);
            item.size = 4;
            bytes.put(key, item);
        }
        assertEquals(Arrays.asList("y", "z"), new ArrayList<String>(bytes.keySet()));
    }

    @Test
    public void aMissIsMadeByTheFactoryAndKept() {
        TTLCache<String, Item> cache = new TTLCache<String, Item>(null);
        // With no factory, a miss returns null.
        assertNull(cache.get("k"));
        // With a factory, a miss creates the value and stores it, so the next get returns the same
        // object.
        cache.setObjectFactory(key -> new Item(key));
        Item made = cache.get("k");
        assertEquals("k", made.getKey());
        assertSame(made, cache.get("k"));
    }

    @Test
    public void failedLoadsAreRetriedUpToTheLimitAndLoadedOnesComeFromTheCache() throws Exception {
        AsyncTTLCache<String, Item> cache = new AsyncTTLCache<String, Item>(RuntimeEnvironment.getApplication());
        // The limit is set before init.
        cache.setMaxAttempts(2);
        cache.init(RuntimeEnvironment.getApplication());
        final List<Integer> results = new ArrayList<Integer>();
        ICallback<Item> callback = new ICallback<Item>() {
            public void onMessage(String message) { }
            public void onCompleteImmediate(Item item, Integer result) { }
            // Only the UI completion is recorded, one result per get.
            public void onCompleteUI(Item item, Integer result) { results.add(result); }
            public void onError(Exception e, Integer result) { }
        };
        Item failing = new Item("f"), working = new Item("w");
        working.loadResult = Result.RESULT_SUCCESS;
        cache.put("f", failing);
        cache.put("w", working);
        // Five gets, each waiting for its callback before the next, yet loadData runs only three
        // times, since after two retries the failure is kept.
        for (int i = 1; i <= 5; i++) {
            cache.get("f", callback);
            final int calls = i;
            TestSupport.waitFor(() -> results.size() == calls);
        }
        // the first load and two retries; then the stored failure is answered
        assertEquals(3, failing.loads);
        assertEquals(Integer.valueOf(Result.RESULT_FAIL_IO_ERROR), results.get(4));

        results.clear();
        cache.get("w", callback);
        TestSupport.waitFor(() -> results.size() == 1);
        // The second get for w loads nothing more and is answered from memory as
        // RESULT_SUCCESS_CACHE.
        cache.get("w", callback);
        assertEquals(1, working.loads);
        assertEquals(Arrays.asList(Result.RESULT_SUCCESS, Result.RESULT_SUCCESS_CACHE), results);
        // A key never put, with no factory, fails with RESULT_FAIL_NOT_FOUND.
        cache.get("missing", callback);
        assertEquals(Integer.valueOf(Result.RESULT_FAIL_NOT_FOUND), results.get(2));
        cache.destroy(null);
    }

    /** Entries whose data hold a null value, or nothing at all, or cannot be written. */
    public static class NullValue extends ImageCacheRef {
        @Override public String getKey() { return "null-value"; }
        /**
         * singletonMap accepts a null value, so the store must write and read back a null.
         */
        @Override public Map<String, String> serialize(Context c) { return Collections.singletonMap("url", null); }
        @Override public void deserialize(Context c, Map<String, String> data) { }
    }

    public static class NoData extends NullValue {
        @Override public String getKey() { return "no-data"; }
        /**
         * An empty map: the entry has no data fields at all.
         */
        @Override public Map<String, String> serialize(Context c) { return Collections.emptyMap(); }
    }

    public static class Unwritable extends NullValue {
        /**
         * Throws the checked IOException from a method that does not declare it, through failWith.
         */
        @Override public Map<String, String> serialize(Context c) { return CacheRulesTest.<RuntimeException>failWith(new IOException("disk full")); }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> Map<String, String> failWith(Exception e) throws E {
        throw (E) e;
    }

    @Test
    public void theDiskStoreRestoresWhatItSavedAndDropsACorruptFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh temp directory, returned by the overridden getStorePath, keeps this store file
        // apart from any other.
        final File dir = Files.createTempDirectory("store").toFile();
        DiskCacheStore<String, ImageCacheRef, TTLCache<String, ImageCacheRef>> store =
            new DiskCacheStore<String, ImageCacheRef, TTLCache<String, ImageCacheRef>>("image.cache") {
                public File getStorePath(Context c) { return dir; }
            };
        TTLCache<String, ImageCacheRef> cache = new TTLCache<String, ImageCacheRef>(context);
        for (String url : new String[] { "http://h/a.png", "http://h/b.jpg" }) {
            ImageCacheRef ref = new ImageCacheRef();
            ref.setUrl(url);
            // Marked successful so the restored copy can be checked for that state.
            ref.setLastResult(Result.RESULT_SUCCESS);
            cache.put(url, ref);
        }
        store.save(context, cache);

        TTLCache<String, ImageCacheRef> restored = new TTLCache<String, ImageCacheRef>(context);
        store.restore(context, restored);
        assertEquals(cache.keySet(), restored.keySet());
        // The entry's result is restored along with its key.
        assertEquals(Result.RESULT_SUCCESS, restored.get("http://h/b.jpg").getLastResult());

        // a null value and an empty map are read back
        cache.put("null-value", new NullValue());
        cache.put("no-data", new NoData());
        store.save(context, cache);
        store.restore(context, restored);
        assertEquals(cache.keySet(), restored.keySet());

        // a write that fails keeps the store as it was
        TTLCache<String, ImageCacheRef> failing = new TTLCache<String, ImageCacheRef>(context);
        failing.put("unwritable", new Unwritable());
        try {
            // Unwritable's serialize throws during save, and the IOException must reach the
            // caller.
            store.save(context, failing);
            fail("a failed write was not reported");
        } catch (IOException expected) {
            // The store still holds what the previous successful save wrote.
            store.restore(context, restored);
            assertEquals(cache.keySet(), restored.keySet());
        }

        // Overwrites the store file with bytes that are not a valid store.
        Files.write(store.getCacheFile(context).toPath(), "not a store".getBytes());
        try {
            store.restore(context, restored);
            fail("a corrupt store was read");
        } catch (Exception expected) {
            // The corrupt file is deleted and the target cache ends empty, though it held entries
            // from the previous restore.
            assertFalse(store.getCacheFile(context).exists());
            assertTrue(restored.keySet().isEmpty());
        }
    }
}
