package com.oblatro.meridian.mpm.framework.routing;

import com.oblatro.meridian.mpm.framework.application.AbstractLocator;

/**
 * Locator class for managing retrieval of Routing class
 * instances.
 */
public final class RoutingLocator extends AbstractLocator
{
    /** Single instance of this class */
    private static RoutingLocator locator;

    /**
	 * Static accessor for the single instance of this locator.
	 * @return Single instance of this locator.
	 */
    public static RoutingLocator getRoutingLocator() 
    {
        // Same lazy, unsynchronized creation as EndpointLocator: first callers are assumed not to
        // race.
        if (locator == null) 
        {
            locator = new RoutingLocator();
        }
        return locator;
    }

    /**
	 * Private Constructor. Creates a new instance of <code>RoutingLocator</code>.
	 * Singleton pattern enforced in getRoutingLocator
	 */
    private RoutingLocator() 
    {
    }

    /**
     * Gets an implementation of the <code>Routing</code> interface
     * for the specified <code>routingName</code>;
     * @param routingName The name of the Routing implementation to retrieve
     *            (without the "Routing" suffix)
     * @return Implementation of the <code>Routing</code> interface
     */
    public Routing getRouting(String routingName)
    {
        // The "Routing" suffix is added here, so callers pass only the node name. For example,
        // "Repair" looks up "RepairRouting".
        return (Routing) super.getObject(routingName + "Routing");
    }
}
