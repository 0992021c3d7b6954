/*
 * Failure type for mandate collection date calculation; each constructor forwards its arguments
 * unchanged to the FilterException constructor with the same parameters and adds no state of its
 * own.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.userapi.FilterException;

public class MandateCollectionDateException extends FilterException
{

    public MandateCollectionDateException(String message, String messageBuffer)
    {
        super(message, messageBuffer);
    }

    public MandateCollectionDateException(Throwable cause, String messageBuffer)
    {
        super(cause, messageBuffer);
    }

    public MandateCollectionDateException(String message, Throwable cause,
            String messageBuffer)
    {
        super(message, cause, messageBuffer);
    }

    public MandateCollectionDateException(String message)
    {
        super(message);
    }

    public MandateCollectionDateException(Throwable nested)
    {
        super(nested);
    }

    /**
     * The message-and-cause form is used by the direct debit calculator to wrap value date
     * conversion failures.
     */
    public MandateCollectionDateException(String message, Throwable nested)
    {
        super(message, nested);
    }
}
