/*
 * Routes a message that is waiting on its CSM acknowledgement, based on the action set on it.
 * Accepted, delayed posting, event updates and the three posting outcomes all go to the
 * acknowledged node. Returned, Cancel, RSFCancel and Rejected each go to their own configured
 * node. Resend is acted on only for the FED network. An unknown or missing action discards the
 * routing, so the message stays where it is.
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

import org.apache.log4j.Logger;

/**
 * Routing for posting messages.
 * 
 */
public class AcknowledgedByCSMRouting extends AbstractRouting implements Routing {

  public static final String _revision = "$Id: AcknowledgedByCSMRouting.java,v 1.5 2014-11-06 12:33:56 devone Exp $";
  private Logger log = Logger.getLogger(getClass());
  
  /**
   * Node names fixed by the constructor; only cancelledNode is shared by two actions, Cancel and
   * RSFCancel.
   */
  private String returnedNode = "";
  private String cancelledNode = "";
  private String acknowledgedNode = "";
  private String rejectedNode = "";
  
  public AcknowledgedByCSMRouting(String returnedNode,
      String cancelledNode,
      String acknowledgedNode, String rejectedNode) {
    this.returnedNode = returnedNode;
    this.cancelledNode = cancelledNode;
    this.acknowledgedNode = acknowledgedNode;
    this.rejectedNode = rejectedNode;
    
  }
  
  public void route(Message sourceMsg,
            Router router,
            ScriptContext context)
     throws MeridianException {
    
    // The Network field is normalised case-insensitively so that the FED comparison in the Resend
    // branch matches regardless of the field's case.
    String network = CSMNetwork.stringValueOfIgnoreCase(sourceMsg
    				.getString(Fields.NETWORK.getName()));
      
    
    String action = sourceMsg.getAction();
    if (action != null) {
      
      if (action.equals("Accepted")) {
        log.debug("Routing onward to " + acknowledgedNode + " Node ");
        router.routeTo(acknowledgedNode);
      }
      else if (action.equals("Returned")) {
        log.debug("Routing onward to " + returnedNode + " Node ");
        router.routeTo(returnedNode);
      } 
      else if (action.equals("Cancel")) {
        log.debug("Routing onward to " + cancelledNode + " Node ");
        router.routeTo(cancelledNode);
      } 
      else if (action.equals("Rejected")) {
        log.debug("Routing onward to " + rejectedNode + " Node ");
        router.routeTo(rejectedNode);
      }
      else if(action.equals("Resend")){
    	// For any network other than FED, Resend makes no routing call at all.
    	if(CSMNetwork.FED.equals(network)){
          log.debug("Routing onward to "+ acknowledgedNode + " Node ");
          // Resend the acknowledged FED transaction
          sourceMsg.setField(Fields.RESENDINDICATOR.getName(), "Y");
          // Marks the message as resent and stores its current Queue field as the return queue
          // before it is sent to the prepare-outgoing node and to the acknowledged-by-CSM node.
          sourceMsg.setField(Fields.RETURNQUEUE.getName(), sourceMsg.getField(Fields.QUEUE.getName()));
          router.routeTo(Queue.PREPARE_OUTGOING_TO_CSM.getNodeName());
          router.routeTo(Queue.ACKNOWLEDGED_BY_CSM.getNodeName());
    	} 
	  } else if(action.equals("Delayed Posting")){
        router.routeTo(acknowledgedNode);
      } else if (action.equals("MPMEvent Updated"))
      {
        // Event updates return to the acknowledged node, the same as Accepted and Delayed Posting.
        router.routeTo(acknowledgedNode);
      } else if (action.equals("PostingSuccess")
              || action.equals("ForcePosting") || action.equals("PostingFailed")) {
          log.debug("Posting failed routing ");
          // Success, forced posting and failure are treated alike here; the same debug text is
          // logged for all three.
          router.routeTo(acknowledgedNode);
        }else if (action.equals("RSFCancel")){
          log.debug("Routing onward to " + cancelledNode + " Node ");
          router.routeTo(cancelledNode);
        }  else {
        
        log.debug("Unexpected action - message will remain where it is");
        // Discarding rather than routing keeps the message on its current queue.
        router.discard();
      }
    } else {
      log.debug("No action set  - message will remain where it is");
      router.discard();
    }
  }
}
