/*
 * Sends a message either to a verification node or onward to the next node, both named when the
 * instance is built. Only the exact action REQUIRES_VERIFICATION selects the verification node.
 * Each call logs the configured names and the action, then makes exactly one routing call.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

public class VerificationCheckRouting extends AbstractRouting
        implements Routing {

    public static final String _revision = "$Id: VerificationCheckRouting.java,v 1.3 2011-04-13 14:23:12 mccallim Exp $";

    private Logger log = Logger.getLogger(this.getClass());

    private String verificationNode;

    private String nextNode;

    /**
     * The constructor sets this to true, and route logs a warning while it is false.
     */
    private boolean routingNodesSet = false;

    public VerificationCheckRouting(String verificationNode, String nextNode) {
        super();
        this.verificationNode = verificationNode;
        this.nextNode = nextNode;
        this.routingNodesSet = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message,
     * com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
     */
    public void route(Message sourceMsg, Router router, ScriptContext context)
                                                                             throws MeridianException {

        // Warn if the destination nodes were not set by the constructor
        if (!routingNodesSet) {
            log.warn("Routing nodes have not been set - default values will be used");
        }

        log.debug("verificationNode = " + verificationNode);
        log.debug("nextNode = " + nextNode);

        // Get action status from message to determine destination node
        String msgAction = sourceMsg.getAction();
        log.debug("Routing message on action=" + msgAction);

        // Because this defaults to nextNode, a null, empty or differently cased action, such as
        // "requires_verification", goes onward rather than to verification.
        String nodeToRouteTo = nextNode;
        if ("REQUIRES_VERIFICATION".equals(msgAction)) {
            nodeToRouteTo = verificationNode;
        }

        // Whatever name was passed to the constructor is used as is, with no check here for null
        // or empty.
        router.routeTo(nodeToRouteTo);
    }
}
