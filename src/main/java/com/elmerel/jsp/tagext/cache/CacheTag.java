package com.elmerel.jsp.tagext.cache;

import com.elmerel.util.cache.Cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives access to the named cache regions.
 */
public class CacheTag {

	/**
	 * @param name the name of the region; null names the default region
	 * @return the cache region of that name, made on first use
	 */
	public static synchronized Cache getCache(String name) {
		Cache cache = (Cache) _caches.get(name);
		if (null == cache) {
			cache = new Cache();
			_caches.put(name, cache);
		}
		return cache;
	}

	private static final Map _caches = new HashMap();
}
