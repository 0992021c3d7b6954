/*
 * Decides where a message goes when it leaves the WarehouseInCSM filter, by testing its action
 * against a fixed chain of strings. Successful postings and unhandled actions move on to the next
 * node, while cancellations and dual-leg postings go to the cancellation node. Rejects and returns
 * go to their own nodes. Failed postings and CSM-rejected responses are sent back to the node
 * named in the message's queue field, and a return rejected by the CSM is discarded.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/*
 * Done on exit of WarehouseInCSM filter
 */
public class WarehouseInCSMRouting extends AbstractRouting {

    public static final String _revision = "$";

    private String nextNode;
    private String cancellationNode;
    private String manualInterventionNode;
    /**
     * Only the five-argument constructor sets rejectionNode, returnNode and
     * manualInterventionNode; the two-argument one leaves them null.
     */
    private String rejectionNode;
    private String returnNode;
    private static final Logger logger = Logger.getLogger(WarehouseInCSMRouting.class);

    /**
     * Constructor where node names to route to are passed in
     * 
     * @param nextNode
     * @param cancellationNode
     */
    public WarehouseInCSMRouting(String nextNode, String cancellationNode) {
        super();
        this.nextNode = nextNode;
        this.cancellationNode = cancellationNode;
    }

    /**
     * Constructor where node names to route to are passed in
     * 
     * @param nextNode
     * @param cancellationNode
     * @param rejectionNode
     * @param returnNode
     * @param manualInterventionNode
     */
    public WarehouseInCSMRouting(String nextNode,
                                 String cancellationNode,
                                 String rejectionNode,
                                 String returnNode,
                                 String manualInterventionNode) {
        super();
        this.nextNode = nextNode;
        this.cancellationNode = cancellationNode;
        this.rejectionNode = rejectionNode;
        this.returnNode = returnNode;
        this.manualInterventionNode = manualInterventionNode;
    }

    public void route(Message sourceMsg, Router router, ScriptContext context)
                                                                              throws MeridianException {
        String action = sourceMsg.getAction();
        // The node named in the message's queue field is used to send PostingFailed and "Response
        // rejected by CSM" messages back to it.
        String warehouseInCSMNode = sourceMsg.getString(Fields.QUEUE.getName());
        sourceMsg.getString(Fields.BOOKINGINDICATOR.getName());

        logger.debug("Routing action on WarehouseInCSM " + action);

        // The first three actions match case-insensitively and the rest with case-sensitive
        // equals, so "cancel" is not treated as Cancel and falls to the default branch.
        if (action != null && action.equalsIgnoreCase("PostingSuccess")) {
        
            router.routeTo(nextNode);
            
        } else if(action != null && action.equalsIgnoreCase("PostingFailed")) {	
            
                router.routeTo(warehouseInCSMNode);
                
        } else if (action != null && action.equalsIgnoreCase("Reject created")) {

            router.routeTo(rejectionNode);
        } else if (action != null && (action.equals("Cancel")||action.equals("RSFCancel"))) {
            
             router.routeTo(cancellationNode);

        } else if (action != null && action.equals("Dual Leg Posting")) {

            
                router.routeTo(cancellationNode);

        } else if (action != null && action.equals("Returned")) {

            
                router.routeTo(returnNode);

        } else if (action != null && action.equals("Return rejected by CSM")) {

            // A return rejected by the CSM goes to no node at all.
            router.discard();

        } else if (action != null && action.equals("Response rejected by CSM")) {
            
            router.routeTo(warehouseInCSMNode);
            
        } else if (action != null && action.equals(Action.RESPONSE_REJECTED_BY_CSM.getAction())) {
            
             // Reached only when this constant's action text differs from the literal tested just
             // above, because that branch is checked first. It routes to the fixed WAREHOUSE_INCSM
             // queue node.
             router.routeTo(Queue.WAREHOUSE_INCSM.getNodeName());
            
        } else {
            logger.warn("Routing action on WarehouseInCSM " + action
                            + " not handled routing it to processedIncomingCSM ");
            router.routeTo(nextNode);
        }
    }
}
