/*
 * Returns a new EmptyPartCache for every name, so nothing is ever cached.
 */
package com.oblatro.meridian.repository.cache;

public class EmptyPartCacheManager extends PartCacheManager {

	@SuppressWarnings("unchecked")
	@Override
	public PartCache<?,?> getCache(String cacheName) {
		return new EmptyPartCache();
	}

}
