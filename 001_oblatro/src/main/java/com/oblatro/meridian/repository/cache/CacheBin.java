package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.BinaryDefinitionLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A cache of classes
 */
public class CacheBin extends BinaryDefinitionLoader {

    public final static String _revision = "$Id: CacheBin.java,v 1.7 2009-03-24 14:26:16 user1 Exp $";

    private static Logger logger = Logger.getLogger(CacheBin.class.getName());

    /**
     * The message is prefixed to the class name when instantiation fails in a way other than
     * class-not-found.
     */
    public CacheBin(String errorMsg) {
        if (logger.isDebugEnabled()) {
            logger.debug("Loading CacheBin");
        }
        this.errorMsg = errorMsg;
    }

    private HashMap cacheMap = new HashMap();

    private static final int MAX_NONEXISTENT_ENTRIES = 200;

    /**
     * Only the key matters in the negative cache; the value is a shared marker.
     */
    private static final Boolean nonexistentMarker = new Boolean(true);

    // Remembers class names that could not be loaded, bounded to the most recent entries
    private HashMap nonexistentMap = new LinkedHashMap() {
        /*
         * (non-Javadoc)
         * 
         * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
         */
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // Evicts the oldest entry once more than 200 missing names are remembered, so repeated
            // bad names cannot grow the map without bound.
            return size() > MAX_NONEXISTENT_ENTRIES;
        }
    };

    /**
     * Find the class raising an Exception if by the time we find out what class
     * is needed whether or not the name was correct and the class doesn't
     * exist.
     * 
     * @param className -
     *            class to instantiate
     * @return instance - an instance of the class
     * @throws RepositoryCacheException -
     *             exception.
     */
    @Override
    protected synchronized Object getObjectInternal(String className) throws RepositoryCacheException,
            ClassNotFoundException {
        if (logger.isDebugEnabled())
            logger.debug("Using CacheBin to get class " + className);
        Object instance = null;
        // A name that already failed to load returns null here instead of throwing
        // ClassNotFoundException again, so only the first call for a missing class sees the
        // exception.
        if (nonexistentMap.containsKey(className)) {
            return null;
        }
        try {
            // One instance is created per class name and then shared by every later caller; the
            // class needs a public no-argument constructor.
            instance = cacheMap.get(className);
            if (instance == null) {
                if (logger.isDebugEnabled())
                    logger.debug("getObjectInternal(), getting " + className
                            + " as not found in cache");
                try {
                    Class c = Class.forName(className);
                    if (logger.isDebugEnabled())
                        logger.debug("getObjectInternal(), have a class " + c.getName());
                    instance = c.newInstance();
                } catch (IllegalAccessException e) {
                    if (logger.isDebugEnabled())
                        logger
                                .debug("getObjectInternal() IllegalAccessException, getting "
                                        + className + ", returning null");
                    // An inaccessible class yields null and is not remembered, so it is retried on
                    // every call.
                    return null;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("getOjbectInternal(), about to put " + instance + " (of class"
                            + instance.getClass() + " ) in with key" + className);
                }
                cacheMap.put(className, instance);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getObjectInternal(), about to return " + instance.getClass()
                        + " which is meant to be of type " + className);
            }

        } catch (ClassNotFoundException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Unable to load class %s from classpath!", className));
            }
            // Recorded before rethrowing so later lookups skip the classpath search.
            nonexistentMap.put(className, nonexistentMarker);
            throw e;

        } catch (Exception e) {
            // Any other failure, such as InstantiationException, is wrapped with errorMsg prefixed
            // to the class name and is not remembered as missing.
            throw new RepositoryCacheException(errorMsg + className, e);
        }
        return instance;
    }

    /**
     * Find the class raising an Exception if by the time we find out what class
     * is needed whether or not the name was correct and the class doesn't
     * exist.
     * 
     * @param className -
     *            class to instantiate
     * @param paramTypes -
     *            types
     * @param params -
     *            params
     * @return Object - an instance of the class.
     * @throws RepositoryCacheException -
     *             exception.
     */
    @Override
    protected synchronized Object getObjectInternal(String className, Class[] paramTypes,
            Object[] params) throws RepositoryCacheException, ClassNotFoundException {
        if (logger.isDebugEnabled())
            logger.debug("Using CacheBin to get class " + className);
        Object instance = null;

        if (nonexistentMap.containsKey(className)) {
            return null;
        }

        try {
            instance = cacheMap.get(className);
            if (instance == null) {
                if (logger.isDebugEnabled())
                    logger.debug("getObjectInternal(), getting " + className);
                try {
                    instance = Class.forName(className).newInstance();
                } catch (IllegalAccessException e) {
                    if (logger.isDebugEnabled())
                        logger
                                .debug("IllegalAccessException, calling " + className
                                        + " new instance - will return null");
                    return null;
                }

                cacheMap.put(className, instance);
            }

        } catch (ClassNotFoundException e) {
            if (logger.isDebugEnabled()) {
                // Logged at error level but only when debug is enabled.
                logger.error(String.format("Unable to load class %s from classpath!", className), e);
            }
            nonexistentMap.put(className, nonexistentMarker);
            throw e;

        } catch (Exception e) {
            throw new RepositoryCacheException(errorMsg + className, e);
        }
        return instance;
    }
}
