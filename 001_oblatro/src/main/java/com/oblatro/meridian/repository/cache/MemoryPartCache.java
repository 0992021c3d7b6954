package com.oblatro.meridian.repository.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Simple in-memory implementation for a PartCache. This 
 * implementation does not do any global replication of the 
 * objects that are cached!
 */
public class MemoryPartCache extends ConcurrentHashMap implements PartCache {

	public final static String _revision = "$Id: MemoryPartCache.java,v 1.6 2011-08-01 15:40:53 user5 Exp $";
    private static final long serialVersionUID = -1177367858654691504L;
	
	/**
	 * This method is used to get a facade of the PartCache's internals.
	 * 
	 * @return The implementation as a Map
	 */
	@Override
	public Map getAsMap() {
		// Returns the cache itself, not a copy, so writes through the map change the cache.
		return this;
	}

}
