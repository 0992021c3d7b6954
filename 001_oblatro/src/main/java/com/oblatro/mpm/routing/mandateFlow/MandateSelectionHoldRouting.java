/*
 * Decides where a mandate held for selection goes, based on the queue action on the message. Batch
 * sends it to the batching node, and Release sends it to the next node. Any other action throws
 * CommonTransactionalException, so no route is set.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFlowNodes;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.routing.Routing;

public class MandateSelectionHoldRouting implements Routing {

    private static final String RELEASE_ACTION = "Release";
    private static final String BATCH_ACTION = "Batch";
    /**
     * These defaults name the director-flow and accept-decision nodes, but the only constructor
     * always replaces both with its arguments.
     */
    private String toDirectorFlow = MandateFlowNodes.TODIRECTORFLOW
            .getNodeName();
    private String nextNode = MandateFlowNodes.MANDATEACCEPTDECISION
            .getNodeName();

    /**
     * batchingNode is stored as toDirectorFlow, which is the target of the Batch action.
     */
    public MandateSelectionHoldRouting(String batchingNode, String nextNode) {
        this.toDirectorFlow = batchingNode;
        this.nextNode = nextNode;
    }

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext context)
            throws MeridianException {
        String action = sourceMsg.getAction();
        switch (action) {
        case BATCH_ACTION:
            router.routeTo(toDirectorFlow);
            break;
        case RELEASE_ACTION:
            router.routeTo(nextNode);
            break;
        default:
            throw new CommonTransactionalException(
                    "Queue action '"
                            + action
                            + "' is not allowed in this mandate. Routing back to its current node.");
        }
    }
}
