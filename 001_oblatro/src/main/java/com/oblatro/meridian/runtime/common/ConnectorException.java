package com.oblatro.meridian.runtime.common;

import com.oblatro.meridian.shared.MeridianException;

/**
 * Thrown when a connector (data source, JMS queue, flat file queue or legacy connection) cannot be obtained or used.
 */
public class ConnectorException extends MeridianException
{
    private static final long serialVersionUID = 1L;

    public ConnectorException(String reason)
    {
        super(reason);
    }

    public ConnectorException(Throwable nested)
    {
        super(nested);
    }

    public ConnectorException(String reason, Throwable nested)
    {
        super(reason, nested);
    }
}
