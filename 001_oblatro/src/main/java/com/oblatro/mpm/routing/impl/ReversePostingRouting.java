package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Chooses the next node from the message action; every path routes to the cancelled node, with an
 * extra copy to the back office only for successful non-cancellation checks.
 */
public class ReversePostingRouting extends AbstractRouting implements Routing {
    public static final String _revision = "$Id: ReversePostingRouting.java,v 1.3 2014-08-05 11:47:59 mccallim Exp $";
    private Logger log = Logger.getLogger(this.getClass());    
    private String backOfficeNode = "";
    private String cancelledNode = "";
    private String repairNode = "";
    
    /**
     * Constructor where node names to route to are passed in
     * 
     * @param backOfficeNode
     * @param cancelledNode
     * @param repairNode
     */
    public ReversePostingRouting(String backOfficeNode, String cancelledNode, String repairNode) {
        super();
        this.backOfficeNode = backOfficeNode;
        this.cancelledNode = cancelledNode;
        this.repairNode = repairNode;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
     */
    public void route(Message sourceMsg, Router router, ScriptContext context)
                                                                             throws MeridianException {
    	String action = sourceMsg.getAction();
        log.debug("Action is " + action);
    	
    	if (action != null) {
    		// Action names are compared case-sensitively, so any other spelling falls through to
    		// the cancelled node.
    		if (action.equals("Account Check Successful")) {
    			// A null message type skips the back office copy but still clears the reversal
    			// indicator and routes to the cancelled node.
    			String meridianMessageType = sourceMsg.getString(Fields.MERIDIANMESSAGETYPE.getName());
    			// only copy to the back office when the message is not a cancellation message
    			if (meridianMessageType != null && 
    					(!meridianMessageType.startsWith("ISO20022_Cancellation")) && (!meridianMessageType.startsWith("ISO20022_MPMCancellation"))) {
    				log.debug("copy to the back office " +  backOfficeNode + " Node");
    				// The back office copy is routed before BookingIndicator is set, so whether
    				// that copy carries the field depends on when the router takes its snapshot.
    				router.routeTo(backOfficeNode);   
    				// set BookingIndicator field to "Booking Reversed" to tell back office
    				// that this is a reversal
    				sourceMsg.setField("BookingIndicator", "Booking Reversed");
    			}
    			// reset the reversal indicator
    			sourceMsg.setField("ReversalIndicator", "");
    			   			
                // Both cancellation and non-cancellation messages reach the cancelled node after a
                // successful check.
                log.debug("Routing onward to " + cancelledNode + " Node");      
                router.routeTo(cancelledNode);    			
    		} else if (action.equals("Account Check Failed") || action.equals("Invalid Purpose Code")) {
    			// if we get a cancellation message from the CSM then we need to try and 
    			// re-book the payment
    			String meridianMessageType = sourceMsg.getString(Fields.MERIDIANMESSAGETYPE.getName());
    			// Only cancellation message types are flagged "Reverse"; other types go to repair
    			// with the indicator unchanged.
    			if (meridianMessageType != null && 
    					(meridianMessageType.startsWith("ISO20022_Cancellation") || meridianMessageType.startsWith("ISO20022_MPMCancellation"))) {
    				sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
    			}

                log.debug("Routing onward to " + repairNode + " Node");
                router.routeTo(repairNode);
    		} else if (action.equals("Cancel")
					|| action.equals("Delete")) {

				log.debug("Routing onward to " + cancelledNode + " Node");
				router.routeTo(cancelledNode);
    		} else {
				// Unexpected action, send to the cancelled node
				log.debug("Unexpected action - routing onward to " + cancelledNode + " Node ");
				// Unknown and missing actions share the cancelled node, so no action is ever left
				// unrouted.
				router.routeTo(cancelledNode);
            }    		
    	} else {
            // No action set, send to the cancelled node
            log.debug("No action set  - Default routing onward to " + cancelledNode + " Node ");
            router.routeTo(cancelledNode);    		
    	}
    
    }


}
