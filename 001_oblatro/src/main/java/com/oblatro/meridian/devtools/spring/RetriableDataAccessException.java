package com.oblatro.meridian.devtools.spring;

import org.springframework.dao.DataAccessException;

/**
 * Exception class that indicates some operational problem, such as a
 * deadlock, that makes retrying the operation later a reasonable and
 * sensible thing to do.
 */
public class RetriableDataAccessException extends CheckedDataAccessException {
    public static final String _revision = "$Id: RetriableDataAccessException.java,v 1.1.6.1 2010-03-10 06:09:27 devuser2 Exp $";
    
    /**
     * Constructor for RetriableDataAccessException
     */
    public RetriableDataAccessException(DataAccessException dae) {
        super(dae);
    }
}
