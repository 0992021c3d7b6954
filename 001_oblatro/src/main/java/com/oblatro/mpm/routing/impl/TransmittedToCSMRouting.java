/*
 * Maps the action on a message that has been sent to a CSM to the next node, using node names
 * supplied at construction. Accepted, Delayed Posting, unknown and missing actions go to the acked
 * node, and Cancel goes to the cancelled node. Returned and Rejected each have their own node, and
 * RSFCancel goes to the rejected node. MPMEvent Updated, Save and PostingFailed go back to the
 * transmitted node. Resend is handled only for the FED network, where the message is flagged and
 * routed to the prepare-outgoing and transmitted queues.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransmittedToCSMRouting extends AbstractRouting implements Routing {

    public static final String _revision = "$Id: TransmittedToCSMRouting.java,v 1.6 2014-11-06 12:33:56 tim Exp $";
    private Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * All five node names start empty and are replaced by the constructor's arguments.
     */
    private String ackedNode = ""; 
    private String returnedNode = ""; 
    private String rejectedNode = ""; 
    private String cancelledNode = ""; 
    private String transmittedNode = ""; 
    
    /**
     * Constructor which passes in the various nodes to route to from the filter
     * 
     * @param ackedNode 
     * @param returnedNode
     * @param rejectedNode
     * @param cancelledNode
     * @param transmittedNode
     */
    public TransmittedToCSMRouting(String ackedNode, String returnedNode, String rejectedNode, String cancelledNode, String transmittedNode) {
        super();
        this.ackedNode = ackedNode;
        this.returnedNode = returnedNode;
        this.rejectedNode = rejectedNode;
        this.cancelledNode = cancelledNode;
        this.transmittedNode = transmittedNode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
     */
    public void route(Message sourceMsg, Router router, ScriptContext context)
                                                                             throws MeridianException {

        // The network field is normalised once here but is consulted only by the Resend branch.
        String network = CSMNetwork.stringValueOfIgnoreCase(sourceMsg.getString(Fields.NETWORK.getName()));

        String action = sourceMsg.getAction();

        if (action != null) {

            // Actions are compared with case-sensitive equals, so for example "accepted" matches
            // nothing and falls to the default acked-node branch.
            if (action.equals("Accepted")) {
                LOGGER.debug("Routing onward to {} Node ", ackedNode);
                router.routeTo(ackedNode);
            } else if (action.equals("Cancel")) {

                LOGGER.debug("Routing onward to {} Node ", cancelledNode);
                router.routeTo(cancelledNode);
            } else if (action.equals("Returned") || action.equals("Rejected")) {

                if (action.equals("Returned")) {
                    LOGGER.debug("Routing onward to {} Node ", returnedNode);
                    router.routeTo(returnedNode);
                } else {
                    LOGGER.debug("Routing onward to {} Node ", rejectedNode);
                    router.routeTo(rejectedNode);
                }
                
            } else if (action.equals("Delayed Posting")) {
                // Delayed Posting is treated the same as Accepted.
                LOGGER.debug("Routing onward to {} Node ", ackedNode);
                router.routeTo(ackedNode);

            } else if (action.equals("MPMEvent Updated")) {
                // Send to the transmitted to CSM queue and see what falls out
                LOGGER.debug("Routing onward to {} Node ", transmittedNode);
                router.routeTo(transmittedNode);

            } else if (action.equals("Save")) {
                // Send to the transmitted to CSM queue and see what falls out
                LOGGER.debug("Routing onward to {} Node ", transmittedNode);
                router.routeTo(transmittedNode);

            }else if (action.equals("Resend")) {
	             // Resend on any network other than FED makes no routing call and leaves the
	             // resend indicator untouched.
	             if (CSMNetwork.FED.equals(network)){
	            	 LOGGER.debug("Routing onward to TransmittedToCSM Node");
	                 // The resend indicator is set to "Y" before the two routeTo calls below.
	                 sourceMsg.setField(Fields.RESENDINDICATOR.getName(), "Y");
	                 // Routes to the queue constants for prepare-outgoing and transmitted-to-CSM,
	                 // not to the configured transmittedNode.
	                 router.routeTo(Queue.PREPARE_OUTGOING_TO_CSM.getNodeName());
	                 router.routeTo(Queue.TRANSMITTED_TO_CSM.getNodeName());
                 }

            } else if (action.equals("RSFCancel")) {

                // RSFCancel goes to the rejected node, not the cancelled node used for Cancel.
                LOGGER.debug("Routing onward to {} Node ", rejectedNode);
                router.routeTo(rejectedNode);
            } else if (action.equals("PostingFailed")) {
	            // Send to the transmitted to CSM queue and see what falls out
	            LOGGER.debug("Routing onward to {} Node ", transmittedNode);
                router.routeTo(transmittedNode);
	        }
            else {

                // Unexpected action, send to the acked node
                LOGGER.debug("Unexpected action - routing onward to {} Node ", ackedNode);
                router.routeTo(ackedNode);
            }
        } else {

            // No action set, send to the acked node
            LOGGER.debug("No action set  - Default routing onward to {} Node ", ackedNode);
            // A null action also defaults to the acked node, so every path except a non-FED Resend
            // makes one routing call, or two for a FED Resend.
            router.routeTo(ackedNode);
        }

    }

}
