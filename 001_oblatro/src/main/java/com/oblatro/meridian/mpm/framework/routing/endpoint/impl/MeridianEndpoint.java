package com.oblatro.meridian.mpm.framework.routing.endpoint.impl;

import com.oblatro.meridian.mpm.framework.routing.Endpoint;
import com.oblatro.meridian.mpm.framework.routing.exception.EndpointException;
import com.oblatro.meridian.mpm.framework.service.MessageInjectorService;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * This implementation of the <code>Endpoint</code> interface 
 * provides connectivity (<i>deliverMessage()</i>) to a defined
 * destination TMS node.
 */
public class MeridianEndpoint implements Endpoint
{
    /** Runtime dependency: <code>String</code> */
    private String destinationNodeName;
    
    /** Runtime dependency: <code>MessageInjectorService</code> */
    private MessageInjectorService injector;
    
    /** Log4J Logger */
    private static final Logger LOGGER = Logger.getLogger(MeridianEndpoint.class);

    /**
     * Sets a runtime dependency on a <code>String</code> property <b>destinationNodeName</b>
     * which is the destination for the message
     * @param destinationNodeName Destination node name
     */
    public void setDestinationNodeName(final String destinationNodeName)
    {
        this.destinationNodeName = destinationNodeName;
    }

    /**
     * Sets a runtime dependency on the <code>MessageInjectorService</code>
     * which is used to deliver the message into the TMS
     * @param injector
     *            <code>MessageInjectorService</code> for this
     *            endpoint
     */
    public void setMessageInjectorService(final MessageInjectorService injector)
    {
        this.injector = injector;
    }
    
    /**
     * @see com.oblatro.meridian.mpm.framework.routing.Endpoint#deliverMessage
     * 					(com.oblatro.meridian.userapi.Message, java.lang.String)
     */
    @Override
    public void deliverMessage(Message msg, String endpointAction) throws EndpointException
    {
        // Guarded so the string concatenation only happens when debug logging is on.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Attempting to deliver message on endpoint: " + destinationNodeName);
        }
        // Both dependencies are set by their setters. If either was never set, the failure
        // surfaces here and is wrapped like any other delivery error.
        try
        {
            // Inject the message onto the node
            injector.injectMessage(msg, destinationNodeName);
        }
        catch (Exception e1)
        {
            LOGGER.error("Unable to deliver message: ", e1);
            // Every injection failure is rethrown as an EndpointException naming the destination
            // node, so RoutingRuleEngine does not count the delivery. The endpointAction argument
            // is ignored by this endpoint.
            throw new EndpointException("Unable to deliver message to endpoint "
                    + destinationNodeName + ": ", e1);
        }
    }
}
