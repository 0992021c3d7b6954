package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.SchemaLoader;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;

import org.apache.log4j.Logger;

/**
 * This class is used to manage the cache of XMLMessageImpls loaded
 * from the repository for schemas.
 *
 * (For message based ones a different cache is used).
 */
public class SchemaCache {
    public static final String _revision = "$Id: SchemaCache.java,v 1.2 2009-03-24 14:26:16 devuser2 Exp $";

    /**
     * The logger is named after MessageCache, so schema errors are logged under that category.
     */
    private static Logger logger = Logger.getLogger(
            MessageCache.class.getName());

    private PartCache<String, XmlMessageImpl> cacheMap;
    private SchemaLoader schemaLoader;

    /**
     * Constructor
     * 
     * @param loader the schema loader
     */
    public SchemaCache(final SchemaLoader loader) {
        // The cache is looked up by this class name, so every SchemaCache shares the same entries.
        cacheMap =
                (PartCache<String, XmlMessageImpl>) PartCacheManager.getInstance().getCache(
                        SchemaCache.class.getName());
        this.schemaLoader = loader;
    }

    /**
     * Locate the definition for the path specified. If not present
     * then the item is loaded from the underlying data store.
     *
     * @param path
     *            the full path
     * @return the loaded schema
     * @exception RepositoryCacheException
     *                if the item could not be located
     * @exception NoMessageDefinitionException
     *                if the item could not be loaded
     */
    public XmlMessageImpl getSchema(final String path)
    throws RepositoryCacheException, NoMessageDefinitionException {

        // First look in the cache to see if we already have the definition
        // If not then load from the repository
        try {
            // Checks containsKey rather than testing for null, so a cached null result is returned
            // without loading again.
            if (cacheMap.containsKey(path)) {
                return cacheMap.get(path);
            }
            XmlMessageImpl schema = schemaLoader.getSchema(path);
            // The result goes into the cache even when it is null, so a missing schema is not
            // looked up again.
            cacheMap.put(path, schema);

            if(schema != null) {
                // The loader path is set after the schema goes into the cache, on the same object,
                // so the cached entry sees it too.
                schema.setLoaderPath(path);
            }

            return schema;
        } catch (Exception e) {
            logger.error("Error loading schema definition " + path + " from repository", e);
            // Every failure, including cache errors, becomes NoMessageDefinitionException;
            // RepositoryCacheException is declared but never thrown here.
            throw new NoMessageDefinitionException("Error loading schema definition " + path + " from repository", e);
        }

    }

}
