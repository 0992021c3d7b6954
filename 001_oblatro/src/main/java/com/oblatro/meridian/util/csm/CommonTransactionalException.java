package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.shared.TransactionalException;

import org.apache.log4j.Level;

/**
 * Every constructor only forwards to the matching TransactionalException constructor, so severity
 * and cause handling are those of the superclass.
 */
@SuppressWarnings("serial")
/**
 * Common transactional exception for CSM processing.
 * 
 * 
 * @see com.oblatro.meridian.shared.TransactionalException
 */
public class CommonTransactionalException extends TransactionalException
{


/**
 * Constructor which specifies the exception severity level.
 * 
 * @param txtNotAvailable
 *            the reason
 * @param value
 *            The exception severity level, taken from the
 *            org.apache.log4j.Level enumeration.
 */
public CommonTransactionalException( String txtNotAvailable, Level value )
    {
        // Severity is a log4j Level, which lets the handler log this failure at a level chosen by
        // the thrower.
        super(txtNotAvailable, value);
    }


/**
 * Constructor.
 * 
 * @param txtNotAvailable
 *            the reason
 */
public CommonTransactionalException( String txtNotAvailable )
    {
        // No severity is given here, so the superclass default level applies.
        super(txtNotAvailable);
    }


/**
 * Instantiates a new transactional exception.
 * 
 * @param txtNoAvailable
 *            the nested cause
 */
public CommonTransactionalException( Throwable txtNoAvailable )
    {
        // Wrapping keeps the original throwable as the cause, so its stack trace stays reachable.
        super(txtNoAvailable);
    }


/**
 * Instantiates a new transactional exception.
 * 
 * @param txtNoAvailable
 *            the nested cause
 * @param value
 *            the exception severity level
 */
public CommonTransactionalException( Throwable txtNoAvailable, Level value )
    {
        super(txtNoAvailable, value);
    }


/**
 * Instantiates a new transactional exception.
 * 
 * @param txtNoAvailable
 *            the reason
 * @param txtNoAvailable2
 *            the nested cause
 */
public CommonTransactionalException( String txtNoAvailable,
                                     Throwable txtNoAvailable2 )
    {
        super(txtNoAvailable, txtNoAvailable2);
    }


/**
 * Instantiates a new transactional exception.
 * 
 * @param txtNoAvailable
 *            the reason
 * @param txtNoAvailable2
 *            the nested cause
 * @param value
 *            the exception severity level
 */
public CommonTransactionalException( String txtNoAvailable,
                                     Throwable txtNoAvailable2, Level value )
    {
        // Reason, cause and severity are all passed on unchanged, in the same order as the
        // superclass expects.
        super(txtNoAvailable, txtNoAvailable2, value);
    }

}
