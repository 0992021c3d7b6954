package com.oblatro.meridian.repository.cache;

import org.apache.log4j.Logger;

/**
 * Cache of objects from within the repository.
 */

public abstract class PartCacheManager {

    public static final String _revision = "$Id: PartCacheManager.java,v 1.6 2011-08-01 15:40:53 cwhite Exp $";
    
    private static Logger log = Logger.getLogger(PartCacheManager.class.getName());

    /**
     * bean name of the parts cache manager
     */
    public static final String BN_PARTS_CACHE = "partsCacheManager";

    private static PartCacheManager manager = null;
    
    /**
     * Not synchronized; concurrent first calls may each create a manager, and whichever one is set
     * first is kept.
     */
    public static PartCacheManager getInstance() {
    	// falls back to an in-memory cache manager if none has been initialized
    	if (manager == null) {
    		manager = new MemoryPartCacheManager();
    	}
    	return manager;
    }
    
    /**
     * Only the first manager registered wins; if getInstance ran before this, the in-memory
     * default stays and this call does nothing.
     */
    public void init() {
    	if (manager == null) {
    		manager = this;
    		log.info(String.format("PartCacheManager initialized with %s", manager.getClass().getName()));
    	}
    }
    
    public abstract PartCache<?, ?> getCache(String name);

}
