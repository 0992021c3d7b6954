/*
 * Routes a message out of a compliance-failure stage by the button action on it. Retry, release,
 * reject, cancel and return each go to a configured node, and an incoming message can go to the
 * incoming manual-intervention queue. Each constructor sets a longer prefix of the retry, release,
 * rejected, cancellation and returned nodes, and any node not passed keeps its field default.
 * Blank or unrecognised actions discard the message.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.message.proxy.ManagedMessage;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

public class ComplianceFailedInCSMRouting extends AbstractRouting implements
        Routing {

    private Logger logger = Logger.getLogger(getClass());
    /**
     * These defaults apply only when the chosen constructor does not take that node; the
     * two-argument constructor, for example, keeps the default rejected, cancellation and returned
     * nodes.
     */
    private String retryNode = "IncomingWLC";
    private String releaseNode = "IncomingValidation";
    private String cancellationNode = "CancelledIncomingCSM";
    private final String RETRY_ACTION = "Retry";
    private final String RELEASE_ACTION = "Release";
    private String rejectedNode = "RejectedIncomingCSM";
    private String returnedNode = "ReturnedIncomingCSM";

    public ComplianceFailedInCSMRouting(String retryNode, String releaseNode) {
        this.releaseNode = releaseNode;
        this.retryNode = retryNode;
    }

    public ComplianceFailedInCSMRouting(String retryNode, String releaseNode,
            String rejectedNode) {
        this.releaseNode = releaseNode;
        this.retryNode = retryNode;
        this.rejectedNode = rejectedNode;

    }

    public ComplianceFailedInCSMRouting(String retryNode, String releaseNode,
            String rejectedNode, String cancellationNode) {
        this.releaseNode = releaseNode;
        this.retryNode = retryNode;
        this.rejectedNode = rejectedNode;
        this.cancellationNode = cancellationNode;
    }

    public ComplianceFailedInCSMRouting(String retryNode, String releaseNode, String rejectedNode, String cancellationNode, String returnedNode) {
        this.releaseNode = releaseNode;
        this.retryNode = retryNode;
        this.rejectedNode = rejectedNode;
        this.cancellationNode = cancellationNode;
        this.returnedNode = returnedNode;
    }
    
    @Override
    public void route(final Message sourceMsg, final Router router,
            final ScriptContext context) throws MeridianException {
        String action = sourceMsg.getAction();
        logger.debug("ComplianceFailedInCSMRouting processing message with action '"
                + action + "'");
        // Matching is case-insensitive except for "SendToManualInterventionQueue", which must
        // match exactly; any other casing of it falls through to discard.
        if (!Text.isBlank(action)) {
            if (action.equalsIgnoreCase(RETRY_ACTION)) {
                router.routeTo(retryNode);
            } else if (action.equalsIgnoreCase(RELEASE_ACTION)) {
                router.routeTo(releaseNode);
            } else if (action.equalsIgnoreCase("Reject created")) {
                router.routeTo(rejectedNode);
            } else if (action.equals("SendToManualInterventionQueue")) {
                final ManagedMessage msg = new ManagedMessage(sourceMsg);
                // Only incoming messages are routed here; for any other direction this branch
                // makes no routing call at all.
                if (msg.getDirection() == Direction.INCOMING) {
                    router.routeTo(Queue.MANUAL_INTERVENTION_INCSM
                            .getNodeName());
                }
            } else if (action.equalsIgnoreCase("RSFCancel")) {
                router.routeTo(cancellationNode);
            } else if (action.equalsIgnoreCase("Cancel")) {
                router.routeTo(cancellationNode);
            } else if (action.equalsIgnoreCase("Return created") || action.equalsIgnoreCase("Returned")) {
                router.routeTo(returnedNode);
            } else {
                router.discard();
            }
        } else {
            router.discard();
        }
    }
}
