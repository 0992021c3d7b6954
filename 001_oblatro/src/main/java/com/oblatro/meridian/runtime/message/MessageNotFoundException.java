package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.userapi.MessageException;

/**
 * Thrown when a message asked for (by key, id or from a queue/node) cannot be found.
 */
public class MessageNotFoundException extends MessageException
{
    private static final long serialVersionUID = 1L;

    public MessageNotFoundException(String reason)
    {
        super(reason);
    }

    public MessageNotFoundException(Throwable nested)
    {
        super(nested);
    }

    public MessageNotFoundException(String reason, Throwable nested)
    {
        super(reason, nested);
    }
}
