/*
 * Returns message definitions by path from a PartCache obtained from PartCacheManager under this
 * class's name, and loads misses through a MessageLoader. When the loader finds nothing for a
 * path, the path is tried as a tag: the loader maps it to another path, and those mappings are
 * kept in a local map. Loaded results, null ones included, are stored under the path that was
 * asked for. Any exception along the way becomes a NoMessageDefinitionException.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.repository.loader.MessageLoader;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Cache of messages.
 */

public class MessageCache {
    public static final String _revision = "$Id: MessageCache.java,v 1.9 2009-11-10 10:11:59 jdoe Exp $";

    // Static variables
    private static Logger logger = Logger.getLogger(MessageCache.class.getName());

    // Protected or private class member variables
    private PartCache<String, MessageImpl> cacheMap;
    private MessageLoader messageLoader;
    /**
     * Keeps each tag-to-path answer from the loader, null answers included, for the life of this
     * instance. Unlike cacheMap, it is not obtained from PartCacheManager.
     */
    private final HashMap<String, String> tagToNameMap = new HashMap<String, String>();
    private boolean runBefore = false;


    public MessageCache(MessageLoader loader) {
        super();
        cacheMap = (PartCache<String, MessageImpl>)
                PartCacheManager.getInstance().getCache(MessageCache.class.getName());
        messageLoader = loader;
    }


    public MessageImpl getMessage(final String path) throws NoMessageDefinitionException {

        logger.debug("In " + this.getClass().getName() + ".getMessage(): path is " + path);

        // The warning is logged only on the first call made on this instance.
        if (!runBefore) {
            logger.warn("First time into " + this.getClass().getName() + ".getMessage() " +
                    "cacheMap contains: \n");
            runBefore = true;
        }

        /* if method had been called for one of the ISO camt_029_001_02 message... */
        if(logger.isDebugEnabled() && (path.endsWith("ResolutionOfInvestigationV02.xml") ||
                path.endsWith("camt.029.001.02.xml") || path.endsWith("camt_029_001_02.xml"))) {
            logger.debug(Codec.structuredMapToString(this.getClass().getName() + ".getMessage()", cacheMap.getAsMap()));
        }

        try {
            // This uses containsKey rather than a null check on get, so a path stored with a null
            // message counts as a hit and is not loaded again.
            if (cacheMap.containsKey(path)) {
                MessageImpl msg = cacheMap.get(path);

                logger.debug(this.getClass().getName() + ".getMessage(): " +
                        "the path " + path + " is already in the cache.  Message is " +
                        (msg == null ? "null" : msg.getMessageName()));
                // a ConcurrentHashMap holds an empty MessageImpl (no name) in place of null
                if ((this.cacheMap instanceof ConcurrentHashMap) && (msg != null) && (msg.getMessageName() == null)) {
                    msg = null;
                }
                return msg;

            } else {
                // Example: the loader returns null for path p, and the tag lookup maps p to q. If
                // q is already cached, its message is returned and nothing is stored under p.
                // Otherwise the message loaded from q, or null, is stored under p.
                MessageImpl msg = messageLoader.getMessage(path);

                if (msg == null) {
                    logger.debug(this.getClass().getName() + ".getMessage(): " +
                            "message is null; trying by tag.");
                    final String newPath = getMessagePathByTagName(path);

                    if ((newPath != null) && (newPath.length() >= 0)) {
                        if (cacheMap.containsKey(newPath)) {
                            final MessageImpl message = cacheMap.get(newPath);
                            // a ConcurrentHashMap holds an empty MessageImpl (no name) in place of null
                            if ((this.cacheMap instanceof ConcurrentHashMap) && (message != null)
                                    && (message.getMessageName() == null)) {
                                return null;
                            }
                            return message;
                            
                        } else {
                            msg = messageLoader.getMessage(newPath);
                        }
                    }
                }
                
                // ConcurrentHashMap cannot hold null values, so store an empty placeholder instead
                if ((this.cacheMap instanceof ConcurrentHashMap) && (msg == null)) {
                    cacheMap.put(path, new MessageImpl());
                } else {
                    cacheMap.put(path, msg);
                }
                
                if(msg != null){
                	// The loader path records the requested path, so a message found through a tag
                	// carries the original path rather than the resolved one.
                	msg.setLoaderPath(path);	            	
                }

                return msg;
            }
        } catch (Exception e) {
            logger.error("Error loading message definition " + path + " from repository", e);

            // Every loader and cache failure, runtime ones included, leaves as this checked
            // exception with the path in its text.
            throw new NoMessageDefinitionException(
                    "Error loading message definition " + path + " from repository", e);
        }
    }

    /**
     * Any exception from the loader propagates to getMessage, which wraps it. Because containsKey
     * is used, a null mapping is returned from the map without asking the loader again.
     */
    private String getMessagePathByTagName(final String path) throws RepositoryLoaderException {
        if (tagToNameMap.containsKey(path)) {
            return tagToNameMap.get(path);
        } else {
            final String newPath = messageLoader.getMessagePathByTag(path);
            tagToNameMap.put(path, newPath);
            return newPath;
        }
    }
}
