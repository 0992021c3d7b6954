package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * 
 * A Routing class to facilitate the routing of a message held using
 * the red button
 *
 */
public class RedButtonHoldIncomingRouting extends AbstractRouting implements Routing
{
  private Logger logger = Logger.getLogger(getClass());
  
  private String previousNode = "ReceivedIncomingCSM";
  private String rejectedNode = "RejectedIncomingCSM";
  private String returnedNode = "ReturnedIncomingCSM";
  private String cancelledNode = "CancelledIncomingCSM";
  

  public RedButtonHoldIncomingRouting()
  {
    super();
  }

  /**
   * Optional constructor to allow previous/reject/return/cancel nodes to be overridden
   * @param previousNode Messages should be routed to here after they have been released
   * @param rejectedNode Rejected messages should be routed node here
   * @param returnedNode Returned messages should be routed to here
   * @param cancelledNode Cancelled messages should be routed to here
   */
  public RedButtonHoldIncomingRouting(String previousNode, String rejectedNode, String returnedNode, String cancelledNode)
  {
    super();
    this.previousNode = previousNode;
    this.rejectedNode = rejectedNode;
    this.returnedNode = returnedNode;
    this.cancelledNode = cancelledNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {

    /* the previous queue is read from the message's return queue every time */
    previousNode = sourceMsg.getString(Fields.RETURNQUEUE.getName());
    
    String action = sourceMsg.getAction();

    logger.debug("RedButtonHoldIncomingRouting processing message with action '"+ action + "'");

    // Each check tests blank first so equals never runs on a null action.
    if(!Text.isBlank(action) && action.equals(Action.RELEASE.getAction())){
      
      // The return queue is cleared on release so a later hold starts without a stale destination.
      sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
      router.routeTo(previousNode); 
      
    }else if (!Text.isBlank(action) && action.equals("Reject created")){
      
      router.routeTo(rejectedNode);
      
    }else if (!Text.isBlank(action) && (action.equals("Return created") || action.equals("Returned"))){
      
      router.routeTo(returnedNode);
      
    }else if (!Text.isBlank(action) && (action.equals("Cancel") || action.equals("RSFCancel"))){
      
      router.routeTo(cancelledNode);
      
    }else {
      
      // Any other action, including none, discards the message rather than routing it onward.
      router.discard();
      
    }
    
  }

}
