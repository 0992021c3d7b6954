package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;

/**
 * This is an abstract parent class for loading Java binary definitions from different sources.
 * 
 * The method "getObjectInternal" must be implemented by the specific sub classes. It is used
 * behind the methods "getObjectIfAvailable" and "getObject", which call the internal method and
 * return the correct object.
 */
public abstract class BinaryDefinitionLoader {

    /**
     * Version identifier.
     */
    public static final String _revision =
            "$Id: BinaryDefinitionLoader.java,v 1.0.0.0 2011-08-09 14:04:50 builduser Exp $";

    /**
     * Prefix for every error message; the class name is appended directly.
     */
    protected String errorMsg = "Error in instantiating new class ";

    /**
     * Attempts to create an instance of the given class. Throws a
     * <code>ClassNotFoundException</code> rather than <code>RepositoryCacheException</code>
     * when the class cannot be found.
     * 
     * @param className
     *            The fully qualified class name
     * @return The new instance, or null
     * @throws RepositoryCacheException
     *             When there is a problem accessing the repositoryItem or a reflection exception
     *             occurs when trying to call the constructor
     */
    protected abstract Object getObjectInternal(String className)
    throws RepositoryCacheException, ClassNotFoundException;

    /**
     * Attempts to create an instance of the given class using a constructor with the given
     * parameter types. Throws a <code>ClassNotFoundException</code> rather than
     * <code>RepositoryCacheException</code> when the class cannot be found.
     * 
     * @param className
     *            The fully qualified class name
     * @param paramTypes
     *            The Java types corresponding to the class constructor parameter types
     * @param params
     *            The values to be passed to the class constructor
     * @return The new instance, or null
     * @throws RepositoryCacheException
     *             When there is a problem accessing the repositoryItem or a reflection exception
     *             occurs when trying to call the constructor
     */
    protected abstract Object getObjectInternal(String className, Class[] paramTypes,
            Object[] params) throws RepositoryCacheException, ClassNotFoundException;

    /**
     * A missing class yields null, while other failures still throw RepositoryCacheException.
     */
    public Object getObjectIfAvailable(String className) throws RepositoryCacheException {
        try {
            return getObjectInternal(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public Object getObjectIfAvailable(String className, Class[] paramTypes, Object[] params)
    throws RepositoryCacheException {

        try {

            return getObjectInternal(className, paramTypes, params);
        } catch (ClassNotFoundException e) {
            return null;
        }

    }

    public Object getObject(String className) throws RepositoryCacheException {
        try {
            // try the sub class specific loading first
            Object obj = getObjectInternal(className);
            // A null from the subclass means it could not supply the object, not an error.
            if (obj == null) {
                // fall back to the class path
                try {
                    // Needs a public no-argument constructor; any failure here becomes one
                    // RepositoryCacheException.
                    obj = Class.forName(className).newInstance();
                } catch (Exception e) {
                    throw new RepositoryCacheException(errorMsg + className
                            + "; tried both by Repository and filesystem.");
                }
            }
            return obj;
        } catch (RepositoryCacheException e) {
            // Both exceptions thrown inside this method are wrapped again here, so the cause is
            // nested one level deeper.
            throw new RepositoryCacheException(errorMsg + className, e);
        } catch (ClassNotFoundException e) {
            // The ClassNotFoundException is not kept as the cause.
            throw new RepositoryCacheException(errorMsg + className);
        }
    }

}
