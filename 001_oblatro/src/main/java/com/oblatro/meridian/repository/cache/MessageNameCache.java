/*
 * Returns the message names listed for a repository path. They are read from a PartCache obtained
 * from PartCacheManager under this class's name, and misses are loaded through a
 * MessageNameLoader.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.MessageNameLoader;

import java.util.List;

/**
 * Cache of message names.
 */

public class MessageNameCache {
    public static final String _revision = "$Id: MessageNameCache.java,v 1.6 2008-11-18 12:56:35 asmith Exp $";

    // Protected or private class member variables
    private PartCache<String, List> cacheMap;
    private MessageNameLoader messageNameLoader;


    public MessageNameCache(MessageNameLoader messageNameLoader) {
        super();
        this.cacheMap = (PartCache<String, List>)
                PartCacheManager.getInstance().getCache(MessageNameCache.class.getName());
        this.messageNameLoader = messageNameLoader;
    }


    public List<String> getMessageNames(String path) throws RepositoryCacheException {
        try {
            List<String> messageNameList = cacheMap.get(path);

            // A null from the cache counts as a miss, so a path the loader answers with null is
            // loaded again on each call.
            if (messageNameList == null) {
                messageNameList = messageNameLoader.getMessageNames(path);
                cacheMap.put(path, messageNameList);
            }

            return messageNameList;

        } catch (Exception e) {
            // Every failure, runtime ones included, is wrapped with the path in the message.
            throw new RepositoryCacheException("Error loading " + path + " from repository", e);
        }
    }
}
