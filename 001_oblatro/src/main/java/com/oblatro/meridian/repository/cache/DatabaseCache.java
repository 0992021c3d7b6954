/*
 * Looks up DatabaseInfo by repository path, first in a shared PartCache and otherwise through the
 * DatabaseLoader, storing what the loader returns under that same path.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.DatabaseLoader;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.common.DatabaseInfo;

/**
 * A cache for DatabaseInfo objects
 */
// TODO - can have specific caches for all the different Meridian caches.
public class DatabaseCache {

    public final static String _revision = "$Id: DatabaseCache.java,v 1.6 2005-06-03 15:40:53 user3 Exp $";

    private DatabaseLoader dbLoader;

    /**
     * The cache is named after the DatabaseInfo class, so under MemoryPartCacheManager every
     * DatabaseCache instance reads and fills one shared map.
     */
    private PartCache<String, DatabaseInfo> cacheMap = (PartCache<String, DatabaseInfo>) PartCacheManager
            .getInstance().getCache(DatabaseInfo.class.getName());

    public DatabaseCache(DatabaseLoader dbLoader) {
        this.dbLoader = dbLoader;
    }

    public DatabaseInfo getDatabaseInfo(String path) throws RepositoryLoaderException {

        // A miss gives null, which sends the lookup to the loader; with an EmptyPartCache every
        // call reaches the loader.
        DatabaseInfo dbInfo = (DatabaseInfo) cacheMap.get(path);
        if (dbInfo == null) {
            dbInfo = dbLoader.getDatabaseInfo(path);
            cacheMap.put(path, dbInfo);
        }

        return dbInfo;
    }

}
