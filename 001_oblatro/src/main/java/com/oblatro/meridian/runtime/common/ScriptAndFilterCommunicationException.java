package com.oblatro.meridian.runtime.common;

import com.oblatro.meridian.shared.CommunicationException;

/**
 * Thrown when a mapping script cannot communicate with the filter it calls.
 */
public class ScriptAndFilterCommunicationException extends CommunicationException
{
    private static final long serialVersionUID = 1L;

    public ScriptAndFilterCommunicationException(String reason)
    {
        super(reason);
    }

    public ScriptAndFilterCommunicationException(Throwable nested)
    {
        super(nested);
    }

    public ScriptAndFilterCommunicationException(String reason, Throwable nested)
    {
        super(reason, nested);
    }
}
