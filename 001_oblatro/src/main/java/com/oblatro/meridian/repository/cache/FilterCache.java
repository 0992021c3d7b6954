package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.FilterLoader;
import com.oblatro.meridian.userapi.filter.Filter;

import org.apache.log4j.Logger;

/**
 * Cache of Filters for re-use.
 */
// TODO - combine all the different cache classes into one parent class.
public class FilterCache {

    public final static String _revision = "$Id: FilterCache.java,v 1.8 2007-06-14 10:28:25 user2 Exp $";

    public final static Logger logger = Logger.getLogger(FilterCache.class.getName());

    /**
     * Keyed by Filter's class name; holds templates, not the copies handed out.
     */
    private PartCache cacheMap = PartCacheManager.getInstance().getCache(Filter.class.getName());

    private FilterLoader filterLoader;

    public FilterCache(FilterLoader filterLoader) {
        this.filterLoader = filterLoader;
    }

    /**
     * @param path -
     *            path to the chunk of Filter XML
     * @param filterXML -
     *            filterXML - the filter as a block of XML
     * @throws RepositoryCacheException -
     *             exception
     */
    public void addFilter(String path, String filterXML) throws RepositoryCacheException {

        try {

            // An existing entry wins: the XML is parsed only when the path is not cached yet.
            Filter filter = (Filter) cacheMap.get(path);
            if (filter == null) {
                filter = (Filter) filterLoader.loadFilterXML(filterXML);
                cacheMap.put(path, filter);
            }
        } catch (Exception e) {
            // The whole filter XML goes into the exception message.
            throw new RepositoryCacheException("Error loading " + path + " from filter xml: "
                    + filterXML, e);
        }

    }

    /**
     * @param path -
     *            path to the chunk of Filter XML
     * @return filter - a copy of the cached filter template
     */
    public Filter getFilter(String path) throws RepositoryCacheException {

        try {
            Filter template = (Filter) cacheMap.get(path);

            if (template == null) {
                template = (Filter) filterLoader.getFilter(path);
                cacheMap.put(path, template);
            }

            if (logger.isDebugEnabled())
                logger.debug("getFilter(), for class " + template.getClass().getName());
            // Callers get a copy, so changes to it never reach the shared cached template.
            Filter filter = (Filter) template.createCopyOfTemplate();
            if (logger.isDebugEnabled())
                logger.debug("getFilter(), have a filter: " + filter);
            return filter;
        } catch (Exception e) {
            throw new RepositoryCacheException("Error loading " + path + " from repository", e);
        }

    }
}
