package com.oblatro.meridian.devtools.config;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;

import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.ejb.GlobalConfig;
import com.oblatro.meridian.messagemanager.security.AuthenticationMode;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.security.SecurityContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Customer config for a server application.
 */

public abstract class CustomerConfig extends HashMap
{

    public static final String APPLICATION_PROPERTIES = "application.properties";
    public static final String LEGACY_PROPERTIES = "legacy.properties";
    public static final String NETTING_PROPERTIES = "application-netting.properties";

    public static final String BUILD_PROPERTIES = "build.properties";

    public static final String DEFAULT_OVERRIDE_PROPERTIES = "application.local.properties";

    /**
     * List of benchmarks for the customer.
     */

    private List benchmarks = Collections.synchronizedList(new LinkedList());

    protected Map dataCache;

    {
        // A concurrent map, so cached data can be read while another thread replaces or clears it;
        // values here sit behind the entries of this map itself.
        dataCache = (Map) new ConcurrentReaderHashMap();
    }

    public abstract void initialise() throws RepositoryCacheException;

    public abstract SecurityContext getMutableSecurityContext(Long custId, String user);

    public abstract SecurityContext getStagingSecurityContext(Long custId) throws UnsupportedOperationException;

    public abstract SecurityContext getSecurityContext(Long custId);

    /**
     * The configuration objects should be effectively 'immutable' after they are read in.
     * Do not expect to be able to modify them.  Better to change the config which is
     * used to generate this Config object.
     */

    public Object put(Object key, Object val)
            throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException("Configuration object cannot be modified after initialisation");
    }

    /**
     * will try getting from self, then cached data,
     * then global config
     */

    public Object get(Object key)
    {
        // first try local
        Object retVal = super.get(key);

        // Lookup order is own entries, then cached data, then global config, so a key held here
        // hides the same key in the cache or global config.
        if (retVal == null)
        {
            retVal = dataCache.get(key);
        }
        if (retVal == null)
        {
            // The key is cast to String here, so a non-String key missing from both maps throws
            // ClassCastException.
            retVal = (Object) GlobalConfig.getProperty((String) key);
        }

        return retVal;
    }

    /* store an object directly in the map (e.g. a cache object), bypassing put() */
    protected Object realPut(Object key, Object val)
    {
        return super.put(key, val);
    }

    /**
     * @param property the property to lookup
     * @return String the value
     */
    public String getProperty(String property)
    {
        return (String) get(property);
    }

    /**
     * Methods for setting/getting cached data.
     * The base implementation knows no cache keys and rejects every one.
     */

    public void setCachedData(String key, Object object)
    {
        if (key == null)
        { throw new NullPointerException("null key"); }

        if (object == null)
        { throw new NullPointerException("null object"); }

        // Non-null input still ends here, so every key fails unless a subclass overrides this
        // method.
        throw new IllegalArgumentException("Unknown cache object '" + key + "'");
    }

    public Object getCachedData(String cacheKey)
    {
        return dataCache.get(cacheKey);
    }

    /**
     * Reset the caches.  Every subclass should hold a reference to their caches,
     * so we can clear them centrally.
     */
    public void resetCache() throws RepositoryCacheException
    {
        dataCache.clear();
    }

    /**
     * Store a benchmark in this customer config.  If the cache size isn't set, it won't store anything.  If this is the case, set
     * the property "benchmark.ejb.cache".
     *
     * @param benchmark the benchmark obj
     */

    public void storeBenchmark(Benchmark benchmark)
    {

        String cacheSizeString = (String) get("benchmark.ejb.cache");
        if (cacheSizeString == null) return;

        /* check the property */
        int cacheSize;
        try
        {
            cacheSize = Integer.parseInt(cacheSizeString);

        } catch (NumberFormatException nfe)
        {
            return;
        }

        // A zero, negative or unparsable size turns storage off, the same as leaving the property
        // unset.
        if (cacheSize <= 0) return;

        /* check the size */
        if (benchmarks.size() >= cacheSize)
        {
            benchmarks.remove(0);
        }
        benchmarks.add(benchmark);
    }

    public List getBenchmarks()
    {
        // Returns the live synchronized list; callers iterating it must synchronize on it
        // themselves.
        return benchmarks;
    }

    /**
     * Identify if we are Web Seal enabled.
     *
     * @return True if enabled
     */
    public boolean isWebSealEnabled()
    {
        // Compared this way round, so an unset authentication mode gives false instead of
        // throwing.
        return AuthenticationMode.WEB_SEAL.getCode().equals(getProperty(ApplicationProperties.AUTHENTICATION_MODE.getProperty()));
    }
}
