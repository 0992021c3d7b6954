/*
 * Picks the single next queue for a message that failed compliance. The action is tested before
 * the direction, so a delete is routed to deletion whatever its direction.
 */
package com.oblatro.mpm.routing.impl.wlc;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes a message that failed compliance based on the action taken and its direction: a delete goes to
 * MMM_BEING_DELETED, a release of an incoming message goes to INCOMING_FROM_MMM_TO_DIRECTOR, other outgoing messages
 * go to SWIFT_TRANSMIT and the rest to RECEIVE_DECISION.
 * 
 */
public class MMMComplianceFailRouting extends AbstractRouting implements Routing {

    private Logger log = LoggerFactory.getLogger(getClass());

    public MMMComplianceFailRouting() {
    }

    @Override
    public void route(final com.oblatro.meridian.userapi.Message sourceMessage, final Router router,
        final ScriptContext context) throws MeridianException {
        log.info("Entered MMMComplianceFailRouting. Message action is {}", sourceMessage.getAction());
        String action = sourceMessage.getAction();
        // Direction is only dereferenced when the action is not DELETE, so it must be non-null
        // from that point on; all comparisons on it ignore case.
        String direction = sourceMessage.getString(Fields.DIRECTION.getName());
        if (action.equals(Action.DELETE.getAction())) {
            log.debug("Routing to {}", Queue.MMM_BEING_DELETED.getNodeName());
            router.routeTo(Queue.MMM_BEING_DELETED.getNodeName());
        } else if (action.equals(Action.RELEASE.getAction()) && direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
            log.debug("Routing to {} on action Release.", Queue.INCOMING_FROM_MMM_TO_DIRECTOR.getNodeName());
            router.routeTo(Queue.INCOMING_FROM_MMM_TO_DIRECTOR.getNodeName());
        } else if (direction.equalsIgnoreCase(Direction.OUTGOING.getDirection())) {
            log.debug("Routing to {}", Queue.SWIFT_TRANSMIT.getNodeName());
            router.routeTo(Queue.SWIFT_TRANSMIT.getNodeName());
        } else {
            log.debug("Routing to {}", Queue.RECEIVE_DECISION.getNodeName());
            router.routeTo(Queue.RECEIVE_DECISION.getNodeName());
        }
        
    }
    
}
