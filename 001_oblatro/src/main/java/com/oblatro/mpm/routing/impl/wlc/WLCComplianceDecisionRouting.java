/*
 * Incoming messages are placed directly on a node through the FlowAgnosticNode bean, and the
 * router then discards the original. Outgoing messages are sent on through router.routeTo. Any
 * exception in either path is caught and only logged with the message ID, so a message can leave
 * this node with no routing or discard call made.
 */
package com.oblatro.mpm.routing.impl.wlc;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Making routing decision based on action set by user. A WLC fail goes to the fail node, a cancel to the cancelled
 * queue and anything else to the pass node. Incoming messages are handed over to the target node and discarded here.
 * 
 */
@Component
public class WLCComplianceDecisionRouting extends AbstractRouting implements Routing {

    /**
     * These placeholder names stay in effect when the no-argument constructor is used.
     */
    private String passInNode = "MPM_next_node_not_set";
    private String passOutNode = "MPM_next_node_not_set";
    private String failNode = "MPM_next_node_not_set";
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * This is looked up from the application context only in the three-argument constructor; the
     * no-argument constructor leaves it null.
     */
    private FlowAgnosticNode agnosticNode;

    public WLCComplianceDecisionRouting() {

    }

    public WLCComplianceDecisionRouting(final String passInNode, final String passOutNode, final String failNode) {
        this.passInNode = passInNode;
        this.passOutNode = passOutNode;
        this.failNode = failNode;
        this.agnosticNode = AppContextManager.getBean(FlowAgnosticNode.class);
    }

    @Override
    public void route(final com.oblatro.meridian.userapi.Message sourceMessage, final Router router,
        final ScriptContext context) throws MeridianException {
        try {
            String direction = sourceMessage.getString(Fields.DIRECTION.getName());
            String action = sourceMessage.getAction();
            logger.debug("WLCComplianceDecisionRouting direction is :" + direction + ", action is: " + action);
            // The comparison ignores case, and any direction other than incoming takes the router
            // branch. A null direction throws here and ends in the catch block without routing.
            if (direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
                // Actions are compared case-insensitively, so wlcfail also counts as a fail;
                // anything that is neither fail nor cancel is treated as a pass.
                if (action.equalsIgnoreCase("WLCFAIL")) {
                    // WLC Fail
                    this.agnosticNode.putMessage(this.failNode, sourceMessage);
                } else if (action.equalsIgnoreCase(Action.CANCEL.getAction())) {
                    // CANCEL
                    this.agnosticNode.putMessage(Queue.CANCELLED_INCOMING_CSM.getNodeName(), sourceMessage);
                } else {
                    // WLC Pass
                    this.agnosticNode.putMessage(this.passOutNode, sourceMessage);
                }
                // The message has already been put on its target node, so the copy in this flow is
                // discarded rather than routed a second time.
                router.discard();
            } else {
                // This uses the same action mapping as the incoming branch, except that a cancel
                // goes to the outgoing cancelled queue, and the router does the delivery.
                if (action.equalsIgnoreCase("WLCFAIL")) {
                    // WLC Fail
                    router.routeTo(this.failNode);
                } else if (action.equalsIgnoreCase(Action.CANCEL.getAction())) {
                    // CANCEL
                    router.routeTo(Queue.CANCELLED_OUTGOING_CSM.getNodeName());
                } else {
                    // WLC Pass
                    router.routeTo(this.passOutNode);
                }
            }
        } catch (Exception e) {
            // Only the message ID is logged, not the exception itself, and nothing is rethrown to
            // the caller.
            logger.error("Exception is encountered while sending the message {}.", sourceMessage.getMessageId());
        }
    }

}
