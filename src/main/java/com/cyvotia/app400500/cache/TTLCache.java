package com.cyvotia.app400500.cache;

import android.content.Context;

import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.systems.LogSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * In-memory cache whose entries live for a time-to-live (milliseconds), bounded by a number of
 * entries and by their total size in bytes; past a bound the least recently used entries go.
 * A miss makes the entry through the object factory, when one is set.
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {
	private static final int DEFAULT_INITIAL_CAPACITY = 16;

	protected Context context;

	/**
	 * 0 or below: no limit.
	 */
	private final int maxCapacity;
	/**
	 * Access ordered, so iteration starts at the least recently used entry.
	 */
	private final LinkedHashMap<K, CacheEntry<E>> entries;
	private ICacheableFactory<K, E> objectFactory;
	/**
	 * 0 or below: no limit.
	 */
	private long maxCapacityBytes = -1;
	/**
	 * 0 or below: entries never expire.
	 */
	private long defaultTTL = -1;
	/**
	 * 0 or below: no reaping in the background, expired entries go only when accessed.
	 */
	private long reapCycle = -1;
	private Timer reaper;
	private boolean initialized = false;

	public TTLCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		// Access order (true) moves an entry to the end on get, so trim removes from the front. An
		// initial capacity of 0 or below becomes 1.
		this.entries = new LinkedHashMap<K, CacheEntry<E>>(Math.max(initialCapacity, 1), 0.75f, true);
	}

	public TTLCache(Context context, int initialCapacity) {
		// No real entry limit; the byte limit can still apply.
		this(context, initialCapacity, Integer.MAX_VALUE);
	}

	public TTLCache(Context context) {
		this(context, DEFAULT_INITIAL_CAPACITY);
	}

	/**
	 * initialized is set first, because startReaper does nothing until it is true.
	 */
	public void init(Context context) {
		if (context != null) {
			this.context = context;
		}
		synchronized (this) {
			initialized = true;
		}
		startReaper();
	}

	/**
	 * Stops the reaper and empties the cache; backing data of the entries is kept.
	 */
	public void destroy(Context context) {
		// The reaper is stopped first, so no further reap is scheduled once the cache is emptied.
		stopReaper();
		synchronized (this) {
			initialized = false;
		}
		clear();
	}

	public synchronized E get(K key) {
		if (key == null) {
			return null;
		}

		CacheEntry<E> entry = entries.get(key);
		// An expired entry counts as a miss, so the factory may build it again.
		if (entry != null && entry.isExpired(System.currentTimeMillis())) {
			LogSystem.getLogger().debug("Cache entry [" + key + "] expired");
			remove(key, true);
			entry = null;
		}

		if (entry == null) {
			if (objectFactory == null) {
				return null;
			}
			// put refuses a null from the factory, so the second lookup finds nothing in that
			// case.
			put(key, objectFactory.create(key));
			entry = entries.get(key);
			if (entry == null) {
				return null;
			}
		}

		entry.value.onGet(context);
		return entry.value;
	}

	public boolean put(K key, E value) {
		return put(key, value, defaultTTL);
	}

	/**
	 * Returns whether the entry was stored; a ttl of 0 or below keeps it until it is evicted.
	 */
	public synchronized boolean put(K key, E value, long ttl) {
		if (key == null || value == null) {
			return false;
		}

		// The expiry time is absolute. Put at 1000 with a ttl of 500, the entry expires from 1501
		// on.
		CacheEntry<E> old = entries.put(key, new CacheEntry<E>(value, ttl > 0 ? System.currentTimeMillis() + ttl : -1));
		// Putting the same object again does not tell it that it was removed.
		if (old != null && old.value != value) {
			old.value.onRemove(context, false);
		}

		// A false from onPut is only logged; the entry stays stored.
		if (!value.onPut(context, key)) {
			LogSystem.getLogger().debug("onPut for [" + key + "] reported false");
		}

		// The new entry is last in access order, so trim never removes it.
		trim();
		return true;
	}

	/**
	 * Empties the cache without deleting the entries' backing data.
	 */
	public synchronized void clear() {
		// The values are gathered first, so an onRemove callback that changes the cache cannot
		// break iteration.
		List<E> values = new ArrayList<E>();
		for (CacheEntry<E> entry : entries.values()) {
			values.add(entry.value);
		}
		entries.clear();
		for (E value : values) {
			value.onRemove(context, false);
		}
	}

	/**
	 * Returns a copy of the keys, least recently used first, so callers may get() while walking it.
	 */
	public synchronized Set<K> keySet() {
		return new LinkedHashSet<K>(entries.keySet());
	}

	public final synchronized void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	public final synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	/**
	 * Takes effect at once when the cache is initialized.
	 */
	public final void setReapCycle(long reapCycle) {
		synchronized (this) {
			this.reapCycle = reapCycle;
		}
		// Restarted so that the new cycle replaces the old schedule.
		stopReaper();
		startReaper();
	}

	public final synchronized void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	/**
	 * Removes the expired entries, then trims the cache to its limits.
	 */
	private synchronized void reap() {
		long now = System.currentTimeMillis();
		List<K> expired = new ArrayList<K>();
		// Keys are collected first, because removing inside this loop would break the iterator.
		for (Map.Entry<K, CacheEntry<E>> entry : entries.entrySet()) {
			if (entry.getValue().isExpired(now)) {
				expired.add(entry.getKey());
			}
		}
		for (K key : expired) {
			remove(key, true);
		}
		int trimmed = trim();
		if (expired.size() + trimmed > 0) {
			LogSystem.getLogger().debug("Reaped [" + expired.size() + "] expired and [" + trimmed + "] least used entries");
		}
	}

	/**
	 * Starts reaping every reapCycle milliseconds, if the cache is initialized and the cycle is
	 * positive.
	 */
	protected final synchronized void startReaper() {
		if (!initialized || reapCycle <= 0 || reaper != null) {
			return;
		}
		// A daemon thread, so the reaper does not keep the process alive.
		reaper = new Timer("TTLCacheReaper", true);
		reaper.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					reap();
				} catch (Exception e) {
					// Caught here because an uncaught exception would end the Timer and every
					// later reap.
					ErrorHandler.handleException(e);
				}
			}
		}, reapCycle, reapCycle);
	}

	protected final synchronized void stopReaper() {
		if (reaper != null) {
			reaper.cancel();
			reaper = null;
		}
	}

	/**
	 * Removes the least recently used entries while past the entry or byte limit, keeping at
	 * least the most recent one. Removed entries drop their backing data.
	 */
	private int trim() {
		int removed = 0;
		// Sizes are summed only when there is a byte limit. With a limit of 100 and entries of 60,
		// 30 and 40 (oldest first), the total is 130; removing the 60 leaves 70 and stops.
		long bytes = maxCapacityBytes > 0 ? totalBytes() : 0;
		Iterator<Map.Entry<K, CacheEntry<E>>> it = entries.entrySet().iterator();
		// Requiring size above 1 keeps the newest entry even when it alone exceeds the byte limit.
		while (entries.size() > 1 && ((maxCapacity > 0 && entries.size() > maxCapacity) || (maxCapacityBytes > 0 && bytes > maxCapacityBytes))) {
			Map.Entry<K, CacheEntry<E>> eldest = it.next();
			E value = eldest.getValue().value;
			if (maxCapacityBytes > 0) {
				bytes -= value.getSizeInBytes(context);
			}
			it.remove();
			value.onRemove(context, true);
			removed++;
		}
		return removed;
	}

	private long totalBytes() {
		long total = 0;
		for (CacheEntry<E> entry : entries.values()) {
			total += entry.value.getSizeInBytes(context);
		}
		return total;
	}

	private void remove(K key, boolean expired) {
		CacheEntry<E> entry = entries.remove(key);
		if (entry != null) {
			entry.value.onRemove(context, expired);
		}
	}

	private static final class CacheEntry<E> {
		private final E value;
		/**
		 * Time in milliseconds after which the entry is expired, or -1 for never.
		 */
		private final long expires;

		private CacheEntry(E value, long expires) {
			this.value = value;
			this.expires = expires;
		}

		private boolean isExpired(long now) {
			// An expires of -1 means never. An entry is expired only strictly after its time.
			return expires > 0 && now > expires;
		}
	}
}
