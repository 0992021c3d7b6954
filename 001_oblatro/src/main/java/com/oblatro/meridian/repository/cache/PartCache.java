/*
 * Defines the map-like operations that the repository caches use, with getAsMap exposing the whole
 * contents as a Map.
 */
package com.oblatro.meridian.repository.cache;

import java.util.Map;

/**
 * An interface for cache objects.
 */
public interface PartCache<K,V> {

	static final String _revision = "$Id: PartCache.java,v 1.6 2011-08-01 15:40:53 cwhite Exp $";
	
	public V get(Object key);
	
	public V put(K key, V value);
	
	public boolean containsKey(Object key);
	
	public Map<?,?> getAsMap();
}
