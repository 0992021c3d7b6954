/*
 * Routing strategy that keeps, per instance, the name of the node to route back to, set by its
 * constructor.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

public class StatusRequestHoldRouting extends AbstractRouting implements Routing {

    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * The constructor always overwrites this default with its argument, so instances hold the
     * caller's value, including null if that is passed.
     */
    private String previousNode = "ReceivedIncomingCSM";
    
    /**
     * Constructor to allow node to route back to
     * to be set
     * @param previousNode
     */
    public StatusRequestHoldRouting(String previousNode) {
        super();
        this.previousNode = previousNode;
    }
    
    public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
    }
}
