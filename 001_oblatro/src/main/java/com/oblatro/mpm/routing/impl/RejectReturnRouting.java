/*
 * Forwards a message to the node given at construction only when its action is exactly "Account
 * Check Failed" or "Invalid Purpose Code". Any other action, or none, discards the message.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

public class RejectReturnRouting extends AbstractRouting implements Routing {

    public static final String _revision = "$Id: RejectReturnRouting.java,v 1.3 2014-10-09 09:45:00 devuser1 Exp $";

    private Logger log = Logger.getLogger(getClass());

    private String nextNode = "";

    /**
     * The destination node is fixed per instance by this constructor.
     */
    public RejectReturnRouting(String nextNode) {
        this.nextNode = nextNode;
    }

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
        String action = sourceMsg.getAction();
        log.debug("Action is " + action);
        if (action != null) {
            // The comparison is exact and case-sensitive, so "account check failed" is discarded.
            if (action.equals("Account Check Failed") || action.equals("Invalid Purpose Code")) {
                log.debug("Routing onward to " + nextNode + " Node");
                router.routeTo(nextNode);
            } else {
                log.debug("Unexpected action - Discarding");
                router.discard();
            }
        } else {
            log.debug("No action set  - Discarding");
            router.discard();
        }
    }
}
