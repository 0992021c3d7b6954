package com.oblatro.meridian.devtools.spring;

import org.springframework.dao.DataAccessException;

/**
 * Exception class that indicates some data which cannot be mathematically
 * or logically calculated with, because some field in it is not correct
 * in some way
 */
public class InvalidDataException extends CheckedDataAccessException {
    public static final String _revision = "$Id: InvalidDataException.java,v 1.1.6.1 2010-03-10 06:09:27 devuser2 Exp $";
    
    /**
     * Constructor for InvalidDataException
     */
    public InvalidDataException(DataAccessException dae) {
        super(dae);
    }
}
