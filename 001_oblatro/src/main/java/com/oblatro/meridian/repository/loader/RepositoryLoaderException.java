/*
 * Failure type for the repository loaders. It is a kind of RepositoryCacheException, so callers
 * that handle cache errors also catch loading errors. Its constructors only pass the message and
 * cause on to the parent.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;

public class RepositoryLoaderException extends RepositoryCacheException
{
    public static final String _revision = "$Id: RepositoryLoaderException.java,v 1.5 2005-06-03 15:40:54 dev1 Exp $";

    public RepositoryLoaderException (String reason)
    {
        super(reason);
    }

    public RepositoryLoaderException (Throwable cause)
    {
        super(cause);
    }

    public RepositoryLoaderException (String reason, Throwable cause)
    {
        super(reason, cause);
    }
}
