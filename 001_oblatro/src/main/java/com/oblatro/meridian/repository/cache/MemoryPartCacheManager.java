package com.oblatro.meridian.repository.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Simple Cache Manager
 * 
 * Use <code>Class.getName()</code> as cacheName.
 */
public class MemoryPartCacheManager extends PartCacheManager {

    public final static String _revision = "$Id: MemoryPartCacheManager.java,v 1.6 2011-08-01 15:40:53 user5 Exp $";
    /**
     * Caches are keyed by name; use the class name so each kind of object gets its own cache.
     */
    private static Logger log = Logger.getLogger(MemoryPartCacheManager.class.getName());
	
	/** 
	 * This is a Map of the different caches - keyed on the <code>cacheName</code>
	 * passed in.
	 */
	Map<String,PartCache<?,?>> caches = new ConcurrentHashMap<String,PartCache<?,?>>();
	
	/** 
	 * Method to get a cache by name
	 * 
	 * @param   cacheName - the name of the cache to retrieve
	 * @return  The cache being requested, created if it does not exist yet
	 */
	@Override
	public PartCache<?,?> getCache(final String cacheName) {
		if (log.isDebugEnabled()) {
			log.debug(String.format("Getting Cache for: %s", cacheName));
		}

		// Check-then-put is not atomic; two threads asking for a new name at once can each create
		// a cache, and the later put replaces the earlier one.
		PartCache<?,?> cache = caches.get(cacheName);
		if ( cache == null ) {
			cache = new MemoryPartCache();
			caches.put(cacheName,cache);
		}
		return cache;
	}
}
