/*
 * Returns Format objects by repository path, checking a PartCache named after the Format class
 * before asking the FormatLoader, then storing the loaded format under that path.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.FormatLoader;
import com.oblatro.meridian.runtime.format.Format;
import com.oblatro.meridian.userapi.MessageFormatException;

/**
 * A cache list of format objects
 */
public class FormatCache {

    public final static String _revision = "$Id: FormatCache.java,v 1.7 2008-11-18 12:56:35 user4 Exp $";

    private PartCache<String, Format> cacheMap = (PartCache<String, Format>) PartCacheManager
            .getInstance().getCache(Format.class.getName());

    private FormatLoader formatLoader;

    /**
     * The loader is kept for the life of this cache and is consulted only when the cache has no
     * entry for the path.
     */
    public FormatCache(FormatLoader formatLoader) {
        super();
        this.formatLoader = formatLoader;
    }

    /**
     * @param path -
     *            e.g Meridian/repository/New Demo
     * @return format - the format loaded from the cache or the repository.
     */
    public Format getFormat(String path) throws RepositoryCacheException, MessageFormatException {
        // Any exception from the lookup, the loader or the put reaches the caller as a
        // MessageFormatException wrapping the cause, so this method never throws
        // RepositoryCacheException itself.
        try {
            Format format = (Format) cacheMap.get(path);
            if (format == null) {
                format = formatLoader.getFormat(path);
                cacheMap.put(path, format);
            }
            return format;
        } catch (Exception e) {
            throw new MessageFormatException("Error loading format " + path + " from repository", e);
        }
    }
}
