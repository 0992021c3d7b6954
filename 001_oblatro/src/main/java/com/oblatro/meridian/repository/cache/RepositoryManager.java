package com.oblatro.meridian.repository.cache;

/**
 * Holds the context specific repository cache instance.
 */
public class RepositoryManager {

    /**
     * Static, so one context instance is shared by all RepositoryManager objects.
     */
    private static RepositoryCache contextInstance = null;

    /**
     * Set a repository cache instance from the runtime context, unless
     * one has already been set.
     * 
     * @param newInstance the new instance
     */
    public void setContextInstance(RepositoryCache newInstance) {
        // First one wins: once set, later calls are ignored, including calls that pass null.
        if (contextInstance == null) {
            contextInstance = newInstance;
        }
    }

    /**
     * Get the context specific repository cache instance.
     * 
     * @return the context instance
     */
    public static RepositoryCache getContextInstance() {
        // May return null; updateCache then builds its own RepositoryCache.
        return contextInstance;
    }

}
