/*
 * Returns the namespace lists for a repository path as a Map, using a PartCache obtained from
 * PartCacheManager under this class's name. Misses are filled through a NamespaceListLoader.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.NamespaceListLoader;

import java.util.Map;

/**
 * Cache of namespace lists.
 */

public class NamespaceListCache {
    public static final String _revision = "$Id: NamespaceListCache.java,v 1.5 2005-06-03 15:40:53 bjones Exp $";

    // Protected or private class member variables
    private PartCache<String, Map> cacheMap;
    private NamespaceListLoader namespaceListLoader;


    public NamespaceListCache(NamespaceListLoader namespaceListListLoader) {
        super();
        cacheMap = (PartCache<String, Map>)
                PartCacheManager.getInstance().getCache(NamespaceListCache.class.getName());
        this.namespaceListLoader = namespaceListListLoader;
    }


    public Map getNamespaceLists(String path) throws RepositoryCacheException {
        try {
            Map allNamespaceLists = cacheMap.get(path);

            // A null from the cache counts as a miss, so a path whose loader result is null is
            // loaded again on each call.
            if (allNamespaceLists == null) {
                allNamespaceLists = namespaceListLoader.getNamespaceLists(path);
                cacheMap.put(path, allNamespaceLists);
            }

            return allNamespaceLists;

        } catch (Exception e) {
            // Every exception, runtime ones included, is wrapped together with the path.
            throw new RepositoryCacheException("Error loading " + path + " from repository", e);
        }
    }
}
