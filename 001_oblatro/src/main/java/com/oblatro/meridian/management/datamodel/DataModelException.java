package com.oblatro.meridian.management.datamodel;

import com.oblatro.meridian.shared.NonTransactionalException;

/** This exception occurs due to a problem in the data model.
 * Usually the exception value is a brief description of the
 * problem that has occurred.
 */
public class DataModelException extends NonTransactionalException
{
    public static final String _revision = "$Id: DataModelException.java,v 1.4 2005-06-03 15:40:54 jsmith Exp $";


    public DataModelException(String reason)
    {
        super(reason);
    }


    public DataModelException(Throwable cause)
    {
        super(cause);
    }


    public DataModelException(String reason, Throwable cause)
    {
        super(reason, cause);
    }
}
