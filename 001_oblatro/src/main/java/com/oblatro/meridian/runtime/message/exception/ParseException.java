/*
 * MessageException subtype; only the constructor that wraps a cause is public, so other classes
 * can create it from a throwable alone.
 */
package com.oblatro.meridian.runtime.message.exception;

import com.oblatro.meridian.userapi.MessageException;

public class ParseException extends MessageException
{
    private static final long serialVersionUID = 1L;

    private ParseException(String reason, Throwable nested)
    {
        super(reason, nested);
    }

    private ParseException(String reason)
    {
        super(reason);
    }

    public ParseException(Throwable nested)
    {
        super(nested);
    }
}
