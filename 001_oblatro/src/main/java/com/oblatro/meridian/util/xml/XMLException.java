package com.oblatro.meridian.util.xml;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * This class provides established error handling for exceptions raised from XML operations.
 */
public class XMLException extends NonTransactionalException
{
    /**
     * Wraps failures from XML operations, for example XPath evaluation in XPathUtils.
     */
    public XMLException(String reason)
    {
        super(reason);
    }

    public XMLException(Throwable cause)
    {
        super(cause);
    }

    public XMLException(String reason, Throwable cause)
    {
        super(reason, cause);
    }

    public static final String _revision = "$Id: XMLException.java,v 1.4 2005-06-03 15:40:57 devuser3 Exp $";
}
