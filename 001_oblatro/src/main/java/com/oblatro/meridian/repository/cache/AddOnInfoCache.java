package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.AddOnLoader;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.userapi.receptacle.AddOnInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A cache of AddOnInfo objects
 */
public class AddOnInfoCache implements Serializable{

	public final static String _revision = "$Id: AddOnInfoCache.java,v 1.2 2009-03-24 14:26:16 user1 Exp $";

	/**
	 * The cache is looked up by this class's name, so every instance shares the same named cache
	 * from the manager.
	 */
	private PartCache<String, AddOnInfo> cacheMap =
		(PartCache<String, AddOnInfo>)PartCacheManager.getInstance().getCache(AddOnInfoCache.class.getName());
	
	private List connectorNames;
	private AddOnLoader addOnLoader;

	public AddOnInfoCache(AddOnLoader addOnLoader) {
		super();
		this.addOnLoader = addOnLoader;
	}

	/**
	 * Add on info: Retrieve the information held by the add on from the cache or, if not in there, from the loader.
	 * @param path - e.g:cpi integration:ipdm
	 * @param ignoreNull - passed on to the loader.
	 * @return addOnInfo - the Meridian information about an add on.
	 */
	public AddOnInfo getAddOnInfo(String path, boolean ignoreNull)
		throws RepositoryCacheException {
		try {
			// A cached null is indistinguishable from a miss, so a path the loader returns null
			// for is reloaded on every call.
			AddOnInfo addOnInfo = (AddOnInfo) cacheMap.get(path);
			if (addOnInfo == null) {
				addOnInfo = addOnLoader.getAddOnInfo(path, ignoreNull);
				cacheMap.put(path, addOnInfo);
			}
			return addOnInfo;
		} catch (RepositoryLoaderException re) {
			// Both branches wrap the same way; the loader exception is kept as the cause.
			throw new RepositoryCacheException("Error loading " + path + " from repository", re);
		} catch (Exception e) {
			throw new RepositoryCacheException("Error loading " + path + " from repository", e);
		}
	}	
}
