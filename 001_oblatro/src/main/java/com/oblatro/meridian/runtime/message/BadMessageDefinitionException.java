/*
 * Reports a malformed message definition as a `RepositoryCacheException`, so handlers for that
 * type also catch it. Each of the three constructors passes its text, its cause, or both straight
 * to the superclass.
 */
package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;

/**
 * A bad message definition has been found.
 *
 * @see com.oblatro.meridian.repository.cache.RepositoryCacheException
 */
public class BadMessageDefinitionException extends RepositoryCacheException {

    public static final String _revision =
            "$Id: BadMessageDefinitionException.java,v 1.4 2005-06-03 15:40:50 devuser Exp $";

    /**
     * Constructor.
     *
     * @see com.oblatro.meridian.repository.cache.RepositoryCacheException
     */
	public BadMessageDefinitionException(String s) {
		super(s);
	}

    /**
     * Constructor.
     *
     * @see com.oblatro.meridian.repository.cache.RepositoryCacheException
     */
	public BadMessageDefinitionException(Throwable t) {
		super(t);
	}

    /**
     * Constructor.
     *
     * @see com.oblatro.meridian.repository.cache.RepositoryCacheException
     */
	public BadMessageDefinitionException(String s, Throwable t) {
		super(s, t);
	}

}
