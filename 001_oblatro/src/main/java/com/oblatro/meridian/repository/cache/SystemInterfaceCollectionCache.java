package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.repository.loader.SystemInterfaceCollection;
import com.oblatro.meridian.repository.loader.SystemInterfaceCollectionLoader;

import java.util.HashSet;

/**
 * Caches SystemInterfaceCollections
 * 
 * 
 */
public class SystemInterfaceCollectionCache
{
  /** Source code version */
  public static final String _revision = "$Id: SystemInterfaceCollectionCache.java,v 1.6 2005-06-03 15:40:53 devuser Exp $";

  /**
   * Entries are keyed by path only; the system name is used just when loading, so two systems that
   * share a path share one entry.
   */
  private PartCache<String,SystemInterfaceCollection> cacheMap;
  private HashSet systems;
  private SystemInterfaceCollectionLoader systemInterfaceCollectionLoader;

  /**
   * Creates a new <code>SystemInterfaceCollectionCache</code> instance.
   * 
   * @param systemInterfaceCollectionLoader loader used when a collection is not yet cached
   */
  public SystemInterfaceCollectionCache(SystemInterfaceCollectionLoader systemInterfaceCollectionLoader)
  {
    // The underlying cache is obtained from PartCacheManager under this class name, so every
    // instance of this class uses the same shared store.
    this.cacheMap = (PartCache<String, SystemInterfaceCollection>) PartCacheManager.getInstance().getCache(SystemInterfaceCollectionCache.class.getName());
    this.systems = new HashSet();
    this.systemInterfaceCollectionLoader = systemInterfaceCollectionLoader;
  }

  /**
   * Get the SystemInterfaceCollection at the given path, loading and caching it if needed
   * @param systemName name of the system
   * @param path path to the Systems folder containing the collection
   * 
   * @return the SystemInterfaceCollection
   * @throws RepositoryLoaderException if the collection cannot be loaded
   */
  public SystemInterfaceCollection getSystemInterfaceCollection(String systemName, String path)
      throws RepositoryLoaderException
  {
    SystemInterfaceCollection systemInterfaceCollection = this.cacheMap.get(path);
    if (systemInterfaceCollection == null)
    {
      // The check and the later put are not synchronized, so two threads that miss together may
      // both load the collection, and the last put wins.
      systemInterfaceCollection = this.systemInterfaceCollectionLoader.getSystemInterfaceCollection(systemName, path);
      this.cacheMap.put(path, systemInterfaceCollection);
    }
    return systemInterfaceCollection;
  }
}
