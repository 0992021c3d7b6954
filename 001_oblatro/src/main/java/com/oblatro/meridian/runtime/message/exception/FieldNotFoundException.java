package com.oblatro.meridian.runtime.message.exception;

import com.oblatro.meridian.shared.MeridianRuntimeException;

/**
 * Thrown when a field a process needs is not set on the message.
 */
public class FieldNotFoundException extends MeridianRuntimeException
{
    private static final long serialVersionUID = 1L;

    public FieldNotFoundException(String reason)
    {
        super(reason);
    }

    public FieldNotFoundException(Throwable nested)
    {
        super(nested);
    }

    public FieldNotFoundException(String reason, Throwable nested)
    {
        super(reason, nested);
    }
}
