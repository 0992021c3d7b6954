/*
 * Returns the release list for a repository path, kept in a PartCache obtained from
 * PartCacheManager under this class's name. On a miss it is loaded through a ReleaseLoader.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.ReleaseLoader;

import java.util.List;

/**
 * Cache of release lists.
 */

public class ReleaseCache {
    public static final String _revision = "$Id: ReleaseCache.java,v 1.6 2005-06-03 15:40:53 bjones Exp $";

    // Protected or private class member variables
    private PartCache<String, List> cacheMap;
    private ReleaseLoader releaseLoader;


    public ReleaseCache(ReleaseLoader releaseLoader) {
        super();
        cacheMap = (PartCache<String, List>) PartCacheManager.getInstance().getCache(ReleaseCache.class.getName());
        this.releaseLoader = releaseLoader;
    }


    public List<String> getRelease(String systemName, String path) throws RepositoryCacheException {
        try {
            // The key is only the path, so once a list is cached for a path, calls with another
            // systemName get that same list.
            List<String> releaseList = cacheMap.get(path);
            if (releaseList == null) {
                releaseList = releaseLoader.getReleases(systemName, path);
                cacheMap.put(path, releaseList);
            }
            return releaseList;
        } catch (Exception e) {
            throw new RepositoryCacheException("Error loading " + path + " from repository", e);
        }
    }
}
