package com.oblatro.meridian.runtime.receptacle.legacy;

import com.oblatro.meridian.shared.CommunicationException;

/**
 * Thrown when a legacy (flat file) connection cannot read, write, move or delete its files or messages.
 */
public class LegacyConnectionException extends CommunicationException
{
    private static final long serialVersionUID = 1L;

    public LegacyConnectionException(String reason)
    {
        super(reason);
    }

    public LegacyConnectionException(Throwable nested)
    {
        super(nested);
    }

    public LegacyConnectionException(String reason, Throwable nested)
    {
        super(reason, nested);
    }
}
