/*
 * Returns the metadata map for a repository path from a PartCache obtained from PartCacheManager
 * under this class's name. Misses are loaded through a MetaDataLoader and stored.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.MetaDataLoader;
import com.oblatro.meridian.runtime.common.MetaDataMapImpl;

/**
 * Cache of metadata objects.
 */

public class MetaDataCache {
    public static final String _revision = "$Id: MetaDataCache.java,v 1.5 2005-06-03 15:40:53 bjones Exp $";

    // Protected or private class member variables
    private PartCache<String, MetaDataMapImpl> cacheMap;
    private MetaDataLoader metaDataLoader;


    public MetaDataCache(MetaDataLoader metaDataLoader) {
        super();
        cacheMap = (PartCache<String, MetaDataMapImpl>)
                PartCacheManager.getInstance().getCache(MetaDataCache.class.getName());
        this.metaDataLoader = metaDataLoader;
    }


    public MetaDataMapImpl getMetaDataMap(String path) throws RepositoryCacheException {
        try {
            MetaDataMapImpl meta = cacheMap.get(path);
            // A null from the cache counts as a miss, so a null result from the loader is
            // requested again on the next call.
            if (meta == null) {
                meta = metaDataLoader.getMetaDataMap(path);
                cacheMap.put(path, meta);
            }
            return meta;
        } catch (Exception e) {
            // Every exception, runtime ones included, is wrapped together with the path.
            throw new RepositoryCacheException("Error loading " + path + " from repository", e);
        }
    }
}
