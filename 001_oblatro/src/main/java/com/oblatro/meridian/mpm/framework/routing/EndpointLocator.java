package com.oblatro.meridian.mpm.framework.routing;

import com.oblatro.meridian.mpm.framework.application.AbstractLocator;

/**
 * Locator class for managing retrieval of Endpoint class
 * instances.
 */
public final class EndpointLocator extends AbstractLocator
{
    /** Single instance of this class */
    private static EndpointLocator locator;

    /**
	 * Static accessor for the single instance of this locator.
	 * @return Single instance of this locator.
	 */
    public static EndpointLocator getEndpointLocator() 
    {
        // Created lazily on first call. The null check and assignment are not synchronized, so
        // this relies on the first call not racing with another thread.
        if (locator == null) 
        {
            locator = new EndpointLocator();
        }
        return locator;
    }
    
    /**
	 * Private Constructor. Creates a new instance of the <code>EndpointLocator</code>.
	 * Singleton pattern enforced in <code>getEndpointLocator()</code>.
	 */
    private EndpointLocator() 
    {
    }

    /**
     * Gets an instance of the <code>Endpoint</code> interface
     * bound by the name <code>endpointName</code>
     * @param endpointName Name of the endpoint object
     * @return <code>Endpoint</code> instance
     */
    public Endpoint getEndpoint(String endpointName)
    {
        // The cast assumes the object bound under this name implements Endpoint; anything else
        // fails here with a ClassCastException.
        return (Endpoint)super.getObject(endpointName);
    }
}
