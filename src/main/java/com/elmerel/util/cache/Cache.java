package com.elmerel.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * A cache region: values stored under a key until an absolute expiry time.
 */
public class Cache {

	/**
	 * Stores a value.
	 *
	 * @param key the key to store the value under
	 * @param value the value
	 * @param expiresAt the time in milliseconds when the entry expires, or null for never
	 * @param group not used here; callers pass null
	 * @param attributes not used here; callers pass null
	 */
	public synchronized void store(String key, Object value, Long expiresAt, Object group, Object attributes) {
		_entries.put(key, new Object[] { value, expiresAt });
	}

	/**
	 * @return the value stored under the key, or null if it was never stored or has expired
	 */
	public synchronized Object retrieve(String key) {
		Object[] entry = (Object[]) _entries.get(key);
		if (null == entry) {
			return null;
		}
		Long expiresAt = (Long) entry[1];
		if (null != expiresAt && expiresAt.longValue() <= System.currentTimeMillis()) {
			_entries.remove(key);
			return null;
		}
		return entry[0];
	}

	private Map _entries = new HashMap();
}
