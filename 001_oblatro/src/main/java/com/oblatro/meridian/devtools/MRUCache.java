package com.oblatro.meridian.devtools;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A most-recently-used cache. It holds at most <code>maxSize</code> entries (no limit when not
 * positive), dropping the least recently used, and an entry older than <code>expiry</code>
 * milliseconds (never, when not positive) counts as absent. {@link #get(Object)} fetches an absent
 * value through the retrieval callback and keeps it.
 */
public class MRUCache extends LinkedHashMap {

	private static final long serialVersionUID = 1L;

	/**
	 * Fetches the value of a key that is not in the cache.
	 */
	public interface RetrievalCallback {
		Object get(Object key);
	}

	private final int maxSize;
	private final long expiry;
	private final RetrievalCallback callback;
	private final Map<Object, Long> storedAt = new HashMap<Object, Long>();

	public MRUCache(int maxSize, int expiry, RetrievalCallback callback) {
		super(16, 0.75f, true);
		this.maxSize = maxSize;
		this.expiry = expiry;
		this.callback = callback;
	}

	/**
	 * The cached value, or the callback's value (then cached) when the key is absent or expired.
	 */
	public synchronized Object get(Object key) {
		Object value = getNoCallback(key);
		if (value == null && callback != null) {
			value = callback.get(key);
			if (value != null) {
				put(key, value);
			}
		}
		return value;
	}

	/**
	 * The cached value, or null when the key is absent or expired.
	 */
	public synchronized Object getNoCallback(Object key) {
		Long time = storedAt.get(key);
		if (time != null && expiry > 0 && System.currentTimeMillis() - time.longValue() > expiry) {
			remove(key);
			return null;
		}
		return super.get(key);
	}

	public synchronized Object put(Object key, Object value) {
		storedAt.put(key, Long.valueOf(System.currentTimeMillis()));
		return super.put(key, value);
	}

	public synchronized Object remove(Object key) {
		storedAt.remove(key);
		return super.remove(key);
	}

	public synchronized void clear() {
		storedAt.clear();
		super.clear();
	}

	protected boolean removeEldestEntry(Map.Entry eldest) {
		if (maxSize > 0 && size() > maxSize) {
			storedAt.remove(eldest.getKey());
			return true;
		}
		return false;
	}
}
