package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.ConnectorLoader;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.util.List;

/**
 * A cache list of ConnectorInfo objects
 */
public class ConnectorInfoCache {

    public final static String _revision = "$Id: ConnectorInfoCache.java,v 1.7 2007-03-12 15:21:21 user2 Exp $";

    /**
     * Keyed by ConnectorInfo's class name, so any other holder of the same manager that asks for
     * this name shares the entries.
     */
    private PartCache<String, ConnectorInfo> cacheMap = (PartCache<String, ConnectorInfo>) PartCacheManager
            .getInstance().getCache(ConnectorInfo.class.getName());

    private List connectorNames;

    private ConnectorLoader connectorLoader;

    public ConnectorInfoCache(ConnectorLoader connectorLoader) {
        super();
        this.connectorLoader = connectorLoader;
    }

    /**
     * Connector info: Retrieve the information held by the ConnectorInfo object
     * from the cache or if not in there, from the loader.
     * 
     * @param path -
     *            path of the connector in the repository
     * @param ignoreNull -
     *            passed on to the loader
     * @return connectorInfo - Meridian info about a connector.
     */
    public ConnectorInfo getConnectorInfo(String path, boolean ignoreNull)
            throws RepositoryCacheException {
        try {
            ConnectorInfo connectorInfo = (ConnectorInfo) cacheMap.get(path);

            // Unlike the other caches, a null result is not stored, so a missing connector is
            // asked of the loader again next time.
            if (connectorInfo == null) {
                connectorInfo = connectorLoader.getConnectorInfo(path, ignoreNull);
                if (connectorInfo != null) {
                    cacheMap.put(path, connectorInfo);
                }
            }
            return connectorInfo;
        } catch (RepositoryLoaderException re) {
            // Both branches wrap the same way; the loader exception is kept as the cause.
            throw new RepositoryCacheException("Error loading " + path + " from repository", re);
        } catch (Exception e) {
            throw new RepositoryCacheException("Error loading " + path + " from repository", e);
        }
    }
}
