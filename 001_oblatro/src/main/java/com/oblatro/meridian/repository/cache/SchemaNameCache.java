package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.SchemaNameLoader;

import java.util.List;
import java.util.Map;

/**
 * Class used to manage the cache of available schema names.
 *
 */
public class SchemaNameCache {

    public static final String _revision = "$Id: SchemaNameCache.java,v 1.2 2009-03-24 14:26:16 devuser2 Exp $";

    private PartCache<String, List> schemaNameMap;
    private PartCache<String, List> schemaClassNameMap;
    private PartCache<String, Map> schemaDataMap;
    private SchemaNameLoader schemaNameLoader;

    /**
     * Constructor
     * 
     * @param schemaNameLoader the schema name loader
     */
    public SchemaNameCache(final SchemaNameLoader schemaNameLoader) {
        // Three separate named caches are shared by all instances; the suffixes keep the name,
        // class-name and data entries apart for the same path.
        schemaNameMap =
                (PartCache<String, List>) PartCacheManager.getInstance().getCache(
                        SchemaNameCache.class.getName());
        schemaClassNameMap = (PartCache<String, List>) PartCacheManager.getInstance().getCache(
                SchemaNameCache.class.getName() + "_class");
        schemaDataMap = (PartCache<String, Map>) PartCacheManager.getInstance().getCache(
                SchemaNameCache.class.getName() + "_data");
        this.schemaNameLoader = schemaNameLoader;
    }

    /**
     * Returns the schema names for the project path specified. If not present
     * then the item is loaded from the underlying data store.
     *
     * @param path
     *            the full project path
     * @return the schema names
     * @exception RepositoryCacheException
     *                if the item could not be located
     */
    public List<String> getSchemaNames(final String path)
    throws RepositoryCacheException {
        try {
            List<String> schemaNameList = schemaNameMap.get(path);
            // A null result counts as a miss, so if the loader returns null it is called again on
            // every request.
            if (schemaNameList == null) {
                schemaNameList = schemaNameLoader.getSchemaNames(path);
                // The cached list is returned itself, so a caller that changes it changes what
                // later callers see.
                schemaNameMap.put(path, schemaNameList);
            }
            return schemaNameList;
        } catch (Exception e) {
            // Loader and cache failures are both wrapped, with the path in the message.
            throw new RepositoryCacheException("Error loading " + path
                    + " from repository", e);
        }
    }

    /**
     * Returns the schema class names for the project path specified. If not present
     * then the item is loaded from the underlying data store.
     *
     * @param path
     *            the full project path
     * @return the schema class names
     * @exception RepositoryCacheException
     *                if the item could not be located
     */
    public List<String> getDataBindingNames(final String path)
    throws RepositoryCacheException {
        try {
            List<String> schemaClassNameList = schemaClassNameMap.get(path);
            // Same lazy loading as schema names, but the entries go in the separate _class cache.
            if (schemaClassNameList == null) {
                schemaClassNameList = schemaNameLoader.getSchemaClassNames(path);
                schemaClassNameMap.put(path, schemaClassNameList);
            }
            return schemaClassNameList;
        } catch (Exception e) {
            throw new RepositoryCacheException("Error loading " + path
                    + " from repository", e);
        }
    }

    /**
     * Returns the schema names map for the schema path specified. If not present
     * then the item is loaded from the underlying data store.
     *
     * @param path
     *            the full schema path
     * @return the schema names map
     * @exception RepositoryCacheException
     *                if the map could not be located
     */
    public Map getSchemaNamesMap(final String path)
    throws RepositoryCacheException {
        try {
            Map schemaNameMap = schemaDataMap.get(path);
            // The local name hides the schemaNameMap field; the value comes from the _data cache,
            // keyed by the schema path.
            if (schemaNameMap == null) {
                schemaNameMap = schemaNameLoader.getSchemaNamesMap(path);
                schemaDataMap.put(path, schemaNameMap);
            }
            return schemaNameMap;
        } catch (Exception e) {
            throw new RepositoryCacheException("Error loading " + path
                    + " from repository", e);
        }
    }

}
